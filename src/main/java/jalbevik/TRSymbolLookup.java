/*
 * Runs the external connector with a Search request for one symbol and market on its own thread
 * and turns the text it prints into rows of the result table. The output is cleaned of known log
 * lines and line breaks, split into rows on %|! and into cells on !|%, and the first two cells of
 * each row are appended to the table model. Afterwards the status label is hidden, the progress
 * bar is hidden and reset to 0, and the worker thread passed in is stopped.
 */
package jalbevik;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TRSymbolLookup extends Thread{
	
	private String symbol;
	private String market;
	private JTable resultTable;
	private Thread worker;
	private JLabel statusLabel;
	private JProgressBar progressBar;
	private String debugDir = CommonMethods.getCurr() + "/Debug/";
	private String exePath =  debugDir + "EikonConnect.exe";
	
	public TRSymbolLookup(String symbol, String market, JTable table,Thread worker, JLabel statusLabel, JProgressBar progressBar){

		this.symbol=symbol;
		this.market = market;
		this.resultTable=table;
		this.worker = worker;
		this.statusLabel = statusLabel;
		this.progressBar = progressBar;
		
	}
	
	@Override
	public void run(){
		
		// Regex forms of the literal delimiters: "AAA!|%Alpha%|!BBB!|%Beta" gives the rows
		// "AAA!|%Alpha" and "BBB!|%Beta", each of two cells.
		String columnSplitter = "\\!\\|\\%";
		String rowSplitter = "\\%\\|\\!";
		
		
	    String[] command = new String[]{exePath,"\"Search\" \"" + symbol+"\" \"" + market + "\""};	
	    System.out.println("\"Search\" \"" + symbol+"\" \"" + market + "\"");
	    String results = "";
	    
	    try {
	    	
	    	// On a failure the exception is printed and results stays empty, so the loop below
	    	// adds no row but the status widgets are still reset.
	    	results = SystemProcessUtils.exec(command);
	    	
	    	// strip the trace/log noise that the connector prints before its output
	    	results = results
		    		.replace("SD_BOOTSTRAP: Configuring traces from resource IDR_XML_TRACE_SOURCES", "")
		    		.replace("Log config warning: TraceSource 'SD_BOOTSTRAP' already exists and will be reconfigured", "")
		    		.replace("Log config warning: TraceSource 'BOOT_SCHED' already exists and will be reconfigured", "")
		    		.replace("Log config warning: TraceSource 'SD_FDM_MISC' already exists and will be reconfigured", "")
		    		.replace("Log config warning: TraceSource 'SD_FDM_ASYNCDF' already exists and will be reconfigured", "")
		    		.replace("Log config warning: TraceSource 'SD_FDM_WKTH' already exists and will be reconfigured", "")
		    		.replace("SD_BOOTSTRAP: Configuring traces from file C:\\Program Files (x86)\\Thomson Reuters\\Eikon\\X\\Config\\Traces.xml", "")
		    		.replace("SD_BOOTSTRAP: Configuring traces from file C:\\Program Files (x86)\\Thomson Reuters\\Eikon\\Y\\Config\\Traces.xml", "")
		    		.replace("SD_BOOTSTRAP: Configuring traces from file C:\\Program Files (x86)\\Thomson Reuters\\Eikon\\Z\\Config\\Traces.xml", "");
	    	// Line breaks are removed so that only the delimiters decide where rows and cells end.
	    	results = results.replace("\r", "").replace("\n", "");
		
	    } catch (SystemProcessException | IllegalStateException e) {
	    	e.printStackTrace();
	    }
		
		String[] rows;
		
	    // The -1 limit keeps empty trailing pieces, and those fail the two-cell check below and
	    // are skipped.
	    rows = results.split(rowSplitter, -1);
	    
	    for (String row:rows) {
	    	
	    	Vector data = new Vector();
	    	
	    	String[] cells = row.split(columnSplitter, -1);
	    	if (cells.length < 2) continue;
	    	
	    	// Only the first two cells go into the row; any further cells are dropped.
	    	data.addElement(cells[0]);
	    	data.addElement(cells[1]);
	    	((DefaultTableModel)resultTable.getModel()).addRow(data);
	    }
		
	    statusLabel.setVisible(false);
	    this.progressBar.setVisible(false);
	    this.progressBar.setValue(0);
	    
		worker.stop();
	}

}
