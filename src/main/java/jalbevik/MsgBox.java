/*
 * Shows a modal, always-on-top message dialog with an HTML-wrapped message and a translated OK
 * button, and scales every size by CommonMethods.getScale(). The OK listener receives both this
 * dialog and the owner, while the mouse and drag handlers receive only the dialog. Because the
 * dialog is modal, the constructor returns only after the dialog closes.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class MsgBox extends JDialog {

	JDialog selfDialog;
    
	int dragOffsetX, dragOffsetY;
	private JLabel lb;
	private String filesDir = CommonMethods.getCurr() + "/files/";
	private String logoPath = filesDir + "curveserieslogo.png"; 
	private JButton okButton 	= new JButton(SQLiteAPI.getTranslate("OK", Jalbevik.lang));
	private float scale = CommonMethods.getScale();

	public MsgBox(JDialog owner, Point point, String title, String message, boolean undecorated) {
		selfDialog = this;
		
		selfDialog.setModal(true);
		selfDialog.setAlwaysOnTop(true);
	    selfDialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	    // The implicit JDialog constructor uses Swing's shared hidden frame as owner, so this cast
	    // to Frame sets that frame's icon, not the owner parameter's.
	    Image icon = new ImageIcon(logoPath).getImage();
        ((Frame) (selfDialog.getOwner())).setIconImage(icon);

		
		JPanel p0 = new JPanel();
		p0.setBackground(CColor.colorBG2);

		// Every pixel value is scaled, so with scale 1.5 the dialog becomes 525 by 450.
		selfDialog.setSize((int)(350*scale) , (int)(300*scale));
		p0.setBounds(0, 0, (int)(350*scale), (int)(300*scale));
		selfDialog.setContentPane(p0);
		p0.setLayout(new BorderLayout());
		p0.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, CColor.colorBG4));
		
		if(undecorated) {
			// setUndecorated must run before the dialog is shown, and the two-pixel line border
			// replaces the matte border set above.
			selfDialog.setUndecorated(true);
			p0.add(new DialogPanel(selfDialog, title), "North");
			p0.setBorder(new LineBorder(CColor.colorBG4, 2));
		}
		
		JPanel p1 = new JPanel();
		p1.setBackground(CColor.colorBG2);
		p1.setBounds(0, 0, (int)(270*scale), (int)(200*scale));
		p1.setLayout(null);

		lb = new JLabel();
		lb.setForeground(CColor.colorFG);
		lb.setLocation((int)(20*scale), (int)(20*scale));
		lb.setSize((int)(310*scale), (int)(200*scale));
		lb.setMaximumSize(new Dimension((int)(310*scale),(int)(200*scale)));
	    lb.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		// Wrapping the message in html tags lets the label break long text into lines.
		lb.setText("<html>" + message + "</html>");
		lb.setBackground(CColor.colorBG2);

		lb.setForeground(CColor.colorFG);
		p1.add(lb);
		
		JPanel p2 = new JPanel();
		p2.setBackground(CColor.colorBG2);
		p2.setBounds(0, (int)(100*scale), (int)(300*scale), (int)(40*scale));
		
		p0.add(p1, BorderLayout.CENTER);
		p0.add(p2, BorderLayout.SOUTH);
		
		okButton.setBackground(CColor.colorBG2);
		okButton.setForeground(CColor.colorFG); 
		okButton.addActionListener(new JalbevikActionListener(this, owner));
		p2.add(okButton);

		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		selfDialog.addMouseListener(new MouseHandler(this));
		selfDialog.addMouseMotionListener(new DragHandler(this));
		selfDialog.setTitle(title);
		selfDialog.setLocationRelativeTo(owner);
		// This absolute point overrides the centering from the previous line, so point must not be
		// null.
		selfDialog.setLocation(point.x , point.y);
		selfDialog.setVisible(true);
	}

}
