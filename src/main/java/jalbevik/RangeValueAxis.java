/*
 * Extends the chart library's numeric axis so that, after the normal tick marks and labels are
 * drawn, a small raised coloured box showing a value is painted on the axis for each entry of
 * lastValue. lastValue, lastBGColor and lastFGColor are parallel lists read by the same index i.
 * drawTickMarksAndLabels draws the ticks and then calls drawMarkerLabel once per entry that passes
 * the filter. drawMarkerLabel places each box by interpolating between the first and last tick.
 * The entry equal to markerShow is held back and drawn last, so it ends up on top of the others.
 */
package jalbevik;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.LogTick;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickType;
import org.jfree.chart.axis.ValueTick;
import org.jfree.chart.text.TextUtils;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.chart.util.AttrStringUtils;

public class RangeValueAxis extends NumberAxis{
	/**
	 * Parallel to lastValue; each element is parsed as an int and compared with filterValue, but
	 * only when filterMode is 0.
	 */
	private List filterList;
	/**
	 * Text of each box, indexed like lastBGColor and lastFGColor; only entries that
	 * CommonMethods.isNumeric accepts are drawn.
	 */
	List lastValue = new ArrayList();
	List lastBGColor = new ArrayList();
	List lastFGColor = new ArrayList();
	private int filterValue = 0;
	/**
	 * When non-null, the lastValue entry equal to this string is skipped in the main pass and
	 * painted last, on top.
	 */
	String markerShow = null;
	/**
	 * Index of the deferred entry; it keeps its value between calls and starts at 0, so when
	 * nothing matches markerShow the entry at the stored index is drawn a second time.
	 */
	private int markerIndex = 0;
	private int labelFontSize = 0;
	private int filterMode;
    
	/**
	 * The colour lists are not set here and start empty, so setLastBGColor and setLastFGColor must
	 * supply an element for every drawn index; otherwise that entry throws and the caller's empty
	 * catch skips it.
	 */
	RangeValueAxis(List lastValue,List filterList,int filterValue,int filterMode) {
		this.lastValue = lastValue;
		this.filterList = filterList;
		this.filterValue = filterValue;
		this.filterMode = filterMode;
	}
	
	final void setLastValue(List lastValue) {
		this.lastValue = lastValue;
	}
	
	final void setLastBGColor(List lastBGColor) {
		this.lastBGColor = lastBGColor;
	}
	
	final void setLastFGColor(List lastFGColor) {
		this.lastFGColor = lastFGColor;
	}

