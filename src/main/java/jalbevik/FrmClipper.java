/*
 * Builds a form panel whose type, product and frequency combo boxes and two multi-select region
 * lists let the user compose a clipper(...) call, which insertFormula writes into the editor pane
 * given to the constructor, at its caret. The constructor places every component by absolute,
 * scale-multiplied bounds, hands the choice controls to WebServiceOps to be filled, and wires
 * separate listener classes for the type combo, the region lists, the renderers and both buttons,
 * each given this panel. The type and product combos and both lists must hold ClipperOption items,
 * because insertFormula casts every selected entry to that type to read its code. The dialog is
 * titled and made modal here but never shown.
 */
package jalbevik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.StringJoiner;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.text.StyledDocument;

public class FrmClipper extends JPanel {
	JDialog dialog;

	private JPanel contentPanel;
	private JButton okButton, cancelButton;
	JTextPane editorPane;
	/**
	 * Multiplier for every hard-coded pixel size and font; for example, with scale 1.2 a width of
	 * 750 becomes (int)(900.0) = 900 and a y of 730 becomes 876.
	 */
	private float scale = CommonMethods.getScale2(1650);
	
	JComboBox typeCombo = new JComboBox();
	JComboBox productCombo = new JComboBox();
	JList regionFromList = new JList();
	JList regionToList = new JList();
	JComboBox frequencyCombo = new JComboBox();
	
