/*
 * A BrowserPanel whose tool tips get a thin dark grey line border and an Arial Unicode MS font
 * resized by the inherited scale.
 */
package jalbevik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JToolTip;

final class BrowserToolTipPanel extends BrowserPanel {

	BrowserToolTipPanel(final MaximisablePanel maximisablePanel, final JFrame frame) {
		super(frame);
	}
	
	
	@Override
	public JToolTip createToolTip() {
		JToolTip toolTip = super.createToolTip();
		toolTip.setBorder(BorderFactory.createLineBorder(new Color(76, 79, 83)));
		// Size 14 is passed through resizeFont with the panel's scale, so tool tip text grows with
		// the display scale.
		toolTip.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		return toolTip;
	}
}
