/*
 * Asks the external connector for the views of a symbol and refills the combo box with them. The
 * output is split into rows on %|! and cells on !|%; Daily and Tick rows become "Daily_" plus the
 * first cell, Monthly rows become "Monthly_" plus it, and other rows are skipped.
 */
package jalbevik;

import javax.swing.JComboBox;

public class TRViewLookup extends Thread{
	
	private String symbol;
	private String debugDir = CommonMethods.getCurr() + "/Debug/";
	private String exePath =  debugDir + "EikonConnect.exe";
	private JComboBox comboBox;
	
	public TRViewLookup(String symb, JComboBox combo){
		this.symbol=symb;
		this.comboBox = combo;
	}
	
	@Override
	public void run(){
		
		String columnSplitter = "\\!\\|\\%";
		String rowSplitter = "\\%\\|\\!";
		
		
	    String[] command = new String[]{exePath,"\"View\" \"" +symbol+ "\""};	
	    
	    System.out.println("\"View\" \"" +symbol+ "\"");
	    
	    String results = "";
	    
	    try {
	    	
	    	results = SystemProcessUtils.exec(command);
	    	
		} catch (SystemProcessException | IllegalStateException e) {
			e.printStackTrace();
		}    		
	    
	    String[] rows;
	    
	    // As with the other lookups, a failed run leaves results empty and yields one empty row
	    // that is skipped.
	    rows = results.replace("\r", "").replace("\n", "").split(rowSplitter, -1);
	    
	    this.comboBox.removeAllItems();

	    // split always returns at least one element, even for empty output, so "Daily_" is always
	    // the first item.
	    if (rows.length>0){
	    	comboBox.addItem("Daily_");
	    }
	    	
	    for (String row:rows) {
            
	    	String[] cells = row.split(columnSplitter, -1);
	    	if (cells.length < 2) continue;
	    	
	    	if (cells[1].equals("Daily") || cells[1].equals("Tick")){
	    		comboBox.addItem("Daily_"+cells[0]);
	    	}
	    	else if (cells[1].equals("Monthly")){
	    		comboBox.addItem("Monthly_"+cells[0]);
	    	}
	    	
	    }
	    
	    System.out.println(comboBox);
	}

}
