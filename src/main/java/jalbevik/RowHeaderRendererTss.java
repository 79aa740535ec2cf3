/*
 * Draws each row header of a table as a centred, checkbox-styled cell whose icon shows that row's
 * group state. For each row index it scans the group list for an entry whose first element equals
 * the row. It then picks the blank icon when the second element is 0, and otherwise the minus or
 * plus icon by whether the third element is 1. The cell's height copies the table's height for
 * that row, and its width is 20 scaled units.
 */
package jalbevik;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;

public class RowHeaderRendererTss extends JCheckBox implements ListCellRenderer {
	private JTable table;
	private String imageDir = CommonMethods.getCurr() + "/files/";
	private float scale = CommonMethods.getScale();
	/**
	 * Each entry is an ArrayList of numeric strings read as [row, flag, state]; they go through
	 * Integer.parseInt, so a non-numeric entry throws NumberFormatException while rendering.
	 */
	public List group;
	public ArrayList rowheight = new ArrayList();

	RowHeaderRendererTss(JTable table, List group) {

		this.table = table;
		this.group = group;
		JTableHeader header = this.table.getTableHeader();
		setOpaque(false);

		LineBorder lineBorder = new LineBorder(CColor.colorBG2.brighter().brighter());
		setBorderPainted(true);
		setBorder(lineBorder);
		setHorizontalAlignment(JLabel.CENTER);
		setForeground(CColor.colorFG);
		setBackground(CColor.colorBG2);
		setFont(header.getFont());
		setDoubleBuffered(true);

	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int active, boolean isSelected,
			boolean cellHasFocus) {
		// The single renderer instance is reused for every row, so the icon is reset to blank
		// first; rows with no matching entry, or a null group list, keep it.
		setIcon(CommonMethods.resizeIcon(new ImageIcon(imageDir + "blank.png"), (int) (15 * scale), (int) (15 * scale)));
		if (group != null) {
			// The loop never breaks, so if several entries name the same row, the last one decides
			// the icon.
			for (int gi = 0; gi <= group.size() - 1; gi++) {
				if (Integer.parseInt((String) ((ArrayList) group.get(gi)).get(0)) == active) {
					if (Integer.parseInt((String) ((ArrayList) group.get(gi)).get(1)) == 0) {
						setIcon(CommonMethods.resizeIcon(new ImageIcon(imageDir + "blank.png"), (int) (15 * scale), (int) (15 * scale)));
					} else {
						if (Integer.parseInt((String) ((ArrayList) group.get(gi)).get(2)) == 1) {
							setIcon(CommonMethods.resizeIcon(new ImageIcon(imageDir + "groupminus.png"), (int) (15 * scale), (int) (15 * scale)));
						} else { 
							setIcon(CommonMethods.resizeIcon(new ImageIcon(imageDir + "groupplus.png"),  (int) (15 * scale), (int) (15 * scale)));
						   }
					}
				}
			}

		}

		setText((value == null) ? "" : value.toString());
		// The row index passed in as active sets the preferred height, keeping each header aligned
		// with its table row even when rows have different heights.
		setPreferredSize(new Dimension((int) (20 * scale), table.getRowHeight(active)));
		return this;
	}

	public void setgroup(List group) {
		this.group = group;
		validate();
	}
}
