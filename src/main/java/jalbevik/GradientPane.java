package jalbevik;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLayeredPane;

public class GradientPane extends JLayeredPane { 
	@Override
	protected void paintComponent(Graphics g) { 
		super.paintComponent(g); 
		// w holds the height and h the width; fillRect receives them in swapped order, so it
		// covers the whole component.
		int w = this.getHeight();
		int h = this.getWidth();
		GradientPaint gp = CColor.gradientPaint2;
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setPaint(gp); 
		g2d.fillRect(0, 0, h, w); 
	} 
} // End GradientPane class.
