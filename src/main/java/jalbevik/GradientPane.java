/*
 * A layered pane that fills its whole area with CColor's shared gradient.
 */
package jalbevik;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLayeredPane;

public class GradientPane extends JLayeredPane { 
	@Override
	protected void paintComponent(Graphics g) { 
		// super paints first, so the gradient fill drawn afterwards covers anything super painted
		// underneath it.
		super.paintComponent(g); 
		int w = this.getWidth();
		int h = this.getHeight();
		GradientPaint gp = CColor.gradientPaint2;
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setPaint(gp); 
		g2d.fillRect(0, 0, w, h); 
	} 
} // End GradientPane class.
