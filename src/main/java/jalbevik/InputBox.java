/*
 * Shows a modal, borderless text-entry box with its own title row, a " X " close label, a prompt,
 * a wrapping text area and OK and Cancel buttons. The constructor builds the box, places it at
 * point p, packs it and shows it. Because the box is modal, the call to setVisible blocks, so the
 * constructor returns only after the box is hidden or disposed. The close, OK and Cancel listeners
 * each receive both this box and the parent dialog, and the mouse and motion listeners receive
 * this box. The caller then reads the entered text through getSelectionValue.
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class InputBox extends JDialog {

	/**
	 * Always refers to this box itself, set first in the constructor; the constructor parameter of
	 * the same name is the parent window.
	 */
	JDialog dialog;

	/**
	 * The drag offsets are not written in this class; they are left to the mouse listeners that
	 * receive this box.
	 */
	int dragOffsetX;

	int dragOffsetY;

	JTextArea textArea;

	private JButton okButton = new JButton(SQLiteAPI.getTranslate("OK", Jalbevik.lang));

	private JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", Jalbevik.lang));

	/**
	 * Display scale factor, read once per box; every pixel size and font below is multiplied by
	 * it.
	 */
	private float scale = CommonMethods.getScale();

	/**
	 * 文本输入框
	 * @param dialog 主界面
	 * @param p 位置
	 * @param title 标题
	 * @param label 提示
	 * @param initString 初始字符串
	 */

	public InputBox(final JDialog dialog, Point p, String title, String label, String initString) {
		
		
		// The parameter shadows the field, so from here on this.dialog is the box and the plain
		// dialog is the parent.
		this.dialog = this;
		this.dialog.setModal(true);
		this.dialog.setAlwaysOnTop(true);
		this.dialog.toFront();
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		JPanel panel3 = new JPanel();
		JPanel panel4 = new JPanel();
		panel2.setLayout(new BorderLayout());
		JLabel jl = new JLabel(label);
		jl.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		jl.setForeground(CColor.colorBG5);
		panel2.setBackground(CColor.colorBG2);
		panel2.setForeground(CColor.colorFG);
		panel3.setBackground(CColor.colorBG2);
		panel3.setForeground(CColor.colorFG);
		panel4.setBackground(CColor.colorBG2);
		panel4.setForeground(CColor.colorFG);
		panel1.setBackground(CColor.colorBG2);
		textArea = new JTextArea(initString);
		textArea.setLineWrap(true);
		textArea.setBackground(Color.WHITE);
		textArea.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		textArea.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));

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
		Xlabel.addMouseListener(new InputBoxCloseListener(this, dialog));

		// Must run before the box becomes displayable, which is why it comes ahead of pack and
		// setVisible.
		this.dialog.setUndecorated(true);
		this.dialog.getContentPane().add(jPane, BorderLayout.NORTH);
		jPane.add(labelpane, BorderLayout.NORTH);
		jPane.add(panel1, BorderLayout.CENTER);
		jPane.add(panel4, BorderLayout.SOUTH);
		okButton.setForeground(CColor.colorFG);
		cancelButton.setForeground(CColor.colorFG);
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		okButton.addActionListener(new InputBoxOkListener(this, dialog));
		cancelButton.addActionListener(new InputBoxCancelListener(this, dialog));
		panel4.add(okButton);
		panel4.add(cancelButton);
		this.dialog.setTitle(title);

		// 字符串封装面板
		panel1.setLayout(new BorderLayout());
		panel1.add(jl, BorderLayout.NORTH);
		panel1.add(panel2, BorderLayout.CENTER);

		// 控件尺寸
		panel2.setLayout(null);
		JScrollPane scrollPane = new JScrollPane(textArea); // 滚动控件
		panel2.add(scrollPane);
		panel2.setPreferredSize(new Dimension((int) (220 * scale), (int) (100 * scale)));
		scrollPane.setSize(new Dimension((int) (190 * scale), (int) (100 * scale)));
		textArea.setSize(new Dimension((int) (190 * scale), (int) (100 * scale)));
		scrollPane.setLocation((int) (10 * scale), (int) (10 * scale));

		// 鼠标事件
		this.dialog.addMouseListener(new InputBoxMouseListener(this));
		this.dialog.addMouseMotionListener(new InputBoxMotionListener(this));
		
		
		this.dialog.setLocationRelativeTo(dialog);
		// Replaces the position just derived from the parent, so the box opens at the caller's
		// point p.
		this.dialog.setLocation((int) p.getX(), (int) p.getY());
		// Sizes the box from its preferred sizes while keeping the location; it must come before
		// setVisible so the box first appears at its packed size.
		this.dialog.pack();
		// Blocks here until the modal box is hidden, so the validate below runs only afterwards.
		this.dialog.setVisible(true);
		this.dialog.validate();
	}

	/**
	 * Returns the text as it stands, whichever way the box was closed; null comes back only while
	 * textArea is still unset.
	 */
	public String getSelectionValue() {
		if(textArea == null)
			return null;
		return this.textArea.getText();
	}

}
