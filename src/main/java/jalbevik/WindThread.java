/*
 * Runs the external console fetch on its own thread and stores the output under key. It then
 * records in Jalbevik.thirdParty the widest date range fetched so far for that key.
 */
package jalbevik;

import java.util.ArrayList;
import java.util.Date;

public class WindThread extends Thread{
	private String windCode;
	private String indicator;
	private String dataDir=CommonMethods.getCurr()+"/Debug/";
	private String exePath=dataDir+"WindConsoleConnect.exe";
	private String output;
	private String startDate;
	private String endDate;
	private String key;

	public WindThread(String windcode, String indicator, String start, String end,String key){
		this.windCode=windcode;
		this.startDate = start;
		this.endDate = end;
		this.indicator = indicator;
		this.key=key;
	}
	
	@Override
	public void run(){
			output = "";
			String[] cmd={exePath,"\""+this.windCode+ "\" \""+this.indicator+"\" \""+this.startDate+"\" \""+this.endDate+"\""};
			try {
				output = SystemProcessUtils.exec(cmd);
			} catch (SystemProcessException e) {
				e.printStackTrace();
			}
			
			if (output != null && !output.equals("")) {
				SQLiteAPI.insertSQLiteForCS(key, output,"yyyy-MM-dd");
				Date minDate=null;
				Date maxDate=null;
				// A date that fails to parse lands in the outer catch and leaves the stored range
				// unchanged, even though the data was already inserted.
				try {
					// A missing key or a list shorter than two leaves min or max null, so the
					// fetched bounds are used instead.
					try{
						minDate=Jalbevik.thirdParty.get(key).get(0);
						maxDate=Jalbevik.thirdParty.get(key).get(1);
					}catch(Exception e){
						
					}
					ArrayList<Date> ddts=new ArrayList<Date>();
					// The range is widened rather than replaced: a stored range of days 10 to 20
					// and a fetch of days 5 to 15 give days 5 to 20.
					if (minDate==null) {
						minDate=CommonMethods.convertDate(this.startDate,"yyyy-MM-dd");
					}else if(minDate.after(CommonMethods.convertDate(this.startDate,"yyyy-MM-dd"))){
						minDate=CommonMethods.convertDate(this.startDate,"yyyy-MM-dd");
					}
					if (maxDate==null) {
						maxDate=CommonMethods.convertDate(this.endDate,"yyyy-MM-dd");
					}else if(maxDate.before(CommonMethods.convertDate(this.endDate,"yyyy-MM-dd"))){
						maxDate=CommonMethods.convertDate(this.endDate,"yyyy-MM-dd");
					}
					ddts.add(minDate);
					ddts.add(maxDate);
					Jalbevik.thirdParty.put(key, ddts);
				}catch(Exception e) {
					
				}
				// Set whenever output was non-empty, even if the range update failed.
				WebServiceAPI.temptable = true;
			}
		
	}
}
