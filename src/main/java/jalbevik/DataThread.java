/*
 * Runs as a Callable task that fetches the table text for one symbol through
 * WebServiceOps.getOpSeriesTable, passing on the adjusted and detailed flags, and returns it as a
 * String. Unless raw is set, it keeps only the part starting at the first separator.
 */
package jalbevik;

import java.util.concurrent.Callable;

public class DataThread implements Callable {
    
    private String symbol = "";
    private boolean raw = false;
    private boolean adjusted = false;
    private boolean detailed = false;

    DataThread(String symbol, boolean raw, boolean adjusted, boolean detailed) {
        this.symbol = symbol;
        this.raw = raw;
        this.adjusted = adjusted;
        this.detailed = detailed;
    }
    
    @Override
    public String call() {
        
        String separator = "%|!";
        
        String data = WebServiceOps.getOpSeriesTable(symbol,adjusted,detailed);
        int i;
        
        // When raw is off and the separator is absent, the result is an empty string rather than
        // the whole reply.
        if(!raw)
            if((i = data.indexOf(separator)) != -1)
                data = data.substring(i);
            else
                data = "";
        
        return data;
        
    }
    
}
