/*
 * Browser panel whose tooltips get a dark grey line border and a 14-point Arial Unicode MS font
 * resized by the scale factor.
 */
package jalbevik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JToolTip;

final  class TooltipPanel extends BrowserPanel {
    TooltipPanel(MaximisablePanel panel, JFrame frame) {
        super(frame);
    }
    
    @Override
    public final JToolTip createToolTip() {
        // Starts from the default tooltip, so only its border and font differ.
        JToolTip tip=super.createToolTip();
        tip.setBorder(BorderFactory.createLineBorder(new Color(76,79,83)));
        tip.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
        return tip;
    }
}
