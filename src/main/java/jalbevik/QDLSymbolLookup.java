/*
 * Searches the Nasdaq datasets API for a query text and fills a Swing table with the matches,
 * running as its own thread. Results are fetched page by page, up to 40 pages of 50. Each dataset
 * becomes a three-cell row: code as database/dataset, name, and its non-Date column names. Rows
 * are added on the Swing event thread through CommonMethods.invokeAndWait, and the label and
 * progress bar are hidden once paging ends.
 */
package jalbevik;

import java.io.StringReader;
import java.util.StringJoiner;
import java.util.Vector;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class QDLSymbolLookup extends Thread{
	private String query;
	private JTable table;
	private JLabel label;
	private JProgressBar progressBar;
	private static String dataDir=CommonMethods.getCurr()+"/files/";
	private String apiKeyFile=dataDir+"nasdaq";
	
	public QDLSymbolLookup(String query, JTable table,Thread t,JLabel label, JProgressBar progressBar){
		this.query=query;
		this.table=table;
		this.label=label;
		this.progressBar=progressBar;
		

	}
	public void run () {
		String apiKey=CommonMethods.decode(CommonMethods.readFile(apiKeyFile));
		for(int i=1;i<=40;i++){
			
				String queryURL="https://data.nasdaq.com/api/v3/datasets.json?api_key="+apiKey+"&query="+java.net.URLEncoder.encode(query, java.nio.charset.StandardCharsets.UTF_8)+"&per_page=50&page="+i;
				System.out.println(queryURL.replace("api_key="+apiKey, "api_key=***"));
				String result= "";
				try {
					result = WebServiceAPI.sendSSLGet(queryURL, 15000);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A "lastrs" reply ends paging, so the table keeps whatever earlier pages added.
				if(result.equals("lastrs")){
					break;
				}
				JsonReader jsonReader = Json.createReader(new StringReader(result));
				JsonObject jsonObject = jsonReader.readObject();
				JsonArray datasets=jsonObject.getJsonArray("datasets");
				//add data into the vector table
				for(int j=0;j<=datasets.size()-1;j++){
					JsonObject ds=datasets.getJsonObject(j);
					Vector row=new Vector();
					row.addElement(ds.getString("database_code")+"/"+ds.getString("dataset_code"));
					row.addElement(ds.getString("name"));
					JsonArray headers=ds.getJsonArray("column_names");
					
					StringJoiner field=new StringJoiner("::");
					for(int k=0;k<=headers.size()-1;k++){
						// Date is left out, so columns Date, Open, Close give "Open::Close".
						if(!headers.get(k).toString().replace("\"", "").equals("Date")){
							field.add(headers.get(k).toString().replace("\"", ""));
						}
					}
					row.addElement(field.toString());
					CommonMethods.invokeAndWait(() -> {
					// Vector equality compares elements, so a dataset already in the table is not
					// added a second time.
					if(!((DefaultTableModel)table.getModel()).getDataVector().contains(row)){
						
							((DefaultTableModel)table.getModel()).addRow(row);
						
					}
					});
					
					
				}
		}
		CommonMethods.invokeAndWait(() -> {
		label.setVisible(false);
		progressBar.setVisible(false);
		progressBar.setValue(0);
		});
	}
}
