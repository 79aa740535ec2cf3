/*
 * Shows a modal, undecorated prompt for a units string plus an upper and a lower numeric bound,
 * and returns all three joined into one string. All widgets go into the dialog passed in. It gets
 * a custom title bar, and the " X " label and the OK and Cancel buttons are wired to listener
 * objects holding this box. The constructor blocks in setVisible until that dialog is hidden,
 * after which the caller reads getSelectionValue to get "units|upper|lower".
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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class ValueBox2 extends JDialog{

	JDialog dialogOwner;
	int dragOffsetX;
	int dragOffsetY;
	/**
	 * Both bounds share the range -10,000,000 to 10,000,000 with step 0.5, but they are separate
	 * models, so nothing here keeps the lower bound below the upper.
	 */
	private SpinnerModel upperModel = new SpinnerNumberModel(0.0, -10000000.0, 10000000.0, 0.5);
	JSpinner upperSpinner = new JSpinner(upperModel);
	private SpinnerModel lowerModel = new SpinnerNumberModel(0.0, -10000000.0, 10000000.0, 0.5);
	JSpinner lowerSpinner = new JSpinner(lowerModel);
	private JLabel unitsLabel = new JLabel(SQLiteAPI.getTranslate("Units",Jalbevik.lang));
	private JLabel upperBoundLabel = new JLabel(SQLiteAPI.getTranslate("Upper Bound",Jalbevik.lang));
	private JLabel lowerBoundLabel = new JLabel(SQLiteAPI.getTranslate("Lower Bound", Jalbevik.lang));
	/**
	 * This placeholder is replaced before anything is added to the panel, so only the field built
	 * from the units argument is ever shown or read.
	 */
	private JTextField unitsField = new JTextField("");
	private JButton okButton = new JButton(SQLiteAPI.getTranslate("OK",Jalbevik.lang));
	private JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel",Jalbevik.lang));
	private float scale = CommonMethods.getScale();
	
	public ValueBox2(JDialog dialogOwner, Point p, String title, String units, String upperB, String lowerB) {
		this.dialogOwner = dialogOwner;
		this.dialogOwner.setModal(true);
		this.dialogOwner.setAlwaysOnTop(true);
		this.dialogOwner.toFront();
		JPanel outPanel = new JPanel();
		JPanel centerPanel = new JPanel();
		JPanel middlePanel = new JPanel();
		JPanel buttonPanel = new JPanel();		
		
		middlePanel.setLayout(new BorderLayout());
		
		outPanel.setBackground(CColor.colorBG2);
		outPanel.setForeground(CColor.colorFG);
		centerPanel.setBackground(CColor.colorBG2);
		middlePanel.setBackground(CColor.colorBG2);
		middlePanel.setForeground(CColor.colorFG);
		buttonPanel.setBackground(CColor.colorBG2);
		buttonPanel.setForeground(CColor.colorFG);

		// Both bound strings must parse as doubles. Non-numeric text or null throws here, before
		// the dialog appears.
		upperSpinner.setValue(Double.parseDouble(upperB));
		upperSpinner.setBackground(Color.WHITE);
		upperSpinner.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		upperSpinner.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		
		lowerSpinner.setValue(Double.parseDouble(lowerB));
		lowerSpinner.setBackground(Color.WHITE);
		lowerSpinner.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		lowerSpinner.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		
		unitsLabel.setBackground(CColor.colorBG2);
		unitsLabel.setForeground(CColor.colorFG);
		unitsLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		// Labels sit in a left column at x 10, 90 wide, with rows at y 10, 40 and 70, all scaled.
		// The inputs placed later use the same rows at x 100, so each label lines up with its
		// field.
		unitsLabel.setSize(new Dimension((int)(90*scale),(int)(30*scale)));
		unitsLabel.setLocation((int)(10*scale),(int)(10*scale));

		upperBoundLabel.setBackground(CColor.colorBG2);
		upperBoundLabel.setForeground(CColor.colorFG);
		upperBoundLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		upperBoundLabel.setSize(new Dimension((int)(90*scale),(int)(30*scale)));
		upperBoundLabel.setLocation((int)(10*scale),(int)(40*scale));

		lowerBoundLabel.setBackground(CColor.colorBG2);
		lowerBoundLabel.setForeground(CColor.colorFG);
		lowerBoundLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		lowerBoundLabel.setSize(new Dimension((int)(90*scale),(int)(30*scale)));
		lowerBoundLabel.setLocation((int)(10*scale),(int)(70*scale));
	
		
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
		closeLabel.addMouseListener(new ValueBox2CloseListener(this));
		
		// The native frame can only be removed while the dialog is not yet displayable, so this
		// must precede pack and setVisible.
		this.dialogOwner.setUndecorated(true);

		this.dialogOwner.add(titlePanel, BorderLayout.NORTH);
		titlePanel.add(controlPanel, BorderLayout.NORTH);
		titlePanel.add(centerPanel, BorderLayout.CENTER);
		titlePanel.add(buttonPanel, BorderLayout.SOUTH);
		okButton.setForeground(CColor.colorFG);
		cancelButton.setForeground(CColor.colorFG);
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		okButton.addActionListener(new ValueBox2OkListener(this));
		cancelButton.addActionListener(new ValueBox2CancelListener(this));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		this.dialogOwner.setTitle(title);

		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(middlePanel, BorderLayout.CENTER);
		// With no layout, every child needs an explicit size and location, all set below. A child
		// left at zero size would not be visible.
		middlePanel.setLayout(null);
		// This must be assigned before it is added to the panel, so that getSelectionValue reads
		// the same field the user types into.
		unitsField = new JTextField(units);
		middlePanel.add(unitsLabel);
		middlePanel.add(upperBoundLabel);
		middlePanel.add(lowerBoundLabel);
		middlePanel.add(unitsField);
		middlePanel.add(upperSpinner);
		middlePanel.add(lowerSpinner);
		
		// pack relies on this preferred size because a null layout computes none. 100 scaled
		// leaves room for the last row, which starts at 70 and is 25 tall.
		middlePanel.setPreferredSize(new Dimension((int)(220*scale),(int)(100*scale)));
		unitsField.setSize(new Dimension((int)(90*scale),(int)(25*scale)));
		upperSpinner.setSize(new Dimension((int)(90*scale),(int)(25*scale)));
		lowerSpinner.setSize(new Dimension((int)(90*scale),(int)(25*scale)));
		unitsField.setLocation((int)(100*scale),(int)(10*scale));
		// Units text is right-aligned to match the numbers in the spinners beneath it.
		unitsField.setHorizontalAlignment(JTextField.RIGHT);
		upperSpinner.setLocation((int)(100*scale),(int)(40*scale));
		lowerSpinner.setLocation((int)(100*scale),(int)(70*scale));
		this.dialogOwner.addMouseListener(new ValueBox2MouseListener(this));
		this.dialogOwner.addMouseMotionListener(new ValueBox2MotionListener(this));
		
		this.dialogOwner.setLocation((int) p.getX(), (int) p.getY());
		this.dialogOwner.pack();
		this.dialogOwner.setVisible(true);
	}

	/**
	 * Joins units, upper and lower with '|': units "kg" with 10.0 and 0.5 gives "kg|10.0|0.5". A
	 * '|' typed into the units field adds another separator, so splitting the result yields more
	 * than three parts. The units text is also echoed to standard output. Returns null only if a
	 * spinner reference was set to null.
	 */
	public String getSelectionValue() {
		System.out.println(unitsField.getText());
		if (upperSpinner == null || lowerSpinner == null) {
			return null;
		}
		return unitsField.getText().toString()+"|"+upperSpinner.getValue().toString()+"|"+lowerSpinner.getValue().toString();
	}
	
}
