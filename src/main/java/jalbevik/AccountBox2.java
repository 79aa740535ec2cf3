/*
 * Shows a modal, always-on-top dialog with two labelled rows, a wrapping text area and a password
 * field, each prefilled, plus Save and Cancel buttons. Construction blocks on the modal setVisible
 * call until a button or the window close disposes the dialog. Afterwards getSelectionValue joins
 * both inputs into one string if the dialog was saved, or returns null after Cancel or closing.
 * Fonts and sizes follow the shared scale factor, and dragging anywhere on the dialog moves it.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class AccountBox2 {
  private JButton saveButton;
  private JButton cancelButton;
	JTextArea textArea;
	/**
	 * Holds the second value; it is read only by getSelectionValue after the dialog closes.
	 */
	private JPasswordField passwordField;
	private float scale=CommonMethods.getScale();
	int dragOffsetX;
	int dragOffsetY;
	private static String filesDir=CommonMethods.getCurr()+"/files/";
	private static String logoPath=filesDir+"curveserieslogo.png";
	JDialog dialog=null;

	/**
	 * text1 and text2 label the first and second rows; value1 and value2 prefill the text area and
	 * the password field; location is the dialog's top-left screen position.
	 */
	public AccountBox2(Point location, String title, String text1, String text2, String value1, String value2) {
		dialog = new JDialog(new JFrame());  
		dialog.setModal(true);
		dialog.setAlwaysOnTop(true);
		JPanel backPanel=new JPanel();
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		JPanel panel5 = new JPanel();
		JPanel panel6 = new JPanel();
		JPanel panel3 = new JPanel();
		backPanel.setBackground(CColor.colorBG2);
		panel1.setBackground(CColor.colorBG2);
		panel2.setBackground(CColor.colorBG2);
		panel5.setBackground(CColor.colorBG2);
		panel6.setBackground(CColor.colorBG2);
		panel3.setBackground(CColor.colorBG2);
		panel5.setLayout(new BorderLayout());
		JLabel label1=new JLabel(text1);
		JLabel label2=new JLabel(text2);
		label1.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale)); 
		label2.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale)); 
    textArea = new JTextArea(value1);
    textArea.setLineWrap(true);
    textArea.setBackground(Color.WHITE);
    textArea.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null)); 
		textArea.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale)); 
		passwordField = new JPasswordField();     
		passwordField.setText(value2);  
    passwordField.setBackground(Color.WHITE);
    passwordField.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null)); 
		passwordField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale)); 
    JPanel mainPanel=new JPanel();
		mainPanel.setBackground(CColor.colorBG2);
		mainPanel.setLayout(new BorderLayout());  
		dialog.getContentPane().add(mainPanel, BorderLayout.NORTH);
		mainPanel.add(panel1, BorderLayout.NORTH);
		// Rows stack north to south: the text-area row, the password row, then the buttons.
		mainPanel.add(panel2, BorderLayout.CENTER);
		mainPanel.add(panel3, BorderLayout.SOUTH);
		saveButton = new JButton(SQLiteAPI.getTranslate("Save",Jalbevik.lang));
		cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel",Jalbevik.lang));
		saveButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale)); 
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale)); 
    saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveButtonActionPerformed(evt);
			}
    });
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
    });
		panel3.add(saveButton);
		panel3.add(cancelButton);
		dialog.setTitle(title);
		panel1.setLayout(new BorderLayout());  
		panel1.add(label1,BorderLayout.WEST);
		panel1.add(panel5,BorderLayout.EAST);
		panel2.setLayout(new BorderLayout());  
		panel2.add(label2,BorderLayout.WEST);
		panel2.add(panel6,BorderLayout.EAST);
		// Both input panels use null layouts, so the scroll panes keep the explicit sizes set
		// below. Their preferred sizes of 370 by 50 times scale are what pack uses.
		panel5.setLayout(null);  
		JScrollPane jScrollPane1=new JScrollPane(textArea);
		panel5.add(jScrollPane1);
		panel5.setPreferredSize(new Dimension((int)(370*scale),(int)(50*scale)));
		jScrollPane1.setSize(new Dimension((int)(320*scale),(int)(30*scale)));
		textArea.setSize(new Dimension((int)(320*scale),(int)(30*scale)));
		jScrollPane1.setLocation((int)(10*scale),(int)(10*scale));
		panel6.setLayout(null);  
		JScrollPane jScrollPane2=new JScrollPane(passwordField);
		panel6.add(jScrollPane2);
		panel6.setPreferredSize(new Dimension((int)(370*scale),(int)(50*scale)));
		jScrollPane2.setSize(new Dimension((int)(320*scale),(int)(30*scale)));
		passwordField.setSize(new Dimension((int)(320*scale),(int)(30*scale)));
		jScrollPane2.setLocation((int)(10*scale),(int)(10*scale));
		ImageIcon icon = new ImageIcon(logoPath);
		((Frame)dialog.getOwner()).setIconImage(icon.getImage());
		dialog.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				dragOffsetX = e.getPoint().x;
				dragOffsetY = e.getPoint().y;
			}
		});
		dialog.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				// Subtracting the press offset keeps the grabbed point under the cursor: pressed
				// at (30,12) with the cursor at screen (500,300), the dialog moves to (470,288).
				dialog.setLocation(e.getXOnScreen() - dragOffsetX, e.getYOnScreen() - dragOffsetY);
			}
		});
		dialog.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				// Closing the window counts as Cancel.
				cancelButtonActionPerformed(null);
			}
		});
		dialog.setLocation(location.x, location.y);
		dialog.pack();
		// Shown last because this modal call blocks until the dialog is disposed.
		dialog.setVisible(true);
	}
    
  private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
		dialog.dispose();
    }
    
  private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Only the text area is cleared, but that is enough, because getSelectionValue requires
		// both fields to be non-null.
		textArea = null;
		dialog.dispose();
    }

	public String getSelectionValue() {
		// Joins the two values with the separator @|+, so user1 and secret give user1@|+secret. A
		// caller splitting on that separator gets the parts back intact only if neither value
		// contains it.
		if (textArea!=null&&passwordField!=null) {
	    return textArea.getText()+"@|+"+passwordField.getText();
    } else {
	    return null;
    }
	}
}
