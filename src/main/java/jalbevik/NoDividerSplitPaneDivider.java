package jalbevik;

import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/** The divider of a JSplitPaneNoDivider: no border, a line of one pixel across its wider grab area. */
class NoDividerSplitPaneDivider extends BasicSplitPaneDivider {
    private final JSplitPaneNoDivider owner;

    NoDividerSplitPaneDivider(JSplitPaneNoDivider owner, SplitPaneWithZeroSizeDividerUI ui) {
        super(ui);
        this.owner = owner;
        setBorder(null);
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(CColor.colorBG4);
        if (owner.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
            g.drawLine(owner.dividerOffset, 0, owner.dividerOffset, getHeight());
        } else {
            g.drawLine(0, owner.dividerOffset, getWidth(), owner.dividerOffset);
        }
    }
}
