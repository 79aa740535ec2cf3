/*
 * Runs an external command and returns its combined console output as a string. exec starts the
 * process, launches a StreamPrinter for each pipe writing into one shared buffer, waits for the
 * exit code, and gives each reader up to five seconds to finish. It then returns the text, or
 * throws SystemProcessException for a non-zero exit. main runs a fixed sample command once and
 * prints the result.
 */
package jalbevik;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SystemProcessUtils {

    public static void main(String args[]) {
        String[] command = new String[4];
         
        command[0] = "typeperf";
        command[1] = "\\Processor Information(_Total)\\% Processor Utility";
        command[2] = "-sc";
        command[3] = "1";
         
        try {
            String consoleOutput = exec(command);
            System.out.println(consoleOutput);
        } catch (SystemProcessException e) {
             
            e.printStackTrace();
             
        }
         
         
    }
    public static String exec(String[] cmd) throws SystemProcessException {
        try {
            Process process = Runtime.getRuntime().exec(cmd);
             
            // Both readers write into this single buffer, so the order of error lines relative to
            // normal lines is not fixed.
            ByteArrayOutputStream consoleOutput = new ByteArrayOutputStream();
                         
            Thread errorThread = null;
            // Draining both pipes during the wait keeps the process from stalling on a full pipe
            // buffer before it can exit.
            if (process.getErrorStream() != null) {
                StreamPrinter streamPrinter = new StreamPrinter(
                        process.getErrorStream(), "[ERROR]", consoleOutput);
                errorThread = streamPrinter; 
                streamPrinter.start();
            }
             
             
            Thread inputThread = null;
            if (process.getInputStream() != null) {
                StreamPrinter streamPrinter = new StreamPrinter(
                        process.getInputStream(), "[INFO]", consoleOutput);
                inputThread = streamPrinter; 
                streamPrinter.start();
            }
             
            int exitCode = process.waitFor();
             
             
            if(errorThread != null) {
                // Each join waits at most 5000 ms; text from a reader still running after that is
                // left out of the result.
                errorThread.join(5 * 1000);
            }
             
            if(inputThread != null) {
                inputThread.join(5 * 1000);
            }
             
             
            // The bytes are decoded with the platform default charset.
            String output = new String(consoleOutput.toByteArray());
            if (exitCode != 0) {
                throw new SystemProcessException(exitCode, output);
            }
             
            return output;
        } catch (IOException e) {
            // IO and interrupt failures are wrapped as unchecked exceptions, so callers only
            // declare SystemProcessException.
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
         
         
    }
}
