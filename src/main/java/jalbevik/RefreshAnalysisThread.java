/*
 * Recomputes chart analyses from their stored definitions. Each group in analyses holds
 * comma-separated definition strings whose first field names the kind. For each definition, run
 * calls refreshAnalysis, which finds the output series and the group's source series in the
 * combined plot and starts an AnalysisThread to fill them. Subplot 0 is the main plot: "MAVG" and
 * "BB" results are extra datasets there, while every other kind lives in its own later subplot. A
 * dataset's group is read from getDsetGroup of its first series.
 */
package jalbevik;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;

public class RefreshAnalysisThread extends Thread {
	private List analyses;
	private CombinedDomainXYPlot plot;
	/**
	 * Both counters go negative, one step per analysis of the other kind already processed in the
	 * current group; run resets them for each group.
	 */
	private int indicator_count = 0;
	private int overlay_count = 0;
	public RefreshAnalysisThread(CombinedDomainXYPlot plot,List analyses) {
		this.analyses = analyses;
		this.plot = plot;
		
	}

	public void run() {
		// The group index i must equal the getDsetGroup value of that group's datasets; null
		// groups are skipped.
		for (int i=0;i<=analyses.size()-1;i+=1) {
			indicator_count = 0;
			overlay_count = 0;
			if (analyses.get(i) != null) {
				for (int j=0;j<=((ArrayList)analyses.get(i)).size()-1;j+=1) {
					refreshAnalysis(i,j,analyses);
				}
			}
		}
	}
	
