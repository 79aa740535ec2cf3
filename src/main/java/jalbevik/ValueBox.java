/*
 * Shows a modal, undecorated prompt for one number and returns the chosen value as text. The
 * constructor builds every widget into the dialog passed in rather than into this object. It gives
 * that dialog a custom title bar with a " X " label, and it wires the label and the OK and Cancel
 * buttons to listener objects that hold this box. It then packs and shows the dialog. Because the
 * dialog is made modal before setVisible, the constructor does not return until that dialog is
 * hidden, so a caller can read getSelectionValue straight after construction.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class ValueBox extends JDialog{

	JDialog dialogOwner;
	int dragOffsetX;
	int dragOffsetY;
	/**
	 * The spinner runs from -10,000,000 to 10,000,000 in steps of 0.5, so the arrows move 2.0 to
	 * 2.5 or 1.5. The Double model makes getSelectionValue yield text such as "2.5".
	 */
	private SpinnerModel valueModel = new SpinnerNumberModel(0.0, -10000000.0, 10000000.0, 0.5);
	JSpinner valueSpinner = new JSpinner(valueModel);
	private JButton okButton = new JButton(SQLiteAPI.getTranslate("OK",Jalbevik.lang));
	private JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel",Jalbevik.lang));
	/**
	 * Field initializers run before the constructor body, so this is ready for every size and font
	 * below. At a scale of 1.5 the 190-wide spinner becomes 285.
	 */
	private float scale = CommonMethods.getScale();
	
	public ValueBox(JDialog dialogOwner, Point p, String title, String input, String def) {
		this.dialogOwner = dialogOwner;
		// Modality must be set before the dialog is shown at the end. It is what makes setVisible
		// block until the dialog is hidden.
		this.dialogOwner.setModal(true);
		this.dialogOwner.setAlwaysOnTop(true);
		this.dialogOwner.toFront();
		JPanel outPanel = new JPanel();
		JPanel centerPanel = new JPanel();
		JPanel middlePanel = new JPanel();
		JPanel buttonPanel = new JPanel();		
		
		middlePanel.setLayout(new BorderLayout());
		
		JLabel label = new JLabel(input);
		label.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		label.setForeground(CColor.colorBG5);
		outPanel.setBackground(CColor.colorBG2);
		outPanel.setForeground(CColor.colorFG);
		centerPanel.setBackground(CColor.colorBG2);
		middlePanel.setBackground(CColor.colorBG2);
		middlePanel.setForeground(CColor.colorFG);
		buttonPanel.setBackground(CColor.colorBG2);
		buttonPanel.setForeground(CColor.colorFG);

		// def must parse as a double: "3" becomes 3.0. Non-numeric text throws
		// NumberFormatException and null throws NullPointerException, so the dialog is never
		// shown.
		valueSpinner.setValue(Double.parseDouble(def));
		valueSpinner.setBackground(Color.WHITE);
		valueSpinner.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		valueSpinner.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BorderLayout());
		titlePanel.setBorder(new LineBorder(CColor.colorFG, 1));

		JLabel closeLabel = new JLabel(" X ");
		JLabel titleLabel = new JLabel(title);
		
		closeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
		closeLabel.setForeground(CColor.colorFG);
		titleLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
		titleLabel.setForeground(CColor.colorFG);
		
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BorderLayout());
		controlPanel.add(closeLabel, BorderLayout.EAST);
		controlPanel.add(titleLabel, BorderLayout.WEST);
		
		controlPanel.setBackground(CColor.colorBG2);
		closeLabel.addMouseListener(new ValueBoxCloseListener(this));
		
		// Swing only allows removing the native frame while the dialog is not yet displayable,
		// which is why this call comes before pack and setVisible.
		this.dialogOwner.setUndecorated(true);

		this.dialogOwner.add(titlePanel, BorderLayout.NORTH);
		titlePanel.add(controlPanel, BorderLayout.NORTH);
		titlePanel.add(centerPanel, BorderLayout.CENTER);
		titlePanel.add(buttonPanel, BorderLayout.SOUTH);
		okButton.setForeground(CColor.colorFG);
		cancelButton.setForeground(CColor.colorFG);
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		okButton.addActionListener(new ValueBoxOkListener(this));
		cancelButton.addActionListener(new ValueBoxCancelListener(this));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		this.dialogOwner.setTitle(title);

		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(label, BorderLayout.NORTH);
		centerPanel.add(middlePanel, BorderLayout.CENTER);
		// This replaces the BorderLayout set earlier. With no layout, the scroll pane is sized and
		// placed by hand at (10,10) scaled, and pack uses the panel's preferred size of 220x40
		// scaled.
		middlePanel.setLayout(null);
		JScrollPane valList = new JScrollPane(valueSpinner);
		
		middlePanel.add(valList);
		middlePanel.setPreferredSize(new Dimension((int)(220*scale),(int)(40*scale)));
		valList.setSize(new Dimension((int)(190*scale),(int)(30*scale)));
		valueSpinner.setSize(new Dimension((int)(190*scale),(int)(30*scale)));
		valList.setLocation((int)(10*scale),(int)(10*scale));
		this.dialogOwner.addMouseListener(new ValueBoxMouseListener(this));
		this.dialogOwner.addMouseMotionListener(new ValueBoxMotionListener(this));
		
		// p gives the top-left corner on screen. pack then sizes the dialog around the title bar,
		// spinner and buttons before it is shown.
		this.dialogOwner.setLocation((int) p.getX(), (int) p.getY());
		this.dialogOwner.pack();
		this.dialogOwner.setVisible(true);
	}

	/**
	 * Returns null only when valueSpinner has been set to null, which this class never does
	 * itself. Otherwise it returns the current Double as text, for example "-0.5".
	 */
	public String getSelectionValue() {
		if (valueSpinner == null) {
			return null;
		}
		return valueSpinner.getValue().toString();
	}
	
}
