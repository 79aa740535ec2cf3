/*
 * Fetches history for one code and indicator by running an external console program synchronously
 * inside the constructor. It then stores the result under cellStr and evaluates that formula at
 * the end date into price.
 */
package jalbevik;

public class WindHistory extends Thread{
	private String indicator;
	private String dataDir=CommonMethods.getCurr()+"/Debug/";
	private String exePath=dataDir+"WindConsoleConnect.exe";
	private String output;
	String price;
	
	public WindHistory(String windCode, String indicator, String start, String end,String cellStr){
		this.indicator=indicator;
		// The command is the program path plus one argument that holds the four values, each
		// wrapped in double quotes.
		String[] cmd={exePath,"\""+windCode+"\" \""+this.indicator+ "\" \""+start+"\" \""+end+"\""};
		try {
			output = SystemProcessUtils.exec(cmd);
		} catch (SystemProcessException e) {
			e.printStackTrace();
		}
			// If exec failed, output stays null and nothing is stored, so price stays null and
			// temptable is not touched.
			if (output != null && !output.equals("")) {
				SQLiteAPI.insertSQLiteForCS(cellStr, output,"yyyy-MM-dd");
				price=SQLiteAPI.parseFormulaWithValues(cellStr,CommonMethods.convertDate(end,"yyyy-MM-dd","yyyy-MM-dd HH:mm:ss"));
				WebServiceAPI.temptable = true;
			}
		
	}
}
