/*
 * Embeds a Chromium browser view in this panel and, while being constructed, signs in to the
 * remote map site by filling in its login form. The frame is parked offscreen while pages load and
 * is moved onscreen only when the page reached after login is the map page; otherwise the frame is
 * disposed and, outside test mode, an error box is shown.
 */
package jalbevik;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ClipperDataMap extends JPanel {

	static float scale = CommonMethods.getScale();
	/**
	 * ClipperDataApp.runClipper reads this field to check whether the frame still shows the map
	 * page.
	 */
	Browser browser;
	
	public ClipperDataMap(JFrame frame, String username, String password, boolean test) 
	{			
		new JFrame();
		setLayout(new BorderLayout());
		
		try 
		{
			
			browser = new Browser();
			browser.setPopupHandler(new PopupContainerProvider(this)); // handles popup windows
			
			BrowserView view = new BrowserView(browser);
			add(view, BorderLayout.CENTER);
			
			try
			{
				
				frame.setSize((int) (1200*scale), (int) (800*scale));
				// The frame is parked offscreen so the login page loads out of view; runClipper
				// treats an x of -5000 as offscreen.
				frame.setLocation(new Point(-5000, -5000));
				browser.loadURL("https://appserver.clipperdata.com/ClipperDataMap/");
				while(browser.isLoading());// pause while loading				
				 
				List<DOMElement> uName = browser.getDocument().findElements(By.tagName("input"));
				// The first input must be the username field; if it is not, the constructor
				// returns here and leaves the frame offscreen.
				if(!uName.get(0).getAttribute("name").equals("j_username"))	// if no login screen		
					return;
				uName.get(0).setAttribute("value", username); // fill in user code
				uName.get(1).setAttribute("value", password); // fill in password
				
				DOMElement loginButton = browser.getDocument().findElements(By.tagName("button")).get(0);
				loginButton.click(); // press login
				while(browser.getURL().equals("https://appserver.clipperdata.com/ClipperDataMap/")); // wait while loading				
				if(browser.getURL().equals("https://clipperdata.bigoceandata.com/map/gmap.aspx"))
				{
					Point p = new Point(); 
					// The offset of 30 is added before scaling, e.g. a monitor top of 0 at scale
					// 1.5 puts the frame at y 45.
					p.setLocation(CommonMethods.getMonitorPoint(0).getX(),(int) ((CommonMethods.getMonitorPoint(0).getY()+30)*scale));
					frame.setLocation(p); // move map to original location
					frame.setVisible(true);
					frame.toFront();
				}
				else	// if wrong info
				{
					frame.dispose(); // close map
					if(!test) // unless testing
					{
						new MsgBox(new JDialog(), MouseInfo.getPointerInfo().getLocation(), "Login Error", // send error
								"Please enter the correct login credentials under Accounts-->ClipperData.", true);
					}
				}			
			}		
			catch (Exception e){}		
		} 
		catch (Exception e){}
		
	} // ClipperDataMap
}
