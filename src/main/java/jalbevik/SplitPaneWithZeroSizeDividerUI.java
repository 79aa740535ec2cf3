/*
 * A split-pane UI whose default divider is a NoDividerSplitPaneDivider built for the owning
 * JSplitPaneNoDivider; that pane's updateUI installs a fresh instance each time it runs.
 */
package jalbevik;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class SplitPaneWithZeroSizeDividerUI
extends BasicSplitPaneUI
{
    private JSplitPaneNoDivider owner;
    SplitPaneWithZeroSizeDividerUI( JSplitPaneNoDivider owner) 
    {
        super();
        this.owner = owner;
    }
    @Override
    public BasicSplitPaneDivider createDefaultDivider()
    {
        return new NoDividerSplitPaneDivider(owner, this);
    }
}
