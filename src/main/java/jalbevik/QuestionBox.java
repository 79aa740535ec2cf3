/*
 * Shows a modal yes/no dialog with an HTML-wrapped message and blocks in its constructor until the
 * dialog is hidden. Sizes and fonts are scaled by CommonMethods.getScale. The flag f picks the
 * frame style: undecorated with a DialogPanel title bar and a line border, or decorated and always
 * on top. Clicks go to YesListener and NoListener, which receive the dialog, the parent and f, and
 * getSelectionValue then reads the static sel.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class QuestionBox extends JDialog {

	
	JDialog self;
	
	private JLabel messageLabel;
	
	private JButton yesButton = new JButton(SQLiteAPI.getTranslate("Yes",Jalbevik.lang));
	private JButton noButton = new JButton(SQLiteAPI.getTranslate("No",Jalbevik.lang));
	/**
	 * Static, so one value is shared by every QuestionBox.
	 */
	public static String sel = "";
	
	private String dataDir=CommonMethods.getCurr()+"/files/";
	private String logoPath=dataDir+"curveserieslogo.png";
	private float scale=CommonMethods.getScale();
	public QuestionBox(JDialog parent,Point p, String title,String message,boolean f) {
		self = this;
		CommonMethods.setLookFeel("Metal");

		//icon
				ImageIcon icon = new ImageIcon(logoPath);
				((Frame) self.getOwner()).setIconImage(icon.getImage());
				self.setModal(true);
		
				if(!f){
					self.setAlwaysOnTop(true);
				}
				self.toFront();
				
		// The window's close button does nothing; the dialog ends only when code hides it.
		self.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel mainPanel=new JPanel();
		
		// With scale 1.5 the dialog is 525 by 450 pixels.
		self.setSize((int)(350*scale),(int)(300*scale));
		mainPanel.setBounds(0, 0, (int)(350*scale), (int)(300*scale));

		self.setContentPane(mainPanel);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, CColor.colorBG4));
		if(f){
		// setUndecorated has to run before the dialog is displayed, which here happens only at the
		// end of the constructor.
		self.setUndecorated(f);
		mainPanel.add(new DialogPanel(self,title),BorderLayout.NORTH);
		mainPanel.setBorder(new LineBorder(CColor.colorBG4, 2));
		}
		JPanel formPane;
		formPane = new JPanel();
		formPane.setBackground(CColor.colorBG2);
		formPane.setBounds(0, 0, (int)(230*scale), (int)(250*scale));
		formPane.setLayout(null);

		messageLabel = new JLabel();
		messageLabel.setBorder(null);
		messageLabel.setBackground(CColor.colorBG2);
		messageLabel.setForeground(CColor.colorFG);
		messageLabel.setBounds((int)(20*scale), (int)(20*scale), (int)(300*scale), (int)(250*scale));
		messageLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));
		messageLabel.setPreferredSize(
				new Dimension((int)(300*scale), (int)(250*scale)));
		System.out.println("dMessage="+message);
		// Wrapping in html lets the label break long text across lines within its 300 by 250 box.
		messageLabel.setText("<html>"+message+"</html>");
		
		
		messageLabel.setBackground(CColor.colorBG2);
		messageLabel.setForeground(CColor.colorFG);

		formPane.add(messageLabel);
		
		
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(CColor.colorBG2);
		buttonPane.setBounds(0, (int) (100*scale), (int)(230*scale), (int)(40*scale));
		mainPanel.add(formPane,BorderLayout.CENTER);
		mainPanel.add(buttonPane,BorderLayout.SOUTH);
		yesButton.setBackground(CColor.colorBG2);
		yesButton.setForeground(CColor.colorFG);

		noButton.setBackground(CColor.colorBG2);
		noButton.setForeground(CColor.colorFG);
		yesButton.addActionListener(new YesListener(this, parent,f));
		noButton.addActionListener(new NoListener(this, parent,f));

		buttonPane.add(yesButton);
		buttonPane.add(noButton);

		yesButton.setFocusPainted(false);
		noButton.setFocusPainted(false);
		yesButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));
		noButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));

		//Set title
		self.setTitle(title);
		
		//Set position
		 self.setLocationRelativeTo(parent);
		 // This replaces the position set just above, so the dialog's top-left corner ends at p.
		 self.setLocation((int)p.getX(),(int)p.getY());
		 
		//Display
		self.setVisible(true);
		self.validate();

	}

	public String getSelectionValue() {
		
		return sel;
	}

}
