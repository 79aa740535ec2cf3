/*
 * Renders tree nodes that hold FileStore objects: the label shows the pair's value, and an icon
 * chosen from the pair's key is scaled to the tree's font. Each call loads the icons from the
 * files folder, derives the ratio, and passes the chosen icon through scaleIcon, which repaints it
 * into a new ARGB image. The scale given to the constructor sizes only the label, not the icons.
 */
package jalbevik;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Same rendering as TreeCellRenderer, but the icon is picked by key category.
 */
public class InternalTreeCellRenderer extends DefaultTreeCellRenderer {

	private String imagePath = new StringBuilder().append(CommonMethods.getCurr()).append("/files/").toString();

	private String logoPath = new StringBuilder().append(imagePath).append("curveserieslogo.png").toString();
	private String ribbonPath = new StringBuilder().append(imagePath).append("ribbonSeries.png").toString();
	private String openFolderPath = new StringBuilder().append(imagePath).append("folderopen.png").toString();
	private String closedFolderPath = new StringBuilder().append(imagePath).append("folderclose.png").toString();
	private String supPath = new StringBuilder().append(imagePath).append("sup.png").toString();
	private String pubPath = new StringBuilder().append(imagePath).append("pub.png").toString();
	private String userPath = new StringBuilder().append(imagePath).append("user.png").toString();

	/**
	 * Multiplies only the fixed label sizes.
	 */
	private float scale = 1;

	public InternalTreeCellRenderer(float scale) {
		this.scale = scale;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		JLabel comp = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// Every node's user object must be a FileStore; the text comes from its key-value pair.
		Object o = node.getUserObject();
		FileStore file = (FileStore) o;
		KeyValuePair p = file.pair;
		comp.setText(p.getValue());
		comp.setSize(new Dimension((int) (200 * scale), (int) (30 * scale)));

		Font font = UIManager.getFont("Tree.font");
		Font font2 = tree.getFont();
		// The ratio is tree font size over default Tree.font size times 0.2; for example, 18 over
		// 12 gives 0.3.
		double ratio = ((double) font2.getSize2D() / font.getSize2D()) * (0.20);

		// Icons are built anew on each render call.
		ImageIcon icon = new ImageIcon(ribbonPath);
		ImageIcon icon2 = new ImageIcon(closedFolderPath);
		ImageIcon icon3 = new ImageIcon(openFolderPath);

		ImageIcon user = new ImageIcon(userPath);

		ImageIcon sup = new ImageIcon(supPath);

		ImageIcon pub = new ImageIcon(pubPath);

		// Checks run in order and the first match wins: a "TABLE" suffix, then exact "public" or
		// "personal", then bar-free keys, then "public|x".
		if (p.getKey().endsWith("TABLE")) {
			this.setIcon(scaleIcon(icon, ratio, tree));
		} else if (p.getKey().equals("public")) {
			this.setIcon(scaleIcon(pub, ratio, tree));
		} else if (p.getKey().equals("personal")) {
			this.setIcon(scaleIcon(user, ratio, tree));
		} else if (!WebServiceAPI.userKey.equals(p.getKey()) && !p.getKey().contains("|")) {
			this.setIcon(scaleIcon(sup, ratio, tree));
		} else if (p.getKey().startsWith("public|") && CommonMethods.countOccurences(p.getKey(), "|") == 1) {
			this.setIcon(scaleIcon(user, ratio, tree));
		} else {
			this.setClosedIcon(scaleIcon(icon2, ratio, tree));
			this.setOpenIcon(scaleIcon(icon3, ratio, tree));
			// Leaves that match no category are drawn with the closed folder icon.
			if (leaf) {
				this.setIcon(scaleIcon(icon2, ratio, tree));
			}
		}

		// The width is widened to 1500 times the scale while the label's height is kept.
		comp.setPreferredSize(new Dimension((int) (1500 * scale), comp.getHeight()));

		this.setTextSelectionColor(CColor.colorBG5);
		this.setTextNonSelectionColor(CColor.colorFG);
		return comp;
	}

	/**
	 * Same rule as the other renderer: sides round up and must each be at least 1.
	 */
	private static Icon scaleIcon(Icon ii, double ratio, JTree v) {
		Icon ss = ii;

		int w = ii.getIconWidth();
		int h = ii.getIconHeight();
		// For a 16 by 16 icon and ratio 0.3, each side is ceil(4.8) = 5, and the graphics scale
		// shrinks the painting to fit.
		int neww = (int) Math.ceil(w * ratio);
		int newh = (int) Math.ceil(h * ratio);

		BufferedImage result = new BufferedImage(neww, newh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.scale(ratio, ratio);
		ss.paintIcon(v, g, 0, 0);
		g.dispose();
		ImageIcon icon = new ImageIcon(result);
		return icon;
	}

}
