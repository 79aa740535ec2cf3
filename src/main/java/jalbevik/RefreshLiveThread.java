/*
 * Applies one live value to the dashboard on a background thread. It scans dashBoard.curveList for
 * curves whose normalised name matches curveName, ignoring case. On a match it stores the
 * formatted value for that curve's range-axis box, pushes the value list to that axis, extends the
 * domain axis maximum, adjusts the range, and adds the point to the curve's series.
 */
package jalbevik;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jfree.chart.axis.DateAxis;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class RefreshLiveThread extends Thread{
	private DashBoard dashBoard;
	private String curveName;
	private String timestamp;
	private String value;
	RefreshLiveThread(DashBoard dashBoard,String curveName,String timestamp,String value) {
		this.dashBoard = dashBoard;
		this.curveName = curveName;
		this.timestamp = timestamp;
		this.value = value;
	}
	
	public void run() {
		String curve_name_trim;
		for (int i=0;i<=dashBoard.curveList.size()-1;i+=1) {	    	
	    	// Names are lowercased and "next_curve", "next_qtr" and "next_quarter" forms are
	    	// rewritten by CommonMethods before comparing.
	    	curve_name_trim = ((String)(((ArrayList)dashBoard.curveList.get(i)).get(0))).toLowerCase();
	    	
	    	if (curve_name_trim.contains("next_curve")) {
	    		curve_name_trim = CommonMethods.reformCurveNext(curve_name_trim);		    		
	    	} 
	    	if (curve_name_trim.contains("next_qtr")) {
	    		curve_name_trim = CommonMethods.reformQuarterNext(curve_name_trim);
	    	}
	    	if (curve_name_trim.contains("next_quarter")) {
	    		curve_name_trim = CommonMethods.reformQuarterNext(curve_name_trim);
	    	}
	    	
	    	
	        if (curve_name_trim.toLowerCase().equals(curveName.toLowerCase())) {	        	
	        	TimeSeries tSeries = (TimeSeries) dashBoard.seriesList.get(i);
	        	Date val_date = CommonMethods.getUTCDate(timestamp, "yyyy-MM-dd HH:mm:ss.SSS");		    		
	    		Millisecond ms_date = new Millisecond(val_date);
	    		double dbl = Double.NaN;
	    		try {	     
	    			dbl = Double.parseDouble(value);
	    			DecimalFormat df = new DecimalFormat("###.###");  
	    			((ArrayList)dashBoard.value.get(0)).set(i, df.format(dbl));
	    			RangeValueAxis range_axis = (RangeValueAxis)dashBoard.mainPlot.getRangeAxisForDataset(i);
	    			range_axis.setLastValue((List) dashBoard.value.get(0));
	    			
	    			DateAxis dom_axis = (DateAxis)dashBoard.mainPlot.getDomainAxis();
	    			// One twenty-fourth of the visible span in minutes; for a 24-hour span,
	    			// 86,400,000 ms / 24 / 60000 = 60.
	    			long dtime = (dom_axis.getMaximumDate().getTime()-dom_axis.getMinimumDate().getTime())/24/60000;
	    			Date addedEndTime = CommonMethods.addMinutes(dtime);
	        		dom_axis.setMaximumDate(addedEndTime);
	        		dashBoard.adjustRange();
	    		} catch (Exception e) {			    			
	    			e.printStackTrace();
    			}
	    		// addOrUpdate replaces any existing value at the same millisecond instead of
	    		// adding a duplicate.
	    		if (!Double.isNaN(dbl)) tSeries.addOrUpdate(ms_date, dbl); 
	        }
	    }	
	}
}
