package jalbevik;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.swing.JFrame;

public class ClipperDataApp
{	
	private static String filesRoot = CommonMethods.getCurr()+"/files/";
	private static String clipperDataFile = filesRoot+"clipperdata";
	static float scale = CommonMethods.getScale();
	static List<JFrame> frames = new ArrayList();
	
	
	public void runClipper(boolean test)
	{
		System.setProperty("jxbrowser.chromium.dir", "map"); // chromium data directory
		String line = CommonMethods.readFile(clipperDataFile);
		line = line.replace("\r", ""); line = line.replace("\n", ""); // remove line breaks
		line = CommonMethods.decode(line);
		if(line.equals("")) // if nothing in file
			return;
		String []user_pass = line.split(",",-1);
		String username = user_pass[0];
		String password = "";
		if(user_pass.length==2) // if has password
			password = user_pass[1];
		password = CommonMethods.decode(password); // decode password		
	
		new Timer();
		if(frames.size()!=0)
		{
			ClipperDataMap clipperdata = (ClipperDataMap)frames.get(0).getContentPane().getComponent(0);
			System.out.println(clipperdata.browser.getURL());
			if(!clipperdata.browser.getURL().equals("https://clipperdata.bigoceandata.com/map/gmap.aspx"))	// if not on the map page
			{
				for(int i = 0; i<=frames.size()-1;i++)	// close all frames
				{
					frames.get(i).dispose();
				}
				frames.clear();
			}
		}
		if(frames.size()==0) // if none created
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice[] gs = ge.getScreenDevices(); //get all devices 
			JFrame f1 = new JFrame(gs[0].getDefaultConfiguration()); // create new frame in primary monitor	
			frames.add(f1);
		
			ComponentResizer cr = new ComponentResizer(); 
			cr.setMinimumSize(new Dimension((int) (200*scale), (int) (150*scale)));
			cr.registerComponent(f1); 
			cr.setSnapSize(new Dimension((int) (10*scale), (int) (10*scale))); // snap to 10 pixels 	
			f1.setType(Window.Type.UTILITY); // set as utility window
			f1.setUndecorated(true); // strip title bar
		
			MaximisablePanel panel = new MaximisablePanel(f1, username.toLowerCase(), password.toString(), test); // create map
			f1.setContentPane(panel); // add browser to panel in new frame
				
			f1.pack();
							
			f1.setLocation(new Point(-5000, -5000)); // move offscreen
			f1.setSize((int) (1200*scale), (int) (800*scale));
			f1.setVisible(true);
			f1.toFront();
			return;
		}
		else // if already created
		{		
			if(frames.get(0).getLocation().getX()==-5000) // if offscreen
			{
				Point p = new Point(); 
				p.setLocation(CommonMethods.getMonitorPoint(0).getX(),(int) ((CommonMethods.getMonitorPoint(0).getY()+30)*scale));
				frames.get(0).setLocation(p); // move frame to original location
				frames.get(0).setSize((int) (1200*scale), (int) (800*scale));
			}
			Desktop.minimiseAll();
			for(int i = 0; i<=frames.size()-1;i++)	// bring all frames to front
			{
				 frames.get(i).setVisible(true);
				 frames.get(i).toFront();
			}
		}
		return;
	} // runClipper
	
	public static void maximiseChart2(JFrame frame, BrowserPanel panel)
	{
		int dualMonitor = CommonMethods.getMonitor();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gs = ge.getScreenDevices();
		// get taskbar height, top and sides
   		int bottom = Toolkit.getDefaultToolkit().getScreenInsets(gs[dualMonitor].getDefaultConfiguration()).bottom;
   		int top = Toolkit.getDefaultToolkit().getScreenInsets(gs[dualMonitor].getDefaultConfiguration()).top;
   		int left = Toolkit.getDefaultToolkit().getScreenInsets(gs[dualMonitor].getDefaultConfiguration()).left;
   		int right = Toolkit.getDefaultToolkit().getScreenInsets(gs[dualMonitor].getDefaultConfiguration()).right;	
   		// get usable width & height of monitor
    	int width = gs[dualMonitor].getDefaultConfiguration().getBounds().width-(int)(right*scale)-(int)(left*scale);
    	int height = gs[dualMonitor].getDefaultConfiguration().getBounds().height-(int)(bottom*scale)-(int)(top*scale);
    	// calculate location of frame
    	int left2 = gs[dualMonitor].getDefaultConfiguration().getBounds().x + (int)(left*scale);
    	int top2 = gs[dualMonitor].getDefaultConfiguration().getBounds().y + (int)(top*scale);  		
    	
  		if(CommonMethods.getMonitor()==dualMonitor) // if still on the same monitor
    	{
    		height = height - (int)(30*scale);
    		top2 = gs[dualMonitor].getDefaultConfiguration().getBounds().y + (int)(top*scale) + (int)(30*scale);	
    	}
    			
		if(frame.getSize().equals(new Dimension(width, height))) // if already in maximum size
		{
			frame.setLocation(panel.oldX, panel.oldY); // set to old location
			frame.setSize(new Dimension(panel.oldW, panel.oldH)); // set to old width and height
		}
		else
		{
			panel.oldX = frame.getX(); // get new location
			panel.oldY = frame.getY();
			panel.oldW = frame.getWidth(); // get new width and height
			panel.oldH = frame.getHeight();		
			frame.setLocation(left2, top2); // set to maximum location
			frame.setSize(new Dimension(width, height)); // set to maximum size		
		}
		
		frame.toFront();	
	} // maximiseChart2
	
	public static void setLocations(JFrame frame, int xmove, int ymove)
	{
		BrowserPanel panel = (BrowserPanel)frame.getContentPane().getComponent(1);
		// move the panel's window by the given offset
		panel.frame.setLocation(panel.frame.getLocation().x + xmove, panel.frame.getLocation().y + ymove);
	}

} // ClipperDataApp
