/*
 * Reads a stream line by line on its own thread until the stream ends, copying each line to an
 * optional output stream. Without an output stream, the lines are read and discarded, which still
 * keeps the stream drained. SystemProcessUtils runs one per process pipe so that both pipes can be
 * emptied while the process runs.
 */
package jalbevik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StreamPrinter extends Thread {
    
    private InputStream inputStream;
    
     
    private OutputStream    outputStream;
  
    public StreamPrinter(InputStream inputStream, String type) {
        this(inputStream, type, null);
    }
     
    public StreamPrinter(InputStream inputStream, String type,
            OutputStream outputStream) {
        this.inputStream = inputStream;
        
        
        this.outputStream = outputStream;
    }
    
     
    @Override
    public void run() {
        try {
            PrintWriter printWriter = null;
             
            if (outputStream != null) {
                printWriter = new PrintWriter(outputStream);
            }
             
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // readLine drops each line terminator and println adds the platform separator, so line
            // endings in the copy follow the platform rather than the source.
            while ((line = bufferedReader.readLine()) != null) {
                 
                if (printWriter != null) {
                    printWriter.println(line);
                }
            }
            // The writer buffers its output, so lines reach the output stream by this flush at the
            // latest; the output stream itself is left open.
            if (printWriter != null) {
                printWriter.flush();
            }
        } catch (IOException e) {
            // A read failure ends this thread through its uncaught exception handler and does not
            // reach the thread that started it.
            throw new RuntimeException(e);
        }
    }
}
