/*
 * Shows a modal, borderless box with two labelled, wrapping text areas stacked in a grid, plus a
 * title row, a close label and OK and Cancel buttons. The constructor builds the box, places it at
 * point p, packs it, and then blocks in setVisible until the box is hidden. The OK, Cancel and
 * close listeners receive this box and the parent dialog, and the mouse and motion listeners
 * receive this box. getSelectionValue returns both texts joined by "@|+", the same separator that
 * appears in the history threads' tree keys.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

public class InputBox2 extends JDialog {

	/**
	 * Set to this box in the constructor; the constructor parameter named dialog is the parent
	 * window.
	 */
	JDialog dialog;

	int dragOffsetX;

	int dragOffsetY;

	JTextArea textArea1;
	
	JTextArea textArea2;
	
	private JButton okButton = new JButton(SQLiteAPI.getTranslate("OK", Jalbevik.lang));

	private JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", Jalbevik.lang));

	/**
	 * Display scale factor, read once per box and applied to every font below.
	 */
	private float scale = CommonMethods.getScale();

	/**
	 * 双文本输入框
	 * @param dialog 主界面
	 * @param p 位置
	 * @param title 标题
	 * @param label1 第一个提示
	 * @param label2 第二个提示
	 * @param initString1 第一个初始字符串
	 * @param initString2 第二个初始字符串
	 */

	public InputBox2(final JDialog dialog, Point p, String title, String label1, String label2, String initString1, String initString2) {
		
		
		// The parameter shadows the field, so this.dialog is the box and the plain dialog is the
		// parent.
		this.dialog = this;
		this.dialog.setModal(true);
		this.dialog.setAlwaysOnTop(true);
		this.dialog.toFront();
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		JPanel panel3 = new JPanel();
		JPanel panel4 = new JPanel();
		JPanel panel5 = new JPanel();
		JPanel panel6 = new JPanel();
		panel2.setLayout(new BorderLayout());
		JLabel jl1 = new JLabel(label1);
		JLabel jl2 = new JLabel(label2);
		
		jl1.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		jl2.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		
		jl1.setForeground(CColor.colorBG5);
		jl2.setForeground(CColor.colorBG5);
		
		panel6.setBackground(CColor.colorBG2);
		panel6.setForeground(CColor.colorFG);
		panel2.setBackground(CColor.colorBG2);
		panel2.setForeground(CColor.colorFG);
		panel3.setBackground(CColor.colorBG2);
		panel4.setBackground(CColor.colorBG2);
		panel4.setForeground(CColor.colorFG);
		panel5.setBackground(CColor.colorBG2);
		panel5.setForeground(CColor.colorFG);
		panel1.setBackground(CColor.colorBG2);
		
		textArea1 = new JTextArea(initString1);
		textArea1.setLineWrap(true);
		textArea1.setBackground(Color.WHITE);
		textArea1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		
		textArea2 = new JTextArea(initString2);
		textArea2.setLineWrap(true);
		textArea2.setBackground(Color.WHITE);
		textArea2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		
		textArea1.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		textArea2.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));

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
		Xlabel.addMouseListener(new InputBox2CloseListener(this, dialog));

		// Must run before the box becomes displayable; here it precedes pack and setVisible.
		this.dialog.setUndecorated(true);
		this.dialog.getContentPane().add(jPane, BorderLayout.NORTH);
		jPane.add(labelpane, BorderLayout.NORTH);
		jPane.add(panel1, BorderLayout.CENTER);
		jPane.add(panel5, BorderLayout.SOUTH);
		okButton.setForeground(CColor.colorFG);
		cancelButton.setForeground(CColor.colorFG);
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		okButton.addActionListener(new InputBox2OkListener(this, dialog));
		cancelButton.addActionListener(new InputBox2CancelListener(this, dialog));
		panel5.add(okButton);
		panel5.add(cancelButton);
		this.dialog.setTitle(title);

		
		// One constraints object is reused for all four rows, so any field not reset keeps its
		// last value; the ipadx and ipady of 40 set for row 1 therefore also apply to the label in
		// row 2.
		GridBagConstraints sc = new GridBagConstraints();
		
		// 字符串封装面板
		panel1.setLayout(new GridBagLayout());
		sc.fill = GridBagConstraints.HORIZONTAL;
		// Row weights decide how extra height is shared once the box is taller than its packed
		// size: rows 0 and 2 weigh 0.5 and rows 1 and 3 weigh 2.0, so of 100 spare pixels each
		// label row gets 10 and each text row gets 40.
		sc.weighty = 0.5;
		sc.gridwidth = 2;
		sc.gridx = 0; // 第0列
		sc.gridy = 0; // 第0行
		panel1.add(jl1, sc);
		
		sc.fill = GridBagConstraints.HORIZONTAL;
		sc.weighty = 2.0;
		sc.gridwidth = 2;
		sc.ipadx = 40;
		sc.ipady = 40;
		sc.gridx = 0;
		sc.gridy = 1; // 第1行
		// The first text area goes straight into the grid inside its scroll pane, while the second
		// is wrapped in panel4 below.
		panel1.add(new JScrollPane(textArea1), sc);
		
		
		
		// 字符串封装面板
		sc.fill = GridBagConstraints.HORIZONTAL;
		sc.weighty = 0.5;
		sc.gridwidth = 2;
		sc.gridx = 0; // 第0列
		sc.gridy = 2; // 第2行
		panel1.add(jl2, sc);
		
		sc.fill = GridBagConstraints.HORIZONTAL;
		sc.weighty = 2.0;
		sc.gridwidth = 2;
		sc.ipadx = 40;
		sc.ipady = 40;
		sc.gridx = 0;
		sc.gridy = 3; // 第3行
		panel1.add(panel4, sc);
		
		JScrollPane scrollPane2 = new JScrollPane(textArea2); // 滚动控件
		// The BorderLayout stretches the second scroll pane to fill whatever cell size the grid
		// gives panel4.
		panel4.setLayout(new BorderLayout());
		panel4.add(scrollPane2, BorderLayout.CENTER);
		
		// 鼠标事件
		this.dialog.addMouseListener(new InputBox2MouseListener(this));
		this.dialog.addMouseMotionListener(new InputBox2MotionListener(this));
		
		
		this.dialog.setLocationRelativeTo(dialog);
		// Replaces the position just derived from the parent, so the box opens at point p.
		this.dialog.setLocation((int) p.getX(), (int) p.getY());
		this.dialog.pack();
		// Blocks until the modal box is hidden; the validate below runs only afterwards.
		this.dialog.setVisible(true);
		this.dialog.validate();
	}

	/**
	 * Joins the two texts with "@|+", so "abc" and "de" give "abc@|+de"; the result splits back
	 * into exactly two parts only when the first text does not contain the separator. The texts
	 * are returned whichever way the box was closed.
	 */
	public String getSelectionValue() {
		if(this.textArea1 == null || this.textArea2 == null)
			return null;
		return this.textArea1.getText() + "@|+" + this.textArea2.getText();
	}

}