	final void setMarkerShow(String markerShow) {
		this.markerShow = markerShow;
	}
	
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
		return markerShow;
	}
	
    
    /**
     * Draws the tick marks and tick labels for the axis.
     *
     * @param g2  the graphics device.
     * @param cursor  the cursor location.
     * @param plotArea  the plot area.
     * @param dataArea  the data area.
     * @param edge  the location of the axis.
     *
     * @return The axis state. 
     */
    protected AxisState drawTickMarksAndLabels(Graphics2D g2, 
                                               double cursor, 
                                               Rectangle2D plotArea, 
                                               Rectangle2D dataArea, 
                                               RectangleEdge edge) {

        AxisState state = new AxisState(cursor);
    
        if (isAxisLineVisible()) {
            drawAxisLine(g2, cursor, dataArea, edge);
        }
        List ticks = refreshTicks(g2, state, dataArea, edge);
        state.setTicks(ticks);
        g2.setFont(getTickLabelFont());

        // draw the tick labels...
        Object renderingHint = g2.getRenderingHint(
                RenderingHints.KEY_STROKE_CONTROL);
        // Stroke normalisation is switched on only while ticks are drawn; the previous hint is put
        // back after the loop.
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, 
                RenderingHints.VALUE_STROKE_NORMALIZE);
        Iterator iterator = ticks.iterator();
        while (iterator.hasNext()) {
            ValueTick tick = (ValueTick) iterator.next();
            if (isTickLabelsVisible()) {
                g2.setPaint(getTickLabelPaint());
                float[] anchorPoint = calculateAnchorPoint(tick, cursor, 
                        dataArea, edge);
               
                if (tick instanceof LogTick) {
                	LogTick logTick;
                	logTick = (LogTick) tick;
                    if (logTick.getAttributedLabel() == null) {
                    	// Continuing here also skips the tick mark for this tick, not just its
                    	// label.
                    	continue;
                    }
                    AttrStringUtils.drawRotatedString(logTick.getAttributedLabel(), g2, 
                            anchorPoint[0], anchorPoint[1], tick.getTextAnchor(), 
                            tick.getAngle(), tick.getRotationAnchor());                	
                }
                else {
                    if (tick.getText() == null) {
                    	continue;
                    }
                    TextUtils.drawRotatedString(tick.getText(), g2, 
                            anchorPoint[0], anchorPoint[1], tick.getTextAnchor(), 
                            tick.getAngle(), tick.getRotationAnchor());                    	
                }
            }
            
            // Major ticks follow isTickMarksVisible and minor ticks follow
            // isMinorTickMarksVisible; each kind uses its own inside and outside lengths.
            if ((isTickMarksVisible() && tick.getTickType().equals(
                    TickType.MAJOR)) || (isMinorTickMarksVisible() 
                    && tick.getTickType().equals(TickType.MINOR))) {
                double ol = (tick.getTickType().equals(TickType.MINOR)) 
                        ? getMinorTickMarkOutsideLength() : getTickMarkOutsideLength();
                double il = (tick.getTickType().equals(TickType.MINOR)) 
                        ? getMinorTickMarkInsideLength() : getTickMarkInsideLength();
                float xx = (float) valueToJava2D(tick.getValue(), dataArea, 
                        edge);
                Line2D.Double mark = null;
                g2.setStroke(getTickMarkStroke());
                g2.setPaint(getTickMarkPaint());
                if (edge == RectangleEdge.LEFT) {
                    // xx is the tick's screen position along the axis; on the left edge the mark
                    // runs from ol pixels outside the cursor to il pixels inside it, and the
                    // right, top and bottom cases mirror this.
                    mark = new Line2D.Double(cursor - ol, xx, cursor + il, xx);
                }
                else if (edge == RectangleEdge.RIGHT) {
                    mark = new Line2D.Double(cursor + ol, xx, cursor - il, xx);
                }
                else if (edge == RectangleEdge.TOP) {
                    mark = new Line2D.Double(xx, cursor - ol, xx, cursor + il);

                }
                else if (edge == RectangleEdge.BOTTOM) {
                    mark = new Line2D.Double(xx, cursor + ol, xx, cursor - il);                 
                }
                g2.draw(mark);
            }
        }
        
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, renderingHint);
            
        // need to work out the space used by the tick labels...
        // so we can update the cursor...
        if (isTickLabelsVisible()) {
            double used = 0.0;
            // The cursor moves past the widest (or tallest) tick label, so anything drawn after
            // this axis clears the labels.
            if (edge == RectangleEdge.LEFT) {
            	used += findMaximumTickLabelWidth(ticks, g2, plotArea, isVerticalTickLabels());
                state.cursorLeft(used);
            }
            else if (edge == RectangleEdge.RIGHT) {
                used = findMaximumTickLabelWidth(ticks, g2, plotArea, isVerticalTickLabels());
                state.cursorRight(used);
            }
            else if (edge == RectangleEdge.TOP) {
                used = findMaximumTickLabelHeight(ticks, g2, plotArea, isVerticalTickLabels());
                state.cursorUp(used);
            }
            else if (edge == RectangleEdge.BOTTOM) {
                 used = findMaximumTickLabelHeight(ticks, g2, plotArea, isVerticalTickLabels());
                state.cursorDown(used);
            }
        }
    	// Walking from the last index to the first paints lower indexes later, so they overlap
    	// higher ones; any exception for one entry is swallowed so the rest still draw.
    	for (int i=lastValue.size()-1;i>=0;i-=1) {
    		if (filterMode == 0) {
	    		try { 
	    			if (filterList == null) {
						if (markerShow == null) {
							drawMarkerLabel(g2, ticks, cursor, dataArea, edge, i);
						} else if (!markerShow.equals(lastValue.get(i))) {
							drawMarkerLabel(g2, ticks, cursor, dataArea, edge, i);
						} else {
							markerIndex = i;
						}    					
	    			} else { 	        	
			        	// A filterList element that is not an integer string throws
			        	// NumberFormatException, and that entry is skipped by the catch.
			        	if (Integer.parseInt((String)filterList.get(i)) == filterValue) {  	
							if (markerShow == null) {
								drawMarkerLabel(g2, ticks, cursor, dataArea, edge, i);
							} else if (!markerShow.equals(lastValue.get(i))) {
								drawMarkerLabel(g2, ticks, cursor, dataArea, edge, i);
							} else {
								markerIndex = i;
							}       		
						}      	    				
	    			}
		    	} catch (Exception e) {}
    		} else {
    			// For any filterMode other than 0, filterList is not consulted; both branches
    			// below draw every entry the same way.
    			try { 
	    			if (filterList == null) {
						if (markerShow == null) {
							drawMarkerLabel(g2, ticks, cursor, dataArea, edge, i);
						} else if (!markerShow.equals(lastValue.get(i))) {
							drawMarkerLabel(g2, ticks, cursor, dataArea, edge, i);
						} else {
							markerIndex = i;
						}  				
	    			} else { 
						if (markerShow == null) {
							drawMarkerLabel(g2, ticks, cursor, dataArea, edge, i);
						} else if (!markerShow.equals(lastValue.get(i))) {
							drawMarkerLabel(g2, ticks, cursor, dataArea, edge, i);
						} else {
							markerIndex = i;
						}  
	    			}
		    	} catch (Exception e) {}    			
    		}
				 		    	
    	}
		// Drawn after the loop so the deferred markerShow entry sits above all other boxes.
		try {
			drawMarkerLabel(g2, ticks, cursor, dataArea, edge, markerIndex);
		} catch (Exception e) {}	
        
        return state;
        
    }
	
	private void drawMarkerLabel(Graphics2D g2,List ticks,double cursor,Rectangle2D dataArea,RectangleEdge edge, int i) {
		// Non-numeric entries draw nothing, since their position could not be computed from the
		// value.
		if (CommonMethods.isNumeric((String)lastValue.get(i))) {
			// The scratch image only supplies FontMetrics for measuring the width; the height
			// comes from LineMetrics under g2's own font render context.
			BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB); 
			FontMetrics fm_text = img.getGraphics().getFontMetrics(getTickLabelFont());
			LineMetrics lm = getTickLabelFont().getLineMetrics((String)lastValue.get(i), g2.getFontRenderContext());
			int label_width = fm_text.stringWidth((String)lastValue.get(i))+6;
			// 6 pixels of padding on each dimension leave a 3-pixel margin around the text,
			// matching the +3 offsets below.
			int label_height = (int) (lm.getHeight()+6);
			// The first tick's anchor y and value fix one end of the value-to-pixel mapping, and
			// the last tick fixes the other.
			ValueTick tick = (ValueTick)ticks.get(0);
			float[] anchorPoint = calculateAnchorPoint(tick,cursor,dataArea,edge);
			double top_y = anchorPoint[1];
			double top_value = tick.getValue();
			tick = (ValueTick)ticks.get(ticks.size()-1);
			anchorPoint = calculateAnchorPoint(tick,cursor,dataArea,edge);
			// Boxes are left-aligned at the last tick's label anchor x.
			double bottom_x = Math.round(anchorPoint[0]);
			double bottom_y = Math.round(anchorPoint[1]);
			double bottom_value = tick.getValue();
			double my = Double.NaN;
			try {
				my = Double.parseDouble((String)lastValue.get(i));
			} catch (Exception e) {}
			// Linear interpolation between the two ticks: first tick value 0 at y=400, last tick
			// value 100 at y=100, and value 25 gives 100 + 300*(25-100)/(0-100) = 325.
			double my_y = bottom_y + ((top_y-bottom_y)*(my-bottom_value))/(top_value-bottom_value);
			g2.setColor((Color)lastBGColor.get(i));
			// The box is vertically centred on my_y.
			g2.fill3DRect((int)bottom_x, (int)my_y-label_height/2, label_width, label_height, true);
			g2.setColor((Color)lastFGColor.get(i));
			labelFontSize = getTickLabelFont().getSize();
			// The box text is 3 points smaller than the tick labels; this font stays set on g2
			// after the method returns.
			g2.setFont(new Font("Sanserif",Font.PLAIN,labelFontSize-3));
			// The TOP_LEFT anchor at +3,+3 places the text inside the padded box.
			TextUtils.drawAlignedString((String)lastValue.get(i),g2,(float)(bottom_x+3),(float)(my_y-label_height/2+3),TextAnchor.TOP_LEFT);										
		}
	}
	
}
