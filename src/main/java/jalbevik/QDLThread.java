/*
 * Fetches one column of a Nasdaq dataset between two dates on its own thread, inserts the rows
 * into a SQLite table and records the covered date range per table in Jalbevik.thirdParty. The
 * constructor only stores the arguments. run reads and decodes the API key, queries the dataset,
 * flattens the JSON data rows and stores them. The range kept for a table only grows, since each
 * run widens it to include the requested dates. WebServiceAPI.temptable is set only after rows
 * were inserted.
 */
package jalbevik;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringJoiner;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

/**
 * Same fetch and store as QDLHistory but on its own thread. It also records the table's covered
 * date range in Jalbevik.thirdParty.
 */
public class QDLThread extends Thread{
	private String datasetCode;
	private String columnName;
	private String startDate;
	private String endDate;
	private String tableName;
	private static String dataDir=CommonMethods.getCurr()+"/files/";
	private String apiKeyFile=dataDir+"nasdaq";

	/**
	 * Rows are joined with "%|!" and each row's date and value with "!|%".
	 */
	private StringJoiner rows=new StringJoiner("%|!");
	public QDLThread(String datasetCode,String columnName, String startDate, String endDate,String tableName) {
		this.datasetCode=datasetCode;
		this.startDate=startDate;
		this.endDate=endDate;
		this.columnName=columnName;
		this.tableName=tableName;
	}
	 public void run(){
		
			int count=0;
			String apiKey=CommonMethods.decode(CommonMethods.readFile(apiKeyFile));
			String queryURL="https://data.nasdaq.com/api/v3/datasets/"+datasetCode+".json?api_key="+apiKey+"&start_date="+CommonMethods.convertDate(startDate,"dd-MMM-yyyy","yyyy-MM-dd")+"&end_date="+CommonMethods.convertDate(endDate,"dd-MMM-yyyy","yyyy-MM-dd");
			String result= "";
			try {
				
				result = WebServiceAPI.sendSSLGet(queryURL, 15000);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A "lastrs" reply from sendSSLGet is a failed request: nothing to read.
			if(result.equals("lastrs")){
				return;
			}
			JsonReader jsonReader = Json.createReader(new StringReader(result));
			JsonObject jsonObject = jsonReader.readObject();
			jsonObject=jsonObject.getJsonObject("dataset");
			
			// index of the requested column, the first column if not found
			JsonArray columnNames=jsonObject.getJsonArray("column_names");
			// Column names are matched with their JSON quotes and ignoring case; count stays 0,
			// the first column, when none matches.
			for(int i=0;i<=columnNames.size()-1;i++){
				if (columnNames.get(i).toString().toLowerCase().equals("\""+columnName.toLowerCase()+"\"")){
					count=i;
					break;
					}
				
				}
			JsonArray dataArray=jsonObject.getJsonArray("data");
			for(int i=0;i<=dataArray.size()-1;i++){
				StringJoiner row=new StringJoiner("!|%");
				
				JsonArray d=dataArray.getJsonArray(i);
				
				// Quotes are stripped from the date only; the value keeps its JSON form, so a
				// number stays bare.
				row.add(d.get(0).toString().replace("\"", ""));
				row.add(d.get(count).toString());
				rows.add(row.toString());
			}
			

			if(rows.length() != 0){
				
				SQLiteAPI.insertSQLiteForCS(tableName, rows.toString(), "yyyy-MM-dd");
				
				Date div=null;
				Date dae=null;
				// widen the stored date range with the requested one
				try{
					try{
						// A table with no entry yet throws here, and the empty catch leaves both
						// dates null so the requested dates are used.
						div=Jalbevik.thirdParty.get(tableName).get(0);
						dae=Jalbevik.thirdParty.get(tableName).get(1);
					}catch(Exception e){}
					ArrayList<Date> temp=new ArrayList();
					if(div==null){
						div=CommonMethods.convertDate(startDate,"dd-MMM-yyyy");
					}else{
						// Example: stored 01-Mar-2020 to 30-Jun-2020 and requested 01-Feb-2020 to
						// 31-May-2020 give 01-Feb-2020 to 30-Jun-2020.
						if(div.after(CommonMethods.convertDate(startDate,"dd-MMM-yyyy"))){
							div=CommonMethods.convertDate(startDate,"dd-MMM-yyyy");
						}
					}
					if(dae==null){
						dae=CommonMethods.convertDate(endDate,"dd-MMM-yyyy");
					}else{
						if(dae.before(CommonMethods.convertDate(endDate,"dd-MMM-yyyy"))){
							dae=CommonMethods.convertDate(endDate,"dd-MMM-yyyy");
						}
					}
				
					temp.add(div);
					temp.add(dae);
					Jalbevik.thirdParty.put(tableName, temp);
				}catch(Exception e){
					
				}
					WebServiceAPI.temptable=true;
			}
	}
}