	public FrmClipper(JDialog dialog, JTextPane editorPane) {
		this.dialog = dialog;
		this.editorPane = editorPane;
		
		contentPanel = new JPanel();
		contentPanel.setBackground(CColor.colorBG2);
		this.add(contentPanel);
		// With a null layout, every child must be placed by setBounds, since no layout manager
		// sizes anything here.
		this.setLayout(null);
		
		// Nimbus is made current before the components below are built so they install its UI
		// delegates; the Button.background change goes into the Nimbus defaults table, so it
		// reaches buttons that install their UI after this point.
		CommonMethods.setLookFeel("Nimbus");
		UIManager.getLookAndFeelDefaults().put("Button.background", CColor.colorBG2);
		
		dialog.setTitle(SQLiteAPI.getTranslate("ClipperData Trend", Jalbevik.lang));
		contentPanel.setBounds(0, 0, (int)(750*scale), (int)(850*scale));
		contentPanel.setLayout(null);
		
		JPanel panelTop = new JPanel();
		panelTop.setBounds((int)(0*scale), (int)(0*scale), (int)(750*scale), (int)(730*scale));
		JPanel panelBottom = new JPanel();
		panelBottom.setBounds((int)(0*scale), (int)(730*scale), (int)(750*scale), (int)(70*scale));
		
		contentPanel.add(panelTop);
		contentPanel.add(panelBottom);
		
		panelTop.setLayout(null);
		
		JPanel panelLeftTop = new JPanel();
		panelLeftTop.setBounds(0, 0, (int)(750*scale), (int)(850*scale));
		panelLeftTop.setLayout(null);
		
		JLabel typeLabel = new JLabel(SQLiteAPI.getTranslate("Trend Type", Jalbevik.lang));
		JLabel productLabel = new JLabel(SQLiteAPI.getTranslate("Product", Jalbevik.lang));
		JLabel freqLabel = new JLabel(SQLiteAPI.getTranslate("Frequency", Jalbevik.lang));
		JLabel regionFromLabel = new JLabel(SQLiteAPI.getTranslate("Region From", Jalbevik.lang));
		JLabel regionToLabel = new JLabel(SQLiteAPI.getTranslate("Region To", Jalbevik.lang));
		JLabel warningLabel = new JLabel(SQLiteAPI.getTranslate("Please contact reports@clipperdata.com for subscription.", Jalbevik.lang));
		
		panelLeftTop.setBackground(CColor.colorBG2);
		panelLeftTop.setForeground(CColor.colorFG);
		typeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		productLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		freqLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		regionFromLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		regionToLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		warningLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		
		typeLabel.setForeground(CColor.colorFG);
		productLabel.setForeground(CColor.colorFG);
		freqLabel.setForeground(CColor.colorFG);
		regionFromLabel.setForeground(CColor.colorFG);
		regionToLabel.setForeground(CColor.colorFG);
		warningLabel.setForeground(CColor.colorBG5);
		panelLeftTop.setPreferredSize(new Dimension((int)(400*scale), (int)(400*scale)));
		typeLabel.setBounds((int)(20*scale), (int)(40*scale), (int)(100*scale), (int)(30*scale));
		productLabel.setBounds((int)(20*scale), (int)(80*scale), (int)(100*scale), (int)(30*scale));
		freqLabel.setBounds((int)(20*scale), (int)(120*scale), (int)(100*scale), (int)(30*scale));
		regionFromLabel.setBounds((int)(20*scale), (int)(160*scale), (int)(100*scale), (int)(30*scale));
		regionToLabel.setBounds((int)(20*scale), (int)(450*scale), (int)(100*scale), (int)(30*scale));
		warningLabel.setBounds((int)(150*scale), (int)(0*scale), (int)(400*scale), (int)(30*scale));
		
		JScrollPane regionFromListScrollPane = new JScrollPane(regionFromList);
		JScrollPane regionToListScrollPane = new JScrollPane(regionToList);
		
		typeCombo.setBounds((int)(120*scale), (int)(40*scale), (int)(400*scale), (int)(30*scale));
		productCombo.setBounds((int)(120*scale), (int)(80*scale), (int)(400*scale), (int)(30*scale));
		frequencyCombo.setBounds((int)(120*scale), (int)(120*scale), (int)(400*scale), (int)(30*scale));
		regionFromListScrollPane.setBounds((int)(120*scale), (int)(160*scale), (int)(600*scale), (int)(280*scale));
		regionToListScrollPane.setBounds((int)(120*scale), (int)(450*scale), (int)(600*scale), (int)(280*scale));
		
		panelLeftTop.add(warningLabel);
		panelLeftTop.add(typeLabel);
		panelLeftTop.add(typeCombo);
		panelLeftTop.add(productLabel);
		panelLeftTop.add(productCombo);
		panelLeftTop.add(regionFromLabel);
		panelLeftTop.add(regionFromListScrollPane);
		panelLeftTop.add(regionToLabel);
		panelLeftTop.add(regionToListScrollPane);
		panelLeftTop.add(freqLabel);
		panelLeftTop.add(frequencyCombo);
		
		// Only the dark style recolors the two region lists; under any other style they keep the
		// look and feel's colors.
		if(CColor.style.equals("Dark")){
			regionFromList.setBackground(CColor.colorBG2);
			regionToList.setBackground(CColor.colorBG2);
			regionFromList.setForeground(Color.WHITE);
			regionToList.setForeground(Color.WHITE);
		}
		typeCombo.setBackground(Color.WHITE);
		productCombo.setBackground(Color.WHITE);
		frequencyCombo.setBackground(Color.WHITE);
		
		// Both region lists are requested with the same "region" key, so origin and destination
		// are loaded from one option set.
		WebServiceOps.getOpClipperCombo(typeCombo, "type");
		WebServiceOps.getOpClipperCombo(productCombo, "product");
		WebServiceOps.getOpClipperList(regionFromList, "region");
		WebServiceOps.getOpClipperList(regionToList, "region");
		
		// Frequency items are translated display strings, not ClipperOption objects, which is why
		// insertFormula reverses the translation instead of casting.
		frequencyCombo.addItem(SQLiteAPI.getTranslate("Weekly", Jalbevik.lang));
		frequencyCombo.addItem(SQLiteAPI.getTranslate("Monthly", Jalbevik.lang));
		
		// The listener is attached before the default selections below, so selecting the default
		// type during construction already notifies it.
		typeCombo.addActionListener(new ClipperTypeListener(this, regionToLabel, regionToListScrollPane, regionFromLabel));
		
		// A non-editable JComboBox selects only a model item that the new ClipperOption equals; if
		// none does, setSelectedItem returns without changing the selection or firing the
		// listener.
		typeCombo.setSelectedItem(new ClipperOption("flow", "Flow"));
		productCombo.setSelectedItem(new ClipperOption("crude", "Crude"));
		typeCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		productCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		frequencyCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		regionFromList.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		regionToList.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		
		// Multiple-interval selection lets several regions be picked; each picked code becomes one
		// entry in insertFormula's comma list.
		regionFromList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		regionFromList.addMouseListener(new ClipperRegionFromMouseListener(this));
		regionToList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		regionToList.addMouseListener(new ClipperRegionToMouseListener(this));
		regionFromList.setCellRenderer(new ClipperRegionCellRenderer(this));
		regionToList.setCellRenderer(new ClipperRegionCellRenderer(this));
		
        // VERTICAL_WRAP with a visible row count of -1 fills as many rows as the viewport height
        // holds and then wraps into new columns, so long region lists scroll sideways.
        regionFromList.setLayoutOrientation(JList.VERTICAL_WRAP);
        regionFromList.setVisibleRowCount(-1);
        
        regionToList.setLayoutOrientation(JList.VERTICAL_WRAP);
        regionToList.setVisibleRowCount(-1);
		
		panelTop.add(panelLeftTop);
		
		panelBottom.setLayout(null);
		
		JPanel panelBottomLeft = new JPanel();
		panelBottomLeft.setBounds(0, 0, (int)(750*scale), (int)(70*scale));
		panelBottomLeft.setLayout(null);
		
		panelBottomLeft.setBackground(CColor.colorBG2);
		panelBottomLeft.setForeground(CColor.colorFG);
		
		// Unless the flag is set, the two buttons are created under Metal and Nimbus is restored
		// right after; a Swing component takes its UI delegate from the look and feel current at
		// construction, so only these buttons are affected.
		if(!FrmChartFormulaBuilder.fromExcel)
			CommonMethods.setLookFeel("Metal");
		
		okButton = new JButton(SQLiteAPI.getTranslate("OK", Jalbevik.lang));
		cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", Jalbevik.lang));
	
		
		CommonMethods.setLookFeel("Nimbus");
		
		okButton.setForeground(CColor.colorFG);
		cancelButton.setForeground(CColor.colorFG);

		okButton.setBounds((int)(200*scale), (int)(10*scale), (int)(100*scale), (int)(30*scale));
		cancelButton.setBounds((int)(320*scale), (int)(10*scale), (int)(100*scale), (int)(30*scale));
		
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		
		okButton.addActionListener(new ClipperOkListener(this));

		cancelButton.addActionListener(new ClipperCancelListener(this));
		
		panelBottomLeft.add(okButton);
		panelBottomLeft.add(cancelButton);
		
		panelBottom.add(panelBottomLeft);
		
		// Modality set before the caller shows the dialog makes that show call block until the
		// dialog closes.
		dialog.setModal(true);
	}
	
