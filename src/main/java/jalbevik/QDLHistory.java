/*
 * Fetches one column of a Nasdaq dataset over a date range, stores it in a SQLite table and
 * evaluates a value for the end date, all within the constructor. The API key is read from the
 * files directory and decoded. Dates are converted from dd-MMM-yyyy to yyyy-MM-dd for the query,
 * and the JSON data rows are flattened into one string for SQLiteAPI.insertSQLiteForCS. Callers
 * read the outcome through getValue afterwards.
 */
package jalbevik;

import java.io.StringReader;
import java.util.StringJoiner;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class QDLHistory{
	private static String dataDir=CommonMethods.getCurr()+"/files/";
	private String apiKeyFile=dataDir+"nasdaq";
	/**
	 * Rows are joined with "%|!" and the fields of a row with "!|%", e.g.
	 * "2020-01-02!|%101.5%|!2020-01-03!|%102.0".
	 */
	private StringJoiner rows=new StringJoiner("%|!");
	String value;
	public QDLHistory(String dataItem,String dataField, String startDate, String endDate,String tableName){
		int count=0;
		String apiKey=CommonMethods.decode(CommonMethods.readFile(apiKeyFile));
		
		String queryURL="https://data.nasdaq.com/api/v3/datasets/"+dataItem+".json?api_key="+apiKey+"&start_date="+CommonMethods.convertDate(startDate,"dd-MMM-yyyy","yyyy-MM-dd")+"&end_date="+CommonMethods.convertDate(endDate,"dd-MMM-yyyy","yyyy-MM-dd");
		String result= "";
		try {
			System.out.println(queryURL.replace("api_key="+apiKey, "api_key=***"));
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
		for(int i=0;i<=columnNames.size()-1;i++){
			// JSON strings print with their quotes, so the requested name is wrapped in quotes
			// before the case-insensitive match.
			if (columnNames.get(i).toString().toLowerCase().equals("\""+dataField.toLowerCase()+"\"")){
				count=i;
				break;
				}
			
			}
		JsonArray dataArray=jsonObject.getJsonArray("data");
		for(int i=0;i<=dataArray.size()-1;i++){
			StringJoiner row=new StringJoiner("!|%");
			
			JsonArray d=dataArray.getJsonArray(i);
			
			row.add(d.get(0).toString().replace("\"", ""));
			row.add(d.get(count).toString());
			rows.add(row.toString());
		}
		

		// value stays null when the reply had no data rows, as it does after the early return
		// above.
		if(rows.length() != 0){
			
			SQLiteAPI.insertSQLiteForCS(tableName, rows.toString(), "yyyy-MM-dd");
			value=SQLiteAPI.parseFormulaWithValues(tableName,CommonMethods.convertDate(endDate,"dd-MMM-yyyy","yyyy-MM-dd HH:mm:ss"));
			 WebServiceAPI.temptable=true;
		}
	}
	public String getValue(){
		return this.value;
	}
}
