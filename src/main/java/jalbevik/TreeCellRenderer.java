/*
 * Draws tree rows whose user objects are FileStore, using the pair's value as the text. Keys
 * containing "::" get the fx or ribbon icon, depending on useFx, and other rows get folder icons.
 * Each icon is redrawn at a size set by the tree's font relative to the default tree font, and the
 * row sizes are multiplied by scale.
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

public class TreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Every image path is resolved under CommonMethods.getCurr() plus "/files/".
	 */
	private String imagePath = (CommonMethods.getCurr()) + "/files/";
	private String logoPath = new StringBuilder().append(imagePath).append("curveserieslogo.png").toString();
	private String ribbonPath = new StringBuilder().append(imagePath).append("ribbonSeries.png").toString();
	private String openFolderPath = new StringBuilder().append(imagePath).append("folderopen.png").toString();
	private String closedFolderPath = new StringBuilder().append(imagePath).append("folderclose.png").toString();
	private String fxPath;
	private boolean useFx = false;
	private float scale = 1;

	public TreeCellRenderer(boolean useFx, float scale) {
		this.useFx = useFx;
		this.scale = scale;

	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {

		JLabel comp = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object o = node.getUserObject();
		// Every node must carry a FileStore user object, or this cast throws ClassCastException.
		FileStore file = (FileStore) o;
		KeyValuePair p = file.pair;
		comp.setSize(new Dimension((int) (200 * scale), (int) (30 * scale)));
		comp.setText(p.getValue());
		Font font = UIManager.getFont("Tree.font");
		Font font2 = (tree).getFont();
		// Example: a 24-point tree font against a 12-point default gives 2 × 0.20 = 0.4, so a
		// 64-pixel icon is drawn at ceil(25.6) = 26 pixels.
		double ratio = ((double) font2.getSize2D() / font.getSize2D()) * (0.20);

		ImageIcon icon = new ImageIcon(ribbonPath);
		ImageIcon icon2 = new ImageIcon(closedFolderPath);
		ImageIcon icon3 = new ImageIcon(openFolderPath);

		// The fx image is chosen again on each call, so a change of CColor.style shows on the next
		// repaint.
		if (CColor.style.equals("Dark")) {
			fxPath = new StringBuilder().append(imagePath).append("fxo.png").toString();
		} else {
			fxPath = new StringBuilder().append(imagePath).append("fx.png").toString();
		}

		ImageIcon fx = new ImageIcon(fxPath);
		if (p.getKey().contains("::")) {

			if (useFx) {
				this.setIcon(scaleIcon(fx, ratio, tree));
			} else {
				this.setIcon(scaleIcon(icon, ratio, tree));
			}
		} else {
			// super has already picked this row's icon from the open and closed icons stored by
			// earlier calls. Setting them here updates what later rows use, and a folder that is a
			// leaf gets the closed-folder icon directly.
			this.setClosedIcon(scaleIcon(icon2, ratio, tree));
			this.setOpenIcon(scaleIcon(icon3, ratio, tree));
			if (leaf) {
				this.setIcon(scaleIcon(icon2, ratio, tree));
			}
		}
		// The height is the 30 * scale set above; the wide width lets long labels extend instead
		// of being cut.
		comp.setPreferredSize(new Dimension((int) (1500 * scale), comp.getHeight()));

		this.setTextSelectionColor(CColor.colorBG5);
		this.setTextNonSelectionColor(CColor.colorFG);
		return comp;
	}

	/**
	 * Paints the original icon into a new ARGB image of ceil(width × ratio) by ceil(height ×
	 * ratio), with the graphics scaled by the same ratio so that the whole icon fits.
	 */
	private static Icon scaleIcon(Icon ii, double ratio, JTree v) {
		Icon ss = ii;

		int w = ii.getIconWidth();
		int h = ii.getIconHeight();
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
