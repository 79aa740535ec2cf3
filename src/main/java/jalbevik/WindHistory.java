package jalbevik;

public class WindHistory extends Thread{
	private String windCode;
	private String dataDir=CommonMethods.getCurr()+"/Debug/";
	private String exePath=dataDir+"WindConsoleConnect.exe";
	private String output;
	String price;
	
	public WindHistory(String thiscode, String windcode, String start, String end,String cellStr){
		this.windCode=windcode;
		String[] cmd={exePath,"\""+thiscode+"\" \""+this.windCode+ "\" \""+start+"\" \""+end+"\""};
		try {
			output = SystemProcessUtils.exec(cmd);
		} catch (SystemProcessException e) {
			e.printStackTrace();
		}
			if (output != null && !output.equals("")) {
				SQLiteAPI.insertSQLiteForCS(cellStr, output,"yyyy-MM-dd");
				String computeThis=SQLiteAPI.parseFormulaWithValues(cellStr,CommonMethods.convertDate(end,"yyyy-MM-dd","yyyy-MM-dd HH:mm:ss"));
				price=computeThis;
				WebServiceAPI.temptable = true;
			}
		
	}
}
