/*
 * Fetches a time series for one symbol by running an external helper executable. It stores the
 * first line the helper prints in a local SQLite table and computes a value for the end date. The
 * work happens in the constructor: it launches the helper, arms a timer that forcibly ends it,
 * reads one line, and retries up to four times if that line is empty. Desktop.loadedrtr is
 * decremented on both the early return path and the normal end. getValue returns the computed
 * value, or null when nothing was stored.
 */
package jalbevik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class TRHistory {
    private String provider, field;
    private String debugDir=CommonMethods.getCurr() + "/Debug/";
    private String exePath=debugDir + "EikonConnect.exe";
    String value;
    String line=null;
    Process process=null;
    BufferedReader reader=null;
    public TRHistory(String symbol, String providerField, String startDate, String endDate, String tableName) {
        // Only the text before the first underscore is the provider and the rest is the field, so
        // "abc_def_ghi" gives "abc" and "def_ghi". Without an underscore, the substring start
        // passes the end of the string and throws.
        String[] providerParts = providerField.split("\\_", -1);
        provider=providerParts[0];
        field=providerField.substring(provider.length()+1);
        Runtime run = Runtime.getRuntime();
        System.out.println("\""+"TimeSeries"+"\" \""+symbol+"\" \""+field+"\" \""+provider+"\" \""+startDate+"\" \""+endDate+"\"");
        // The helper receives one argument holding six quoted words: the literal "TimeSeries",
        // then symbol, field, provider and the two dates.
        String[] args = new String[]{exePath,"\""+"TimeSeries"+"\" \""+symbol+"\" \""+field+"\" \""+provider+"\" \""+startDate+"\" \""+endDate+"\""};
        try {
            process = run.exec(args);
        } catch (IOException e) {
            e.printStackTrace();
            // If the helper cannot start, the counter is still decremented and value stays null.
            Desktop.loadedrtr--;
            return;
        }
        // The timer task reads the process field when it fires, so it ends whichever process is
        // current at that moment. Ending the process makes a blocked readLine return.
        Timer timer = new Timer();
        TimerTask task = new TimerTask(){
                            @Override
                            public void run() {
                                process.destroyForcibly();
                            }
                    };
                    timer.schedule(task, 3000L); //3 second for waiting

        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            while(line == null) {
                try{
                    // Objects.toString maps end of stream to "", so this loop runs exactly once; a
                    // read error also yields "".
                    line = java.util.Objects.toString(reader.readLine(), "");
                } catch(Exception e) {
                    line="";
                    process.destroyForcibly();
                }
            }
            if(line.equals("")) {
                // Up to four retries, each with a fresh launch, reader and five-second timer; the
                // loop stops at the first non-empty line.
                for(int i=0; i<=3; i++) {
                    line = null;
                    try {
                        process = run.exec(args);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    timer = new Timer();
                     task = new TimerTask(){
                                        @Override
                                        public void run() {
                                            process.destroyForcibly();
                                        }
                                };
                                timer.schedule(task, 5000L); //5 second for waiting
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    // This loop runs at most once: a successful read sets line and breaks, and a
                    // failure sets line to "" so the condition ends the loop.
                    while(line == null) {
                        try{
                            line = reader.readLine();
                        } catch(Exception e) {
                            line="";
                            process.destroyForcibly();
                            continue;
                        }
                        break;
                    }
                    if(line == null ||line.equals("")) { //on timeout, retry up to four times
                        continue;
                    } else {
                        break;
                    }
                }
            }
            process.destroyForcibly();
        } catch(Exception ex) {
            ex.printStackTrace();
            process.destroyForcibly();
        }
        process.destroyForcibly();
        Desktop.loadedrtr--;
        if(line == null)
            line = "";
        // Only the first output line is stored, with dates parsed as yyyy-MM-dd, and the value is
        // computed at endDate reformatted from dd-MMM-yyyy before WebServiceAPI.temptable is set.
        if(!line.equals("")) {
            SQLiteAPI.insertSQLiteForCS(tableName, line, "yyyy-MM-dd");
            value = SQLiteAPI.parseFormulaWithValues(tableName,CommonMethods.convertDate(endDate, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss"));
            WebServiceAPI.temptable=true;
        }
        
    }
    public String getValue() {
     return value;
    }
}
