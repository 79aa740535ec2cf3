/*
 * A checked exception carrying a finished process's non-zero exit code together with the text
 * captured from its output and error streams.
 */
package jalbevik;

public class SystemProcessException extends Exception {
     
    private int returnCode;
     
    private String consoleOutput;
     
    public SystemProcessException(int returnCode, String consoleOutput) {
        this.returnCode = returnCode;
        this.consoleOutput = consoleOutput;
    }
     
    public int getReturnCode() {
        return returnCode;
    }
     
    public String getConsoleOutput() {
        return consoleOutput;
    }
}
