/*
 * A split pane whose divider size is set to 1 pixel, but after each layout the divider component's
 * bounds are widened into a 9-pixel strip centred on it. The mouse area is therefore wider than
 * the drawn line. updateUI installs SplitPaneWithZeroSizeDividerUI in place of the look-and-feel's
 * UI.
 */
package jalbevik;

import java.awt.Rectangle;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * 隐藏JSplitPane中的分割线
 */
public class JSplitPaneNoDivider extends JSplitPane
{
    private int dividerSize = 9;
    int dividerOffset = 4;
    public JSplitPaneNoDivider()
    {
        super();
        this.setDividerSize(1);
        this.setContinuousLayout(true);
    }
    @Override
    public void layout()
    {
        super.layout();
        BasicSplitPaneDivider divider = ((BasicSplitPaneUI)this.getUI()).getDivider();
        Rectangle r = divider.getBounds();
        if(this.orientation == JSplitPane.HORIZONTAL_SPLIT)
        {
            // With a divider at x=200, the bounds become x=196 with width 9, covering pixels 196
            // through 204 around the 1-pixel line.
            r.x -= dividerOffset;
            r.width = dividerSize;
        }
        else
        {
            r.y -= dividerOffset;
            r.height = dividerSize;
        }
        divider.setBounds(r);
    }
    @Override
    public void updateUI()
    {
        setUI(new SplitPaneWithZeroSizeDividerUI(this));
        revalidate();
    }
}
