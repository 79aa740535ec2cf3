/*
 * Extends JFreeChart's date axis so that, after drawing the usual tick labels and marks, it
 * overlays boxed labels for a set of values. The values and their colours come from three
 * index-aligned lists that callers fill through the getters. drawTickMarksAndLabels draws the
 * ticks and advances the AxisState cursor past the label space. It then calls drawNumericTickLabel
 * for each stored value from last to first, and once more for the entry at tickIndex. Each boxed
 * label is placed by linear interpolation between the first and last tick of the refreshed tick
 * list.
 */
package jalbevik;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.LogTick;
import org.jfree.chart.axis.TickType;
import org.jfree.chart.axis.ValueTick;
import org.jfree.chart.text.TextUtils;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.chart.util.AttrStringUtils;

public class DateValueAxis extends DateAxis {

    /**
     * Index of the entry repainted after the loop, so that it lies above the other boxes; it
     * starts at 0.
     */
    private int tickIndex = 0;
    /**
     * Holds value strings; entries that CommonMethods.isNumeric rejects are not drawn.
     */
    private List lastValue = new ArrayList();
    /**
     * Box fill colour for the value at the same index in lastValue.
     */
    private List lastBGColor = new ArrayList();
    /**
     * Text colour for the value at the same index in lastValue.
     */
    private List lastFGColor = new ArrayList();

    /**
     * Returns the live list rather than a copy, so callers add values by changing it directly.
     */
    public List getLastValue() {

        return lastValue;

    }

    public List getLastBGColor() {

        return lastBGColor;

    }

    public List getLastFGColor() {

        return lastFGColor;
    }

    public String getMarkerShow() {

        return null;
    }

    /**
     * Draws the axis on a Java 2D graphics device (such as the screen or a
     * printer).
     *
     * @param g2 the graphics device (<code>null</code> not permitted).
     *
     * @param cursor the cursor location.
     * @param plotArea the area within which the axes and data should be drawn.
     * @param dataArea the area within which the data should be drawn.
     * @param edge the location of the axis.
     *
     * @return The axis state.
     */
    protected AxisState drawTickMarksAndLabels(Graphics2D g2, double cursor,
        Rectangle2D plotArea, Rectangle2D dataArea, RectangleEdge edge) {

        // The state starts at the given cursor and is moved past the label space further down.
        AxisState state = new AxisState(cursor);

        if (isAxisLineVisible()) {
            drawAxisLine(g2, cursor, dataArea, edge);
        }

        // The same tick list is later passed to drawNumericTickLabel, which uses its first and
        // last ticks as reference points.
        List ticks = refreshTicks(g2, state, dataArea, edge);
        state.setTicks(ticks);

        g2.setFont(getTickLabelFont());
        // The previous stroke-control hint is kept and put back after the ticks are drawn.
        Object rstk = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
            RenderingHints.VALUE_STROKE_NORMALIZE);