	public void refreshAnalysis(int i,int j,List analyses) {
		String s_analysis = (String)((ArrayList)analyses.get(i)).get(j);
		// The -1 limit keeps trailing empty fields, so the array length matches the field count.
		String[] s_analyses = s_analysis.split("\\,",-1);
		
		// dataset of the main plot that holds this overlay's output
		int overlay_pos = 0;
		int overlay_index = 0;
		XYPlot comb_plot = plot.getSubplots().get(0);
		for (int i3=0;i3<=comb_plot.getDatasetCount()-1;i3+=1) {
			TimeSeriesCollection tsc_c = (TimeSeriesCollection)comb_plot.getDataset(i3);
			int d = tsc_c.getSeries(0).getDsetGroup();		
			if (i == d) {
				// Target position 1+j+indicator_count equals 1 plus the number of overlays before
				// j, and the 1 skips the group's source dataset. For [MAVG, RSI, BB], BB at j=2
				// has indicator_count -1, so target 2: source at 0, MAVG at 1, BB at 2.
				if (overlay_pos == (1+j)+indicator_count) {
					overlay_index = i3;
					break;
				} else {
					// The counter advances only when the analysis being refreshed is an overlay,
					// so for other kinds no match is found and overlay_index stays 0, which those
					// kinds never read.
					if (s_analyses[0].equals("MAVG") || s_analyses[0].equals("BB")) {
						overlay_pos+=1;
					}						
				}					
			}				
		}
		
		// subplot that holds this indicator's output
		int subplot_pos = 0;
		int subplot_index = 0;
		for (int i2=1;i2<=plot.getSubplots().size()-1;i2+=1) {
    		XYPlot sub_plot = plot.getSubplots().get(i2);
    		TimeSeriesCollection tsc = (TimeSeriesCollection)sub_plot.getDataset(0);
    		int d = tsc.getSeries(0).getDsetGroup();
    		if (i == d) {
    			// j+overlay_count is the number of non-overlay analyses before j. For [MAVG, RSI,
    			// BB, MACD], MACD at j=3 has overlay_count -2, so target 1: RSI's subplot is 0 and
    			// MACD's is 1.
    			if (subplot_pos == j+overlay_count) {
    				subplot_index = i2;
    				break;
    			} else {
    				if (s_analyses[0].equals("MAVG") || s_analyses[0].equals("BB")) {
						
					} else {
						subplot_pos+=1;
					}	
    			}
    		}
		}
		
		// first dataset of the main plot belonging to this group (source series)
		int group_others = 0;
		// The group's first main-plot dataset is used as the input series for every kind.
		for (int i5=0;i5<=comb_plot.getDatasetCount()-1;i5+=1) {
			TimeSeriesCollection tsc_c = (TimeSeriesCollection)comb_plot.getDataset(i5);
			int d = tsc_c.getSeries(0).getDsetGroup();		
			if (i == d) {
				group_others = i5;
				break;
			}			
		} 
		
		// Counters are updated only after both searches, so the lookups above see only the
		// analyses before j.
		if ((s_analyses[0].equals("MAVG") || s_analyses[0].equals("BB"))) {
			overlay_count-=1;
		} else {
			indicator_count-=1;
		}
		if (s_analyses[0].equals("MAVG")) {
			// Each kind passes as many result series as its output dataset holds (1 for MAVG,
			// MSTD, VMOVE and PMOVE, 3 for BB and RSI, 4 for MACD and STO); an unrecognised name
			// starts nothing.
			TimeSeries result[] = new TimeSeries[1];
			XYPlot temp_plot = plot.getSubplots().get(0);
			result[0] = ((TimeSeriesCollection)temp_plot.getDataset(overlay_index)).getSeries(0);
			TimeSeries source = ((TimeSeriesCollection)temp_plot.getDataset(group_others)).getSeries(0);
			AnalysisThread r = new AnalysisThread(result,
		        		source,
		        		s_analyses);
			// The computation runs on its own thread, so refreshAnalysis and run return before
			// results are filled.
			r.start();
		} else if (s_analyses[0].equals("BB")) {
			TimeSeries result[] = new TimeSeries[3];
			XYPlot temp_plot = plot.getSubplots().get(0);
			TimeSeriesCollection tsc = (TimeSeriesCollection)temp_plot.getDataset(overlay_index);
			result[0] = tsc.getSeries(0);
			result[1] = tsc.getSeries(1);
			result[2] = tsc.getSeries(2);
			TimeSeries source = ((TimeSeriesCollection)temp_plot.getDataset(group_others)).getSeries(0);
			AnalysisThread r = new AnalysisThread(result,
		        		source,
		        		s_analyses);
			r.start();			
		} else if (s_analyses[0].equals("MSTD")) {
			TimeSeries result[] = new TimeSeries[1];
			XYPlot temp_plot = plot.getSubplots().get(0);
			XYPlot curr_plot = plot.getSubplots().get(subplot_index);
			TimeSeriesCollection tsc = (TimeSeriesCollection)curr_plot.getDataset(0);
			TimeSeriesCollection tsc_c = (TimeSeriesCollection)temp_plot.getDataset(group_others);
			result[0] = tsc.getSeries(0);
			TimeSeries source = tsc_c.getSeries(0);
			AnalysisThread r = new AnalysisThread(result,
		        		source,
		        		s_analyses);
			r.start();			
		} else if (s_analyses[0].equals("VMOVE")) {
			TimeSeries result[] = new TimeSeries[1];
			XYPlot temp_plot = plot.getSubplots().get(0);
			XYPlot curr_plot = plot.getSubplots().get(subplot_index);
			TimeSeriesCollection tsc = (TimeSeriesCollection)curr_plot.getDataset(0);
			TimeSeriesCollection tsc_c = (TimeSeriesCollection)temp_plot.getDataset(group_others);
			result[0] = tsc.getSeries(0);
			TimeSeries source = tsc_c.getSeries(0);
			AnalysisThread r = new AnalysisThread(result,
		        		source,
		        		s_analyses);
			r.start();			
		} else if (s_analyses[0].equals("PMOVE")) {
			TimeSeries result[] = new TimeSeries[1];
			XYPlot temp_plot = plot.getSubplots().get(0);
			XYPlot curr_plot = plot.getSubplots().get(subplot_index);
			TimeSeriesCollection tsc = (TimeSeriesCollection)curr_plot.getDataset(0);
			TimeSeriesCollection tsc_c = (TimeSeriesCollection)temp_plot.getDataset(group_others);
			result[0] = tsc.getSeries(0);
			TimeSeries source = tsc_c.getSeries(0);
			AnalysisThread r = new AnalysisThread(result,
		        		source,
		        		s_analyses);
			r.start();			
		} else if (s_analyses[0].equals("MACD")) {
			TimeSeries result[] = new TimeSeries[4];
			XYPlot temp_plot = plot.getSubplots().get(0);
			XYPlot curr_plot = plot.getSubplots().get(subplot_index);
			TimeSeriesCollection tsc = (TimeSeriesCollection)curr_plot.getDataset(0);
			TimeSeriesCollection tsc_c = (TimeSeriesCollection)temp_plot.getDataset(group_others);
			result[0] = tsc.getSeries(0);
			result[1] = tsc.getSeries(1);
			result[2] = tsc.getSeries(2);
			result[3] = tsc.getSeries(3);
			TimeSeries source = tsc_c.getSeries(0);
			AnalysisThread r = new AnalysisThread(result,
		        		source,
		        		s_analyses);
			r.start();			
		} else if (s_analyses[0].equals("RSI")) {
			TimeSeries result[] = new TimeSeries[3];
			XYPlot temp_plot = plot.getSubplots().get(0);
			XYPlot curr_plot = plot.getSubplots().get(subplot_index);
			TimeSeriesCollection tsc = (TimeSeriesCollection)curr_plot.getDataset(0);
			TimeSeriesCollection tsc_c = (TimeSeriesCollection)temp_plot.getDataset(group_others);
			result[0] = tsc.getSeries(0);
			result[1] = tsc.getSeries(1);
			result[2] = tsc.getSeries(2);
			TimeSeries source = tsc_c.getSeries(0);
			AnalysisThread r = new AnalysisThread(result,
		        		source,
		        		s_analyses);
			r.start();			
		} else if (s_analyses[0].equals("STO")) {
			TimeSeries result[] = new TimeSeries[4];
			XYPlot temp_plot = plot.getSubplots().get(0);
			XYPlot curr_plot = plot.getSubplots().get(subplot_index);
			TimeSeriesCollection tsc = (TimeSeriesCollection)curr_plot.getDataset(0);
			TimeSeriesCollection tsc_c = (TimeSeriesCollection)temp_plot.getDataset(group_others);
			result[0] = tsc.getSeries(0);
			result[1] = tsc.getSeries(1);
			result[2] = tsc.getSeries(2);
			result[3] = tsc.getSeries(3);
			TimeSeries source = tsc_c.getSeries(0);
			AnalysisThread r = new AnalysisThread(result,
		        		source,
		        		s_analyses);
			r.start();			
		}
		
	}	

}
