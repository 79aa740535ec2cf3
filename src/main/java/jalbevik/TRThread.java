/*
 * Fetches one time series on its own thread by running the external connector with a TimeSeries
 * request and reading the first line it prints, relaunching up to four times while that line is
 * empty. Kill tasks that receive this thread are scheduled 3 seconds into the first attempt and 5
 * seconds into each retry. Desktop.loadedrtr is decremented once, whether the first launch fails
 * or the reads finish. A non-empty line is stored through SQLiteAPI, and the range kept in
 * Jalbevik.thirdParty for the series key is widened to cover this request before
 * WebServiceAPI.temptable is set.
 */
package jalbevik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class TRThread extends Thread{
	
	private String symbol;
	private String field;
	private String provider;
	private String provKey;
	private String debugDir = CommonMethods.getCurr() + "/Debug/";
	private String exePath =  debugDir + "EikonConnect.exe";
	private String result;
	private String startDate;
	private String endDate;
	private String seriesKey;
	/**
	 * These are fields rather than locals; line must start as null for the first read loop to run.
	 */
	Process p = null;
	String line = null;
	BufferedReader stdInput = null;
	
	public TRThread(String symb, String prov, String start, String end, String keys){
		this.symbol=symb;
		this.startDate = start;
		this.endDate = end;
		// prov must contain an underscore: "Daily_CLOSE" gives provider "Daily" and field "CLOSE",
		// "Daily_" gives an empty field, and a value with no underscore makes substring throw.
		this.provider = prov.split("\\_", -1)[0];
		this.field = prov.substring(this.provider.length()+1);
		this.seriesKey=keys;
	}
	
	@Override
	public void run(){
		this.result = "";
		
		Runtime r = Runtime.getRuntime();
		
		System.out.println("\"TimeSeries\" \"" +symbol+ "\" \"" +field+"\" \"" +provider+ "\" \""+startDate+"\" \""+endDate+"\"");
		String[] command = new String[]{exePath,"\"TimeSeries\" \"" +symbol+ "\" \"" +field+"\" \"" +provider+ "\" \""+startDate+"\" \""+endDate+"\""};
		try {
			p = r.exec(command);
		} catch (IOException e2) {
			e2.printStackTrace();
			Desktop.loadedrtr--;
			return;
		}
	
		// kill the connector process if it does not answer in time
		Timer timer = new Timer();
	    timer.schedule(new ProcessKillTask(this), 3 * 1000);
	    
	    stdInput = new BufferedReader (new InputStreamReader(p.getInputStream()));
	    
	    try {
		    // Null from readLine becomes "" and an exception also sets "", so this loop body runs
		    // once.
		    while (line == null){
		    	try{
		    		line = java.util.Objects.toString(stdInput.readLine(), ""); 
		    	}
		    	catch(Exception e){
		    		line = "";
		    		p.destroyForcibly();
		    	}
		    }
		    if (line.equals("")){
		    	// retry the request a few times when nothing came back
		    	for ( int i = 0 ; i <= 3 ; i++){
		    		line = null;
		    		try {
						p = r.exec(command);
					} catch (IOException e2) {
						e2.printStackTrace();
					}
		    		
			    	Timer retryTimer = new Timer();
			    	retryTimer.schedule(new RetryKillTask(this), 5000);
			    	stdInput = new BufferedReader (new InputStreamReader(p.getInputStream()));
			 	    while (line == null){
						try{
						    // Unlike the first read, null at end of stream is kept here, so result
						    // can be null and is turned into "" below.
						    line = stdInput.readLine();
			 	    	}
			 	    	catch(Exception e){
			 	    		line = "";
			 	    		p.destroyForcibly();
			 	    		continue;
			 	    	}
			 	    	break;
			 	    }
			 	    
			 	    if (line != null && !line.equals("")){
			 	    	break;
			 	    }
		    	}
		    }
		    result = line;
		    p.destroyForcibly();
	    }
	    catch (Exception e1){
	    	e1.printStackTrace();
	    	System.out.println("error");
			p.destroyForcibly();
	    }
	    p.destroyForcibly();
	    
	    Desktop.loadedrtr--;
	    System.out.println(Desktop.loadedrtr);
	    
	    // A null can come back from the retry reads and would break the equals check below.
	    if (this.result == null){
	    	this.result = "";
	    }

		if (!this.result.equals("")){
			SQLiteAPI.insertSQLiteForCS(this.seriesKey, this.result, "yyyy-MM-dd");
			
			Date sFrom = null;
			Date sTo = null;
			
			// A missing key throws here and the exception is ignored, leaving both bounds null so
			// the request dates are used.
			try{
				sFrom = Jalbevik.thirdParty.get(this.seriesKey).get(0);
				sTo = Jalbevik.thirdParty.get(this.seriesKey).get(1);
			}
			catch (Exception e1){	
				
			}
			
			try{
				ArrayList thrd = new ArrayList();
				
				// The stored range is widened, never narrowed: stored days 10 to 40 and a request
				// for days 5 to 30 give days 5 to 40.
				if (sFrom==null){
					sFrom = CommonMethods.convertDate(startDate, "dd-MMM-yyyy");
				}
				else if(sFrom.after(CommonMethods.convertDate(startDate, "dd-MMM-yyyy"))){
					sFrom = CommonMethods.convertDate(startDate, "dd-MMM-yyyy");
				}
				
				if (sTo==null){
					sTo = CommonMethods.convertDate(endDate, "dd-MMM-yyyy");
				}
				else if(sTo.before(CommonMethods.convertDate(endDate, "dd-MMM-yyyy"))){
					sTo = CommonMethods.convertDate(endDate, "dd-MMM-yyyy");
				}
				
				thrd.add(sFrom);
				thrd.add(sTo);
				
				Jalbevik.thirdParty.put(this.seriesKey, thrd);
			}
			catch(Exception e1){
				
			}
			
			WebServiceAPI.temptable = true;
		}
	}
}