        for (Iterator iterator = ticks.iterator(); iterator.hasNext();) {
            ValueTick tick = (ValueTick) iterator.next();
            if (isTickLabelsVisible()) {
                g2.setPaint(getTickLabelPaint());
                float[] anchorPoint = calculateAnchorPoint(tick, cursor,
                    dataArea, edge);

                if (tick instanceof LogTick) {
                    LogTick logTick = (LogTick) tick;
                    if (logTick.getAttributedLabel() == null) {
                        // The continue also skips the tick mark for this tick, not just its label.
                        continue;
                    }
                    AttrStringUtils.drawRotatedString(logTick.getAttributedLabel(),
                        g2, anchorPoint[0], anchorPoint[1],
                        tick.getTextAnchor(), tick.getAngle(),
                        tick.getRotationAnchor());
                } else {
                    if (tick.getText() == null) {
                        continue;
                    }

                    TextUtils.drawRotatedString(tick.getText(), g2,
                        anchorPoint[0], anchorPoint[1], tick.getTextAnchor(),
                        tick.getAngle(), tick.getRotationAnchor());
                }
            }
            // Major marks depend on isTickMarksVisible and minor marks on isMinorTickMarksVisible,
            // and each type uses its own inside and outside lengths.
            if ((isTickMarksVisible() && tick.getTickType().equals(
                TickType.MAJOR)) || (isMinorTickMarksVisible() && tick.getTickType().equals(TickType.MINOR))) {

                double outsideTickLen = tick.getTickType().equals(TickType.MINOR) ? getMinorTickMarkOutsideLength() : getTickMarkOutsideLength();
                double insideTickLen = tick.getTickType().equals(TickType.MINOR) ? getMinorTickMarkInsideLength() : getTickMarkInsideLength();

                // xx is the tick's position along the axis, so it serves as the y coordinate on
                // LEFT and RIGHT edges and as the x coordinate on TOP and BOTTOM.
                float xx = (float) valueToJava2D(tick.getValue(), dataArea,
                    edge);
                Line2D.Double mark = null;
                g2.setStroke(getTickMarkStroke());
                g2.setPaint(getTickMarkPaint());
                if (edge == RectangleEdge.LEFT) {
                    // Each mark reaches outsideTickLen away from the data area and insideTickLen
                    // into it, so the signs flip between opposite edges.
                    mark = new Line2D.Double(cursor - outsideTickLen, xx,
                        cursor + insideTickLen, xx);
                } else if (edge == RectangleEdge.RIGHT) {
                    mark = new Line2D.Double(cursor + outsideTickLen, xx,
                        cursor - insideTickLen, xx);
                } else if (edge == RectangleEdge.TOP) {
                    mark = new Line2D.Double(xx, cursor - outsideTickLen, xx,
                        cursor + insideTickLen);
                } else if (edge == RectangleEdge.BOTTOM) {
                    mark = new Line2D.Double(xx, cursor + outsideTickLen, xx,
                        cursor - insideTickLen);
                }
                g2.draw(mark);
            }
        }

        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, rstk);

        // need to work out the space used by the tick labels...
        // so we can update the cursor...
        if (isTickLabelsVisible()) {
            if (edge == RectangleEdge.LEFT) {
                double maxWidth = findMaximumTickLabelWidth(ticks, g2, plotArea,
                    isVerticalTickLabels());
                state.cursorLeft(maxWidth + 0.0);
            } else if (edge == RectangleEdge.RIGHT) {
                double maxWidth = findMaximumTickLabelWidth(ticks, g2, plotArea,
                    isVerticalTickLabels());
                state.cursorRight(maxWidth);
            } else if (edge == RectangleEdge.TOP) {
                double maxHeight = findMaximumTickLabelHeight(ticks, g2,
                    plotArea, isVerticalTickLabels());
                state.cursorUp(maxHeight);
            } else if (edge == RectangleEdge.BOTTOM) {
                double maxHeight = findMaximumTickLabelHeight(ticks, g2,
                    plotArea, isVerticalTickLabels());
                state.cursorDown(maxHeight);
            }
        }

        List tempLastValue;
        int tempLastValueSize;
        tempLastValue = getLastValue();
        tempLastValueSize = tempLastValue.size();

        // The loop runs backwards so that lower indices are painted later and end up on top. Any
        // exception is swallowed, for example from a missing colour, a non-Color entry or an empty
        // tick list, and only that one entry is skipped.
        for (int d = (tempLastValueSize - 1); d >= 0; d--) {
            try {
                drawNumericTickLabel(g2, ticks, cursor, dataArea, edge, d);
            } catch (Exception e) {

            }
        }
        try {
            drawNumericTickLabel(g2, ticks, cursor, dataArea, edge,
                tickIndex);
        } catch (Exception e) {
        }

        return state;
    }

    // Draws the d-th last value as a boxed label placed between the first and last tick.
    private void drawNumericTickLabel(Graphics2D g2, List ticks, double cursor,
        Rectangle2D dataArea, RectangleEdge edge, int d) {

        List tempLastValue;
        List lastFGColor;
        int tickIndex;
        double tickX, tickY_base;
        int fh, fw;
        LineMetrics lm;

        float[] tempHome;
        float[] tempTo;
        double nd;
        double startValue, endValue, fakeValue;
        tempLastValue = getLastValue();
        lastFGColor = getLastFGColor();
        // Values that fail the numeric check are skipped entirely, including their box.
        if (CommonMethods.isNumeric((String) tempLastValue.get(d))) {

            lm = g2.getFont().getLineMetrics((String) tempLastValue.get(d), g2.getFontRenderContext());

            // Both box sizes add 6 pixels, giving 3 pixels of padding per side; this matches the
            // +3 text offset used when drawing the string.
            fw = g2.getFontMetrics().stringWidth((String) tempLastValue.get(d)) + 6;
            fh = (int) (lm.getHeight() + 6);

            // This local tickIndex shadows the field and only selects the first tick here and the
            // last tick below.
            tickIndex = 0;
            ValueTick startTick = (ValueTick) ticks.get(tickIndex);
            tempHome = calculateAnchorPoint(startTick, cursor, dataArea, edge);
            // tickX is the first tick's label anchor x in pixels, and startValue is that tick's
            // data value.
            tickX = tempHome[0];
            startValue = startTick.getValue();

            tickIndex = ticks.size() - 1;
            ValueTick endTick = (ValueTick) ticks.get(tickIndex);
            tempTo = calculateAnchorPoint(endTick, cursor, dataArea, edge);

            // endValue holds the last tick's rounded x pixel rather than a data value, and
            // fakeValue holds that tick's data value.
            endValue = Math.round(tempTo[0]);
            tickY_base = Math.round(tempTo[1]);
            fakeValue = endTick.getValue();
            nd = Double.NaN;
            try {
                nd = Double.parseDouble((String) tempLastValue.get(d));
            } catch (Exception e) {

            }

            // Maps the value linearly from data units to x pixels using the two ticks. For
            // example, with the first tick at x=100 for value 1000 and the last at x=500 for value
            // 2000, the value 1500 gives 500 + (100-500)*(1500-2000)/(1000-2000) = 300.
            nd = endValue + (tickX - endValue) * (nd - fakeValue) / (startValue - fakeValue);

            g2.setColor((Color) getLastBGColor().get(d));
            // The box's left edge is the interpolated x moved left by fh/2 (integer division), and
            // its top is the last tick's rounded label anchor y.
            g2.fill3DRect((int) (nd - (fh / 2)), (int) tickY_base, fw, fh, true);
            g2.setColor((Color) lastFGColor.get(d));
            // The new font stays set on g2 after this call, so later entries are measured with it;
            // the point size is carried over from the current font.
            g2.setFont(new Font("Arial Unicode MS", Font.PLAIN, g2.getFont().getSize()));

            TextUtils.drawAlignedString((String) tempLastValue.get(d),
                g2, (float) (nd - (fh / 2) + 3.0), (float) (tickY_base + 3),
                TextAnchor.TOP_LEFT);

        }
    }

}
