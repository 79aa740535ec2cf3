/*
 * Runs a headless Excel download session. main reads the workbook, add-in path, launch parameter
 * and calculation mode from the arguments and attaches to the running workbook through COM. It
 * then uploads the series and curve locations while a one-second timer polls the API. After that
 * it runs the add-in's automatic macro, retrying while Excel rejects the call, and sets the
 * calculation mode. Any collected output is shown as an error box before the process exits. init
 * builds a small always-on-top progress window from the shared static progress bar, text area and
 * cancel button.
 */
package jalbevik;

import excel.ClassFactory;
import excel.XlCalculation;
import excel._Workbook;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

public class ExcelDownload 

{	

	public static ExcelEventCom4j eevt = new ExcelEventCom4j();
	/**
	 * Read once when the class loads and used to scale the fonts and the frame width.
	 */
	private static float scale = CommonMethods.getScale();

	static String workbookPath = "";
	private static String addinPath = "";
	static String calcMode = "";
	static boolean finished = false;
	private static String baseDir = CommonMethods.getCurr() + "/files/";
	public static JFrame progressframe = new JFrame();
	public static JProgressBar progressBar = new JProgressBar();
	public static JButton btnStop = new JButton(SQLiteAPI.getTranslate("Cancel Download", Jalbevik.lang));
	public static JTextArea outText = new JTextArea();
	private static String logoPath = baseDir + "curveserieslogo.png";

