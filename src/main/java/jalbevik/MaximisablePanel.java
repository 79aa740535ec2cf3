/*
 * A bordered container with one main component in its centre: a ClipperDataMap built from the
 * login details, an existing BrowserView, or a DashBoardMenu. The first two place a
 * BrowserToolTipPanel along the top and draw a line border in colorBG7 scaled by a factor. The
 * third uses a one-pixel matte border in colorBG4.
 */
package jalbevik;

import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

class MaximisablePanel extends JPanel {

    public MaximisablePanel(JFrame frame, String username, String password, boolean test) {
    	super();
    	this.setLayout(new BorderLayout());
    	ClipperDataMap clipperDataMap=new ClipperDataMap(frame,username,password,test);
    	this.add(clipperDataMap,BorderLayout.CENTER);
    	BrowserToolTipPanel tt=new BrowserToolTipPanel(this,frame);
    	tt.setToolTipText("<html>Double-click to Maximise</html>");
    	this.add(tt,BorderLayout.PAGE_START);
    	// The border width is 5 pixels times the scale, truncated to an int, so a scale of 1.5
    	// gives 7.
    	this.setBorder(new LineBorder(CColor.colorBG7,(int)(5.0f*ClipperDataApp.scale)));   
    	}
    public MaximisablePanel(JFrame frame, BrowserView bv) {
    	super();
    	this.setLayout(new BorderLayout());
    	this.add(bv,BorderLayout.CENTER);
    	BrowserToolTipPanel tt=new BrowserToolTipPanel(this,frame);
    	tt.setToolTipText("<html>Double-click to Maximise</html>");
    	this.add(tt,BorderLayout.PAGE_START);
    	this.setBorder(new LineBorder(CColor.colorBG7,(int)(5.0f*ClipperDataMap.scale)));   
    	}
     public MaximisablePanel(JFrame frame) {
    	super();
    	this.setLayout(new BorderLayout());

    	// Border colours are read from CColor when the panel is built, so a later switchColor does
    	// not change this border.
    	DashBoardMenu db=new DashBoardMenu(frame,Desktop.menuSource);
    	this.add(db,BorderLayout.CENTER);
    	this.setBorder(BorderFactory.createMatteBorder(1,1,1,1,CColor.colorBG4));   

    	}

}
