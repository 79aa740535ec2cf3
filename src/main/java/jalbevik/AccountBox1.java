/*
 * Shows a modal, always-on-top dialog with one labelled, wrapping text area prefilled with a
 * value, plus Save and Cancel buttons. The dialog is modal and shown at the end of the
 * constructor, so construction blocks until a button or the window close disposes it. The caller
 * then reads the outcome through getSelectionValue. Save keeps the text area so its text is
 * returned, while Cancel and closing the window drop it so null is returned.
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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class AccountBox1 {
  private JButton saveButton;
  private JButton cancelButton;
	JTextArea textArea;
	/**
	 * Multiplier for every font and pixel size below; with scale 1.5 the text panel becomes 555 by
	 * 75 and the scroll pane 480 by 45 at (15,15).
	 */
	private float scale=CommonMethods.getScale();
	/**
	 * Cursor position inside the dialog at mouse press, used by the drag handler to keep that
	 * point under the cursor.
	 */
	int dragOffsetX;
	int dragOffsetY;
	private static String filesDir=CommonMethods.getCurr()+"/files/";
	private static String logoPath=filesDir+"curveserieslogo.png";
	JDialog dialog=null;

	public AccountBox1(Point location, String title, String text, String value) {
		// The owner is a fresh JFrame; the Frame cast further down relies on that to set the
		// window icon.
		dialog = new JDialog(new JFrame());  
		dialog.setModal(true);
		dialog.setAlwaysOnTop(true);
		JPanel backPanel=new JPanel();
		JPanel panel1 = new JPanel();
		JPanel panel3 = new JPanel();
		JPanel panel2 = new JPanel();
		backPanel.setBackground(CColor.colorBG2);
		panel1.setBackground(CColor.colorBG2);
		panel2.setBackground(CColor.colorBG2);
		panel3.setBackground(CColor.colorBG2);
		panel2.setLayout(new BorderLayout());
		JLabel label3 = new JLabel(text);
		label3.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale)); 
    textArea = new JTextArea(value);
    textArea.setLineWrap(true);
    textArea.setBackground(Color.WHITE);
    textArea.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null)); 
		textArea.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale)); 
    JPanel mainPanel=new JPanel();
		mainPanel.setBackground(CColor.colorBG2);
		mainPanel.setLayout(new BorderLayout());  
		dialog.getContentPane().add(mainPanel, BorderLayout.NORTH);
		mainPanel.add(panel1, BorderLayout.NORTH);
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
		panel1.add(label3,BorderLayout.WEST);
		panel1.add(panel2,BorderLayout.EAST);
		// With a null layout the scroll pane keeps the explicit size and location set below, and
		// the preferred size of panel2 is what pack uses for this area.
		panel2.setLayout(null);  
		JScrollPane jScrollPane1=new JScrollPane(textArea);
		panel2.add(jScrollPane1);
		panel2.setPreferredSize(new Dimension((int)(370*scale),(int)(50*scale)));
		jScrollPane1.setSize(new Dimension((int)(320*scale),(int)(30*scale)));
		textArea.setSize(new Dimension((int)(320*scale),(int)(30*scale)));
		jScrollPane1.setLocation((int)(10*scale),(int)(10*scale));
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
				// Closing the window is handled like Cancel, so getSelectionValue returns null.
				cancelButtonActionPerformed(null);
			}
		});
		// Location first, then pack for size, then setVisible last, since the modal setVisible
		// blocks here until the dialog is disposed.
		dialog.setLocation(location.x, location.y);
		dialog.pack();
		dialog.setVisible(true);
	}
    
  private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
		dialog.dispose();
  }
    
  private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Nulling the text area is the only sign of cancellation that getSelectionValue sees.
		textArea = null;
		dialog.dispose();
  }

	public String getSelectionValue() {
		if (textArea!=null) {
	    return textArea.getText();
    } else {
	    return null;
    }
	}
}