    public static void main(String[] args) 
	{
		WebServiceAPI.setbaseURLMain();//base URL config
		WebServiceAPI.loginToken();
		
		// If args[0] names the add-in, the order is add-in, workbook, launch parameter, calc mode.
		// Otherwise it is workbook, launch parameter, calc mode, and the add-in path falls back to
		// a fixed default.
		if (args.length>0)
		{
	        try {
				addinPath = URLDecoder.decode(args[0], "UTF-8");
			} catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			try {
				if (addinPath.contains("jalbevik.xlam"))
				{
					workbookPath = URLDecoder.decode(args[1], "UTF-8");	
				}
				else
				{
					workbookPath = URLDecoder.decode(args[0], "UTF-8");
				}
			} catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			if (addinPath.contains("jalbevik.xlam"))
			{
				WebServiceAPI.launchParameter=(args[2]);
				calcMode = args[3];	
			}
			else
			{
				addinPath = "C:/JalbeVik/jalbevik.xlam";
				WebServiceAPI.launchParameter=(args[1]);
				calcMode = args[2];
			}

			
			//start the excel listener
			try 
			{
				eevt.selectionListenNoLock(workbookPath, addinPath);
			} 
			catch (Exception e2) 
			{
				e2.printStackTrace();
			}
			try
			{
				// If the workbook cannot be attached by path and the path has no "http", the
				// process exits here.
				Jalbevik.workbook = ClassFactory.getActiveObject(workbookPath);
			}
			catch(Exception e2)
			{
				if (workbookPath.contains("http"))
				{
					//workbook opened from a URL: use the active workbook of the add-in's application
					Jalbevik.workbook = ClassFactory.getActiveObject(addinPath)
											.getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
				}
				else
					System.exit(0);
			}
			Jalbevik.application = Jalbevik.workbook.getApplication();

		}
		ExcelAPI CS = new ExcelAPI();
	   	 
	     // The timer fires ApiPollAction every 1000 ms only while the two uploads run, and is
	     // stopped right after them.
	     ActionListener actionListener = new ApiPollAction(CS);
	     Timer timer = new Timer(1000, actionListener);
	     timer.start();

		// Series locations are uploaded before curve locations.
		CS.uploadAllLocs(workbookPath, addinPath, "getCSeries", Jalbevik.uploadMode);
		CS.uploadAllLocs(workbookPath, addinPath, "getCCurves", Jalbevik.uploadMode);
		
		System.out.print("end");
	     timer.stop();
	     
	     finished = false;
	     int tries = 0;
	     // Each try runs the automatic macro and then sets calculation. A failure at either step
	     // sleeps one second and tries again, up to 60 tries. Only the 60th exception is appended
	     // to the output.
	     while (finished==false)
	     {
	    	 try
	    	 {
	    		 CS.callExcelAutomaticMacro(workbookPath, addinPath);
	        	 
	    		// A calcMode of "-4105" selects automatic calculation; any other value, including
	    		// an empty one, sets manual.
	    		if(calcMode.equals("-4105"))
				{
					 Jalbevik.application.setCalculation(0,XlCalculation.xlCalculationAutomatic);
				}
				else //DisableCalculation
				{
					 Jalbevik.application.setCalculation(0,XlCalculation.xlCalculationManual);
				}
	             finished = true;
	    	 }
	    	 catch (Exception ex)
	    	 {
	    		 // Excel busy: tried again each second, for a minute
	    		 if (++tries == 60) {
	    			 CS.output.append(ex).append("\n");
	    			 finished = true;
	    		 } else {
	    			 try { Thread.sleep(1000); } catch (InterruptedException e) { }
	    		 }
	    	 }
	     }
		
	    // Messages gathered during the session are shown in one error box; the process exits in
	    // either case.
	    if (CS.output.toString().length() > 0)
		 CommonMethods.infoBox(CS.output.toString(), "Error");
	    
	    System.exit(0);
	
	}
    /**
     * Rebuilds the progress frame and cancel button, replacing the instances created when the
     * class loaded.
     */
    public static void init() 
    {
    	progressframe = new JFrame();    	
    	// Nimbus is active only while the cancel button is created, so that button takes the
    	// Nimbus look, and Metal is set again for the components made after it.
    	CommonMethods.setLookFeel("Nimbus");
    	btnStop = new JButton(SQLiteAPI.getTranslate("Cancel Download", Jalbevik.lang));
    	CommonMethods.setLookFeel("Metal");   	
        progressframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        progressframe.setTitle(SQLiteAPI.getTranslate("JALBEVIK DOWNLOAD", Jalbevik.lang));

        JPanel content=(JPanel)progressframe.getContentPane();
        content.setBorder(new LineBorder(CColor.colorBG2)); //BORDER
        CColor cc = new CColor(0);
  		// The "Bright" style is set and applied before colorBG2 is read for the border, bar, panel
  		// and text backgrounds.
  		CColor.style = "Bright";
  	    cc.switchColor();
        progressBar.setBackground(CColor.colorBG2);  	      
  	    Font fontB = CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale);
  	    Font fontS = CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 10), scale);

  	    outText.setLineWrap(true);
    	content.setBackground(CColor.colorBG2);
  	    outText.setBackground(CColor.colorBG2);
  	  	outText.setForeground(Color.DARK_GRAY);
        
        progressBar.setFont(fontB);
        outText.setFont(fontS);
        btnStop.addActionListener(new CancelAction());
    
        progressBar.setStringPainted(false);
        progressframe.setIconImage(Toolkit.getDefaultToolkit().getImage(logoPath));

        // Only the width scales with the display; the height stays at 130 pixels.
        progressframe.setSize((int)(500 * scale), 130);
        progressframe.setResizable(false);
     	// This later call replaces EXIT_ON_CLOSE set above, so the window's close button does
     	// nothing and the cancel button becomes the way out.
     	progressframe.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    	   Point locationPoint = new Point();
	       // The frame opens at the point CommonMethods returns for monitor 1.
	       locationPoint.setLocation(CommonMethods.getMonitorPoint(1).getX(), (int)CommonMethods.getMonitorPoint(1).getY());
	       progressframe.setLocation(locationPoint);
           progressframe.setIconImage(Toolkit.getDefaultToolkit().getImage(logoPath));
  	     
        progressBar.setIndeterminate(true);
        
        content.add(ExcelDownload.progressBar, BorderLayout.NORTH);
        content.add(ExcelDownload.outText, BorderLayout.CENTER);
        content.add(ExcelDownload.btnStop, BorderLayout.SOUTH);
        
        ExcelDownload.outText.setText(SQLiteAPI.getTranslate("Downloading", Jalbevik.lang) +  "...");
        progressframe.setVisible(true);
        progressframe.setAlwaysOnTop(true);
    }
}
