/*
 * Fetches one batch of live chart rows and loads them into a JFreeChart time series on a
 * background thread. run gets a table of strings from ChartAPI, skips the batch if its text holds
 * "Error" anywhere, and otherwise adds each row as a millisecond point. Without a filter and
 * outside append mode, the series is cleared and renamed first.
 */
package jalbevik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;

public class SeriesThreadLive extends Thread {
    
    private ArrayList arguments;
    private String filter;
    private String source;
    private TimeSeries series;
    private boolean appendMode, option;
    
    SeriesThreadLive(TimeSeries series, ArrayList arguments, String filter, String source, boolean append, boolean option) {
        this.appendMode = append;
        this.series = series;
        this.arguments = arguments;
        this.filter = filter;
        this.source = source;
        this.option = option;
    }
    
    @Override
    public void run() {
        String[][] data = ChartAPI.getLiveChartString(arguments, filter, source, option);
        // The whole array is turned into text first, so "Error" in any cell, even inside a data
        // value, drops the entire batch and leaves the series untouched.
        if(!Arrays.deepToString(data).contains("Error")) {
            if(filter == null&&!appendMode) {
                series.clear();
                series.setKey(CommonMethods.convertTitle((String)arguments.get(1)));
            }
            // Row 0 is skipped; each later row holds a timestamp in column 0 and a value in column
            // 1.
            for(int i=1; i<=data.length-1; i++) {
                Date utcdate = CommonMethods.getUTCDate(data[i][0], "dd-MMM-yyyy HH:mm:ss.SSS");
                // A value that fails to parse stays NaN and is still added as a point.
                double chartValue = Double.NaN;
                try{
                    chartValue = Double.parseDouble(data[i][1]);
                } catch(Exception ex) {
                    //ignore
                }
                RegularTimePeriod time = new Millisecond(utcdate);
                try{
                    // addOrUpdate replaces an existing value at the same millisecond instead of
                    // adding a second point.
                    series.addOrUpdate(time, chartValue);
                } catch(Exception ex){
                    //ignore
                }
            }
        }
    }
}
