/*
 * Fills a caller-supplied dialog with a title row, a close label, a prompt, a scrollable list of
 * the given strings and OK and Cancel buttons, then shows that dialog modally. The field
 * this.dialog holds the parent parameter, not this object. As a result, the panel, modality, size,
 * location and visibility are all applied to the passed-in dialog, while this constructor never
 * shows the ListSelect itself. The list, OK, Cancel and close listeners get both this object and
 * the dialog. Once the modal dialog is hidden, the caller reads the choice through
 * getSelectionValue or getSelectionIndex.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class ListSelect extends JDialog {
	JDialog dialog;

	int dragOffsetX;

	int dragOffsetY;

	/**
	 * The list holds the given strings; both getters read its current selection.
	 */
	JList list;

	private JButton okButton = new JButton(SQLiteAPI.getTranslate("OK", Jalbevik.lang));

	private JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", Jalbevik.lang));

	private float scale = CommonMethods.getScale();

	/**
	 * 列表选择框
	 * @param dialog 主界面
	 * @param p 位置
	 * @param arrays 列表数组
	 * @param title 标题
	 * @param label 提示
	 */

	public ListSelect(JDialog dialog, Point p, String[] arrays, String title, String label) {
		// Runs before any component is created, so whatever look and feel
		// CommonMethods.setLookFeel installs applies to every component built below.
		CommonMethods.setLookFeel("Nimbus");
		// Holds the passed-in window rather than this object, so every later this.dialog call
		// configures and shows the caller's dialog.
		this.dialog = dialog;
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		JPanel panel3 = new JPanel();
		JLabel jl = new JLabel(label);
		jl.setForeground(CColor.colorFG);
		panel2.setBackground(CColor.colorBG2);
		panel2.setForeground(CColor.colorFG);
		panel3.setBackground(CColor.colorBG2);
		panel3.setForeground(CColor.colorFG);
		panel1.setBackground(CColor.colorBG2);
		list = new JList(arrays);
		list.setBackground(Color.WHITE);
		list.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		list.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		// Mouse events on the list go to a listener that, like the buttons' listeners, receives
		// this object and the dialog.
		list.addMouseListener(new ListSelectItemListener(this, dialog));

		// 边框面板
		JPanel jPane = new JPanel();
		jPane.setLayout(new BorderLayout());
		jPane.setBorder(new LineBorder(CColor.colorFG, 1));
		jPane.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, CColor.colorBG4));

		// 标题面板
		JLabel Xlabel = new JLabel(" X ");
		JLabel Tlabel = new JLabel(title);
		Xlabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
		Xlabel.setForeground(CColor.colorFG);
		Tlabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
		Tlabel.setForeground(CColor.colorFG);
		JPanel labelpane = new JPanel();
		labelpane.setLayout(new BorderLayout());
		labelpane.add(Xlabel, BorderLayout.EAST);
		labelpane.add(Tlabel, BorderLayout.WEST);
		labelpane.setBackground(CColor.colorBG2);
		Xlabel.addMouseListener(new ListSelectCloseListener(this, dialog));

		jPane.add(labelpane, BorderLayout.NORTH);
		jPane.add(panel1, BorderLayout.CENTER);
		jPane.add(panel3, BorderLayout.SOUTH);
		okButton.setForeground(CColor.colorFG);
		cancelButton.setForeground(CColor.colorFG);
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		okButton.addActionListener(new ListSelectOkListener(this, dialog));
		cancelButton.addActionListener(new ListSelectCancelListener(this, dialog));
		panel3.add(okButton);
		panel3.add(cancelButton);

		// 提示与列表面板
		panel1.setLayout(new BorderLayout());
		panel1.add(jl, BorderLayout.NORTH);
		panel1.add(panel2, BorderLayout.CENTER);

		// 控件尺寸
		panel2.setLayout(null);
		JScrollPane scrollPane = new JScrollPane(list);
		panel2.add(scrollPane);
		panel2.setPreferredSize(new Dimension((int) (310 * scale), (int) (210 * scale)));
		panel3.setPreferredSize(new Dimension((int) (310 * scale), (int) (50 * scale)));
		scrollPane.setSize(new Dimension((int) (290 * scale), (int) (200 * scale)));
		list.setSize(new Dimension((int) (290 * scale), (int) (200 * scale)));
		scrollPane.setLocation((int) (10 * scale), (int) (10 * scale));

		this.dialog.add(jPane);
		this.dialog.setModal(true);
		this.dialog.setAlwaysOnTop(true);
		// Setting the dialog undecorated is only allowed while it is not displayable, so the
		// passed-in dialog must not have been shown or packed before.
		this.dialog.setUndecorated(true);

		this.dialog.addMouseListener(new ListSelectMouseListener(this));
		this.dialog.addMouseMotionListener(new ListSelectMotionListener(this));
		// The window is sized directly rather than packed; at scale 1.2 it is 372x330.
		this.dialog.setSize((int) (310 * scale), (int) (275 * scale));
		this.dialog.setPreferredSize(new Dimension((int) (310 * scale), (int) (275 * scale)));
		this.dialog.setTitle(title);
		this.dialog.setLocation((int) p.getX(), (int) p.getY());
		// Blocks here until the modal dialog is hidden; only then does the constructor return.
		this.dialog.setVisible(true);
	}

	/**
	 * Casts the selected element to String and returns null when no item is selected.
	 */
	public String getSelectionValue() {
		return (String) this.list.getSelectedValue();
	}

	/**
	 * Returns -1 when no item is selected.
	 */
	public int getSelectionIndex() {
		return this.list.getSelectedIndex();
	}
}
