/*
 * Paints CColor.gradientPaint2 over the viewport's whole area each time it paints, on top of what
 * the superclass drew. Being opaque, it must cover every pixel itself.
 */
package jalbevik;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JViewport;

public class TransparentViewport extends JViewport {
	public TransparentViewport() {
		setOpaque(true);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		int w = getWidth();
		int h = getHeight();

		g2.setPaint(CColor.gradientPaint2);
		g2.fillRect(0, 0, w, h);
	}
}