	/**
	 * Reads the current selections and inserts one clipper(...) call as plain text at the caret:
	 * type and product give their option codes, frequency its untranslated word, and each region
	 * list a comma-joined list of selected codes in ascending index order. For example, type flow,
	 * product crude, frequency Weekly, origins A and B and destination C give
	 * clipper("flow","crude","Weekly","A,B","C"); a list with nothing selected contributes an
	 * empty string.
	 */
	void insertFormula() {
		StyledDocument doc = editorPane.getStyledDocument();
		String type = ((ClipperOption) typeCombo.getSelectedItem()).getCode();
		String product = ((ClipperOption) productCombo.getSelectedItem()).getCode();
		// reverseTranslate maps the displayed, translated label back to the untranslated word the
		// formula needs.
		String frequency = SQLiteAPI.reverseTranslate(frequencyCombo.getSelectedItem().toString(), Jalbevik.lang);
		int[] fromIndices = regionFromList.getSelectedIndices();
		int[] toIndices = regionToList.getSelectedIndices();
		
		StringJoiner fromJoiner = new StringJoiner(",");
		StringJoiner toJoiner = new StringJoiner(",");
		for (int i = 0; i < fromIndices.length; i++) {
			fromJoiner.add(((ClipperOption) regionFromList.getModel().getElementAt(fromIndices[i])).getCode());
		}
		for (int i = 0; i < toIndices.length; i++) {
			toJoiner.add(((ClipperOption) regionToList.getModel().getElementAt(toIndices[i])).getCode());
		}
		
		try {
			// flow trends take both the origin and the destination regions
			if (type.equals("flow")) {
				doc.insertString(editorPane.getCaretPosition(), "clipper(\"" + type + "\",\"" + product + "\",\"" + frequency + "\",\"" + fromJoiner.toString() + "\",\"" + toJoiner.toString() + "\")", null);
				return;
			}
			// Every type other than flow gets four arguments, so any destination selection is left
			// out.
			doc.insertString(editorPane.getCaretPosition(), "clipper(\"" + type + "\",\"" + product + "\",\"" + frequency + "\",\"" + fromJoiner.toString() + "\")", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
