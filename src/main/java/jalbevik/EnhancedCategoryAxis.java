/*
 * A category axis that labels only some of its ticks, so long category lists do not crowd the
 * axis.
 */
package jalbevik;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryTick;
import org.jfree.chart.text.TextBlock;
import org.jfree.chart.ui.RectangleEdge;

public class EnhancedCategoryAxis extends CategoryAxis {
	/**
	 * The number of groups to split the ticks into; zero keeps every label.
	 */
	public int labeledTicks;

     public EnhancedCategoryAxis(int labeled) {
		this.labeledTicks = labeled;
		}

     public EnhancedCategoryAxis(int labeled, String label) {
		super(label);
		this.labeledTicks = labeled;
	}

     public void setTicksCount(int ticksCount) {
		labeledTicks = ticksCount;
		// Fires a change event so any chart listening to this axis redraws with the new spacing.
		this.fireChangeEvent();
	}

    @Override
     public List refreshTicks(Graphics2D g2, AxisState state, Rectangle2D dataArea, RectangleEdge edge) {
		List ticks = super.refreshTicks(g2, state, dataArea, edge);
		if (ticks.isEmpty() || labeledTicks == 0) {
			return ticks;
		}

		// With 12 ticks and labeledTicks 4, groupSize is 3, so ticks 3, 6 and 9 keep their labels.
		// If labeledTicks exceeds the tick count or is negative, groupSize is zero or less and
		// every label is kept.
		int groupSize = ticks.size() / labeledTicks;
		if (groupSize <= 0) {
			return ticks;
		}
		List newTicks = new ArrayList(ticks.size());
		CategoryTick tick = (CategoryTick) ticks.get(0);
		// The first tick is always blanked, even though 0 % groupSize is 0.
		newTicks.add(new CategoryTick(tick.getCategory(), new TextBlock(), tick.getLabelAnchor(), 
				tick.getRotationAnchor(), tick.getAngle()));
		for (int i=1; i < ticks.size(); i++) {
			tick = (CategoryTick) ticks.get(i);
			if ((i % groupSize == 0)) {
				newTicks.add(tick);
			} else {
				// A blank TextBlock keeps the tick's place and anchors but draws no text.
				newTicks.add(new CategoryTick(tick.getCategory(), new TextBlock(), tick.getLabelAnchor(),
						tick.getRotationAnchor(), tick.getAngle()));
			}
		}
		return newTicks;
	}
}
