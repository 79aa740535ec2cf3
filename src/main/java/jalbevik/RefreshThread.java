/*
 * Refreshes the time series on a combined chart plot from a worker thread, in one of two modes
 * chosen by fullRun. Without a full run, it re-fetches each series spec into the dashboard's
 * stored series, one SeriesThread at a time. It then rebuilds the indicators: moving-average and
 * band datasets sit on the first subplot after the raw series datasets, and the other indicators
 * are found on any subplot by the key of their first series and replaced in place. With a full
 * run, it fetches each spec into a fresh series, builds seasonal cycles on the event thread, sets
 * strokes, colours and shading per line, and may rebuild the Avg series as a pointwise mean. The
 * datasetIndex cursor advances as datasets are used, and the thickness, style and colour lists
 * passed in are read and extended as per-series, per-line settings.
 */
package jalbevik;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimePeriodAnchor;

public class RefreshThread extends Thread{

	
	/**
	 * One ArrayList per series: element 0 is the series code scanned for fetch functions, element
	 * 1 is the series name used as a key, and element 3 is a string whose emptiness is passed to
	 * the seasonal builder.
	 */
	private List seriesSpecs;
	/**
	 * Per series, a list of comma-separated indicator specs whose first field names the indicator,
	 * or null for a series without indicators.
	 */
	private List indicatorSpecs;
	/**
	 * Per series, a list of Float line widths indexed by line; makeStroke reuses stored entries
	 * and appends missing ones.
	 */
	private List thicknessLists;
	/**
	 * Per series, a list of style names ("line", "dash" or "dot") indexed by line, kept in step
	 * with thicknessLists by makeStroke.
	 */
	private List styleLists;
	/**
	 * Per series, a list of Color values indexed by line; new entries are taken from the
	 * renderer's current paint.
	 */
	private List colorLists;
	private String startDate;
	private String endDate;
	/**
	 * Used for the seasonal build on a full run; indicator updates create their own BollingerBand
	 * instances.
	 */
	private BollingerBand bollinger= new BollingerBand();
	private CombinedDomainXYPlot plot;
    
	/**
	 * Selects the branch of run: false updates the existing series and indicators, true rebuilds
	 * the seasonal datasets and their styling.
	 */
	private boolean fullRun;
	private boolean seasonalFlag;
	private int period;
	private int lag;
	/**
	 * Number of leading raw series in each seasonal dataset; zero means every series is styled as
	 * a raw line and the Avg series is recomputed.
	 */
	private int rawCount;
	
    /**
     * Cursor into the first subplot's datasets; both branches of run start at 0 and advance it
     * once per series, and the non-full branch also advances it once per MAVG or BB indicator.
     */
    private int datasetIndex=0;
    private boolean forceFetch;
    
	private DashBoard dashBoard;
	
	/**
	 * Maps a stroke's miter limit to a style name; makeStroke builds its base strokes with miter
	 * limits 10, 5 and 2 so that this lookup recovers the style.
	 */
	public Map styleMap = new HashMap();
	/**
	 * Default start of the fetch window; run may replace it with a date derived from endDate and
	 * clamp it to startDate.
	 */
	private String fetchStart;
    
	
	/**
	 * Stores the chart, specs and per-line style lists for use by run; curveDescriptions and
	 * axisSpecs are accepted but not kept.
	 */
	RefreshThread(
			DashBoard dashBoard,
			CombinedDomainXYPlot plot,
			List timeSeriesSpecs,
			List curveDescriptions,
			List indicatorSpecs,
			List thicknessLists,
			List styleLists,
			List colorLists,
			List axisSpecs,
			String startDate,
			String endDate,
			boolean fullRun,
			boolean seasonalFlag,
			int period,
			int lag,
			int rawCount,
			boolean forceFetch,
			String fetchStart
			){
		// Float keys are needed because lookups box the float returned by
		// BasicStroke.getMiterLimit; a plain BasicStroke(1.0f) has miter limit 10, which maps to
		// "line".
		styleMap.put(10F, "line");
		styleMap.put(2F, "dot");
		styleMap.put(5F, "dash");
		
		this.dashBoard = dashBoard;
	    this.plot = plot;
	    this.seriesSpecs = timeSeriesSpecs;
	    this.indicatorSpecs = indicatorSpecs;
	    this.thicknessLists = thicknessLists;
		this.styleLists = styleLists;
		this.colorLists = colorLists;

		this.startDate = startDate;
		this.endDate = endDate;
		this.fullRun = fullRun;
		this.seasonalFlag = seasonalFlag;
		this.period = period;
		this.lag = lag;
		this.rawCount = rawCount;
        // the forceFetch argument is ignored; fetching is always forced
        this.forceFetch = true;
        this.fetchStart = fetchStart;
	}
	
	/**
	 * Runs the whole refresh on this thread; each fetch and analysis thread it starts is joined
	 * before the next step, so the work proceeds one step at a time.
	 */
	@Override
	public void run(){
		// Non-full run: datasets 0..n-1 on the first subplot hold the n raw series, in the same
		// order as seriesSpecs.
		if(!fullRun){
			for(int i=0;i<=seriesSpecs.size()-1;i++){
	    	     // The series is read but not used; dataset and dashBoard.seriesList are both
	    	     // addressed by datasetIndex, which equals i in this loop.
	    	     TimeSeriesCollection dataset = (TimeSeriesCollection)plot.getSubplots().get(0).getDataset(datasetIndex);
	    	     dataset.getSeries(0);
	    	     // Holds at most one thread per spec, and the loop below joins it before the next
	    	     // spec starts.
	    	     List threadList = Collections.synchronizedList(new ArrayList());
	    	     String seriesCode = (String)((ArrayList)seriesSpecs.get(i)).get(0);
	    	     // The forceFetch field is always true, so this test always passes and every spec
	    	     // is fetched.
	    	     if((seriesCode.contains("bdh(")||seriesCode.contains("qseries(")||seriesCode.contains("rhistory(")||
	    	     		seriesCode.contains("clipper(")||forceFetch))
	    	     {
	        	     // Specs calling one of these fetch functions have their window start set
	        	     // relative to endDate and ignore the fetchStart passed in.
	        	     if((seriesCode.contains("bdh(")||seriesCode.contains("qseries(")||seriesCode.contains("rhistory(")
	        	     		||seriesCode.contains("clipper(")))
	    	    	 {
	        	    	 // Shifts endDate by -90 with CommonMethods.DateAdd; the result then
	        	    	 // carries over in the field to later specs that lack these functions.
	        	    	 fetchStart = CommonMethods.DateAdd(this.endDate, -90);
	    	    	 }
	    	    	 
		    		 // The clamp applies only when both strings parse as dd-MMM-yyyy; otherwise
		    		 // fetchStart is passed on unchanged.
		    		 if(CommonMethods.isDate(fetchStart,"dd-MMM-yyyy") && CommonMethods.isDate(startDate,"dd-MMM-yyyy"))
	            		 if(CommonMethods.convertDate(fetchStart,"dd-MMM-yyyy").before(CommonMethods.convertDate(startDate,"dd-MMM-yyyy"))){
	    	    		 fetchStart = this.startDate;
	    	    	 }	    	    	 
	    	    	 // Fetches into the dashboard's existing series object, so the plotted dataset
	    	    	 // updates in place rather than being replaced.
	    	    	 SeriesThread thread = new SeriesThread((TimeSeries)dashBoard.seriesList.get(datasetIndex),(ArrayList)seriesSpecs.get(i), this.startDate,this.endDate,true,forceFetch,fetchStart);  	    	     
                     threadList.add(thread);
	                 thread.start();
	    	     }
	    	     for(Iterator it=threadList.iterator();it.hasNext();){
	          		Thread t = (Thread)it.next();
	          		try{
				      	t.join();
				  	}catch (InterruptedException e) {e.printStackTrace();}  
	    	     }
	             // After this loop datasetIndex equals seriesSpecs.size(), the first dataset after
	             // the raw series, where the MAVG and BB indicator datasets begin.
	             datasetIndex++;
			}
			
			// Second pass: each raw series at dataset i is the source for that series' indicators.
			for(int i=0;i<=seriesSpecs.size()-1;i++){
	    	     TimeSeriesCollection dataset = (TimeSeriesCollection)plot.getSubplots().get(0).getDataset(i);
	    	     TimeSeries series=dataset.getSeries(0);
				if(indicatorSpecs.size()>0&&indicatorSpecs.get(i)!=null){ //checking the indicatorSpecs List is not null both for when the series has indicators or not
					for(int j=0;j<=((ArrayList)indicatorSpecs.get(i)).size()-1;j++){
						String [] indicatorSpec =((String)((ArrayList)indicatorSpecs.get(i)).get(j)).toString().split("\\,",-1); // the split adds any empty elements between ((0-length strings)adjacent commas) that exist as well as the last ones 
			    		// MAVG and BB take the next dataset in order, so their specs must be
			    		// listed in the same order as their datasets were added to the first
			    		// subplot.
			    		if(indicatorSpec[0].equals("MAVG")){
			    	    // Series 0 of this dataset is filled by the AnalysisThread from the source
			    	    // series.
			    	    TimeSeriesCollection indicatedataset= (TimeSeriesCollection)plot.getSubplots().get(0).getDataset(datasetIndex);
			    	    TimeSeries indicatorseries[] = new TimeSeries[1];
				    	indicatorseries[0] = indicatedataset.getSeries(0);
				    	//create avg thread and run it
						AnalysisThread athread = new AnalysisThread(indicatorseries,series,indicatorSpec);  	    	     
						athread.start(); 
				        try{
					      athread.join();
					    }catch (InterruptedException e) {e.printStackTrace();} 
					        // Moves to the dataset of the next MAVG or BB indicator; indicators
					        // matched by key below do not use the cursor.
					        datasetIndex++;
			    	}
			    	else if(indicatorSpec[0].equals("BB")){
				    	TimeSeriesCollection indicatedataset= (TimeSeriesCollection)plot.getSubplots().get(0).getDataset(datasetIndex);
			    	    // A band dataset is expected to hold three series, with the moving average
			    	    // at index 0 and the two bands after it.
			    	    TimeSeries bBindicatorseries[] = new TimeSeries[3];
				    	bBindicatorseries[0] = indicatedataset.getSeries(0); //Moving Average
				    	bBindicatorseries[1] = indicatedataset.getSeries(1);
				    	bBindicatorseries[2] = indicatedataset.getSeries(2);
				    	//create avg thread and run it
						AnalysisThread athread = new AnalysisThread(bBindicatorseries,series,indicatorSpec);  	    	     
						athread.start(); 
				        try{
					      athread.join();
					    }catch (InterruptedException e) {e.printStackTrace();}
				        datasetIndex++;
			    	}
			    	else if(indicatorSpec[0].equals("MSTD")){
			    		//loop over the sub-plots and find the matching specs - mstd(s,per) and s
			    		int subplotCount = plot.getSubplots().size();
			    		// Every subplot whose dataset 0 starts with a series keyed like the spec
			    		// is rebuilt, so two indicators with the same key are both replaced.
			    		for(int j1=0;j1<=subplotCount-1;j1++){
			    		plot.getSubplots().get(j1);
			    		TimeSeriesCollection indicatedataset1= (TimeSeriesCollection)plot.getSubplots().get(j1).getDataset(0);
			    	    TimeSeries mSTDindicatorseries1[] = new TimeSeries[1];
			    	    mSTDindicatorseries1[0] = indicatedataset1.getSeries(0); //Moving Std Dev
			    	    // The key uses the first letter of field 1 and the period in field 2; for
			    	    // example, the spec "MSTD,Exp,20" matches the key "MSTD(E,20)".
			    	    if(mSTDindicatorseries1[0].getKey().equals("MSTD("+indicatorSpec[1].substring(0,1)+","+indicatorSpec[2]+")")){
					    	BollingerBand a = new BollingerBand();
					    	TimeSeries[] retArray = a.createMSTD(mSTDindicatorseries1,series, indicatorSpec[1], Integer.parseInt(indicatorSpec[2]));
					    	//the mstd series have the same properties as the source series
					    	retArray[0].setGroupIndex(indicatedataset1.getSeries(0).getGroupIndex());
					    	retArray[0].setTag(indicatedataset1.getSeries(0).getTag());
					    	retArray[0].setThicknessIndex(indicatedataset1.getSeries(0).getThicknessIndex());
					    	retArray[0].setColorIndex(indicatedataset1.getSeries(0).getColorIndex());
					    	// The dataset group is copied from the old group index, not from the
					    	// old dataset group.
					    	retArray[0].setDsetGroup(indicatedataset1.getSeries(0).getGroupIndex());
					    	// Replaces the dataset's contents so the subplot keeps its renderer
					    	// and position while showing the new values.
					    	indicatedataset1.removeAllSeries();
					    	for(int i1=0;i1<=retArray.length-1;i1++)
					    		indicatedataset1.addSeries(retArray[i1]);
					    		    	
			    	    }
			    		}//end for
			    	}
			    	else if(indicatorSpec[0].equals("VMOVE")){
			    		int subplotCount = plot.getSubplots().size();
			    		for(int j1=0;j1<=subplotCount-1;j1++){
			    			plot.getSubplots().get(j1);
			    			TimeSeriesCollection indicatedataset1= (TimeSeriesCollection)plot.getSubplots().get(j1).getDataset(0);
			    			TimeSeries mVMOVEindicatorseries1[] = new TimeSeries[1];
			    			mVMOVEindicatorseries1[0] = indicatedataset1.getSeries(0);
				    		// Field 1 is the move period, parsed as an int; the spec "VMOVE,5"
				    		// matches the key "VMOVE(5)".
				    		if(mVMOVEindicatorseries1[0].getKey().equals("VMOVE("+indicatorSpec[1]+")")){
						    	BollingerBand a = new BollingerBand();
						    	TimeSeries[] retArray = a.createValueMove(mVMOVEindicatorseries1, series, Integer.parseInt(indicatorSpec[1]));
						    	//the VMOVE series have the same properties as the source series
						    	retArray[0].setGroupIndex(indicatedataset1.getSeries(0).getGroupIndex());
						    	retArray[0].setTag(indicatedataset1.getSeries(0).getTag());
						    	retArray[0].setThicknessIndex(indicatedataset1.getSeries(0).getThicknessIndex());
						    	retArray[0].setColorIndex(indicatedataset1.getSeries(0).getColorIndex());
						    	retArray[0].setDsetGroup(indicatedataset1.getSeries(0).getGroupIndex());
						    	indicatedataset1.removeAllSeries();
						    	for(int i1=0;i1<=retArray.length-1;i1++)
						    		indicatedataset1.addSeries(retArray[i1]);
				    		}//end if
			    		}//end for
			    	}
			    	else if(indicatorSpec[0].equals("PMOVE")){
			    		int subplotCount = plot.getSubplots().size();
			    		for(int j1=0;j1<=subplotCount-1;j1++){
			    			plot.getSubplots().get(j1);
			    			TimeSeriesCollection indicatedataset1= (TimeSeriesCollection)plot.getSubplots().get(j1).getDataset(0);
			    			TimeSeries mPMOVEindicatorseries1[] = new TimeSeries[1];
			    			mPMOVEindicatorseries1[0] = indicatedataset1.getSeries(0);
				    		// Matches the same way as VMOVE, with the key "PMOVE(" plus field 1
				    		// plus ")".
				    		if(mPMOVEindicatorseries1[0].getKey().equals("PMOVE("+indicatorSpec[1]+")")){
						    	BollingerBand a = new BollingerBand();
						    	TimeSeries[] retArray = a.createPercentMove(mPMOVEindicatorseries1, series, Integer.parseInt(indicatorSpec[1]));
						    	//the PMOVE series have the same properties as the source series
						    	retArray[0].setGroupIndex(indicatedataset1.getSeries(0).getGroupIndex());
						    	retArray[0].setTag(indicatedataset1.getSeries(0).getTag());
						    	retArray[0].setThicknessIndex(indicatedataset1.getSeries(0).getThicknessIndex());
						    	retArray[0].setColorIndex(indicatedataset1.getSeries(0).getColorIndex());
						    	retArray[0].setDsetGroup(indicatedataset1.getSeries(0).getGroupIndex());
						    	indicatedataset1.removeAllSeries();
						    	for(int i1=0;i1<=retArray.length-1;i1++)
						    		indicatedataset1.addSeries(retArray[i1]);
				    		}//end if
			    		}//end for
			    	}

			    	else if(indicatorSpec[0].equals("MACD")){
			    		int subplotCount = plot.getSubplots().size();
			    		for(int j1=0;j1<=subplotCount-1;j1++){
			    		plot.getSubplots().get(j1);
			    		TimeSeriesCollection indicatedataset1;
			    		// Only datasets holding exactly four series are checked: MACD, signal
			    		// line, zero line and histogram.
			    		if((indicatedataset1= (TimeSeriesCollection)plot.getSubplots().get(j1).getDataset(0)).getSeriesCount()==4){
			    	    TimeSeries MACDindicatorseries1[] = new TimeSeries[4];
			    	    MACDindicatorseries1[0] = indicatedataset1.getSeries(0); //MACD
			    	    MACDindicatorseries1[1] = indicatedataset1.getSeries(1); //Signal Line
			    	    // Fields are type, fast, slow and signal: the spec "MACD,Exp,12,26,9"
			    	    // requires the keys "MACD(E,12,26)" and "SL9".
			    	    if(MACDindicatorseries1[0].getKey().equals("MACD("+indicatorSpec[1].substring(0,1)+","+indicatorSpec[2]+","+indicatorSpec[3]+")") &&
			    	    		MACDindicatorseries1[1].getKey().equals("SL"+indicatorSpec[4])){
			    	    	String mType = indicatorSpec[1];
					    	int mFast = Integer.parseInt(indicatorSpec[2]);
					    	int mSlow = Integer.parseInt(indicatorSpec[3]);
					    	int mSL = Integer.parseInt(indicatorSpec[4]);
					    	// Fresh, empty series with the same keys are handed to createMACD, so
					    	// the old data is not reused.
					    	MACDindicatorseries1[0] = new TimeSeries("MACD("+mType.substring(0,1)+","+mFast+","+mSlow+")");
					    	MACDindicatorseries1[1] = new TimeSeries("SL"+mSL);
					    	MACDindicatorseries1[2] = new TimeSeries("Zero");
					    	MACDindicatorseries1[3] = new TimeSeries("Hist");
					    	//create the MACD here
					    	BollingerBand a = new BollingerBand();
					    	TimeSeries[] retArray = a.createMACD(MACDindicatorseries1,series, indicatorSpec[1], Integer.parseInt(indicatorSpec[2]), Integer.parseInt(indicatorSpec[3]), Integer.parseInt(indicatorSpec[4]));
					    	for(int i1=0;i1<=retArray.length-1;i1++){
					    		// Properties are copied by position, so old series i1 must exist
					    		// for each returned series.
					    		retArray[i1].setGroupIndex(indicatedataset1.getSeries(i1).getGroupIndex());
					    		retArray[i1].setTag(indicatedataset1.getSeries(i1).getTag());
					    		// With four returned series, widths are copied only for indices 0
					    		// and 1, the MACD and signal lines.
					    		if(i1<=retArray.length-3)
								   retArray[i1].setThicknessIndex(indicatedataset1.getSeries(i1).getThicknessIndex());
					    		retArray[i1].setColorIndex(indicatedataset1.getSeries(i1).getColorIndex());
					    		retArray[i1].setDsetGroup(indicatedataset1.getSeries(i1).getGroupIndex());
							}
					    	indicatedataset1.removeAllSeries();
					    	for(int i1=0;i1<=retArray.length-1;i1++)
					    		indicatedataset1.addSeries(retArray[i1]);
			    	    }
			    	}
			    		}//end for
			    	}
			    	else if(indicatorSpec[0].equals("RSI")){
			    		int subplotCount = plot.getSubplots().size();
			    		for(int j1=0;j1<=subplotCount-1;j1++){
			    		plot.getSubplots().get(j1);
			    	    TimeSeriesCollection indicatedataset1= (TimeSeriesCollection)plot.getSubplots().get(j1).getDataset(0);
			    	    TimeSeries RSIindicatorseries1[] = new TimeSeries[3];
			    	    RSIindicatorseries1[0] = indicatedataset1.getSeries(0); //RSI
			    	    // Fields are period, upper bound and lower bound; the spec "RSI,14,70,30"
			    	    // matches the key "RSI(14)".
			    	    if(RSIindicatorseries1[0].getKey().equals("RSI("+indicatorSpec[1]+")")){
				    		int mTimePeriod = Integer.parseInt(indicatorSpec[1]);
					    	double mUB = Double.parseDouble(indicatorSpec[2]);
					    	double mLB = Double.parseDouble(indicatorSpec[3]);
					    	RSIindicatorseries1[0] = new TimeSeries("RSI("+mTimePeriod+")");
					    	RSIindicatorseries1[1] = new TimeSeries("Upper Bound");
					    	RSIindicatorseries1[2] = new TimeSeries("Lower Bound");
					    	//call create RSI 
					    	BollingerBand a = new BollingerBand();
					    	TimeSeries[] retArray = a.createRSI(RSIindicatorseries1,series, mTimePeriod, mUB, mLB);
					    	for(int i1=0;i1<=retArray.length-1;i1++){
					    		retArray[i1].setGroupIndex(indicatedataset1.getSeries(i1).getGroupIndex());
					    		retArray[i1].setTag(indicatedataset1.getSeries(i1).getTag());
					    		// With three returned series, the width is copied only for index
					    		// 0, and the colour (next test) for indices 0 and 1.
					    		if(i1<=retArray.length-3)
								   retArray[i1].setThicknessIndex(indicatedataset1.getSeries(i1).getThicknessIndex());
					    		if(i1<=retArray.length-2)
					    		   retArray[i1].setColorIndex(indicatedataset1.getSeries(i1).getColorIndex());
					    		retArray[i1].setDsetGroup(indicatedataset1.getSeries(i1).getGroupIndex());
							}
					    	indicatedataset1.removeAllSeries();
					    	for(int i1=0;i1<=retArray.length-1;i1++)
					    		indicatedataset1.addSeries(retArray[i1]);
			    	    }
			    		}//end for
			    	}
			    	else if(indicatorSpec[0].equals("STO")){
			    		int subplotCount = plot.getSubplots().size();
			    		for(int j1=0;j1<=subplotCount-1;j1++){
			    		plot.getSubplots().get(j1);
			    	    TimeSeriesCollection indicatedataset1= (TimeSeriesCollection)plot.getSubplots().get(j1).getDataset(0);
			    	    TimeSeries StoIndicatorSeries1[] = new TimeSeries[4];
			    	    StoIndicatorSeries1[0] = indicatedataset1.getSeries(0); //Fast K
			    	    // Fields are type, smoothing, K, D, smoothing value, upper and lower
			    	    // bound; the key takes K and the smoothing value, so
			    	    // "STO,Fast,x,14,3,3,80,20" matches "F-STO-K(14,3)".
			    	    if((indicatorSpec[1].equals("Fast") && StoIndicatorSeries1[0].getKey().equals("F-STO-K("+indicatorSpec[3]+","+indicatorSpec[5]+")"))
			    	    ||(indicatorSpec[1].equals("Slow") && StoIndicatorSeries1[0].getKey().equals("S-STO-K("+indicatorSpec[3]+","+indicatorSpec[5]+")"))	
			    	    ){
				    	String mType = indicatorSpec[1];
			    	    String mSmooth = indicatorSpec[2];
				    	int mK = Integer.parseInt(indicatorSpec[3]);
			    	    int mD = Integer.parseInt(indicatorSpec[4]); 
			    	    int mSmoothVal = Integer.parseInt(indicatorSpec[5]);		    	    
				    	double mUB = Double.parseDouble(indicatorSpec[6]);
				    	double mLB = Double.parseDouble(indicatorSpec[7]);
				    	if(mType.equals("Fast")){
				    		StoIndicatorSeries1[0] = new TimeSeries("F-STO-K("+mK+","+mSmoothVal+")");
				    		StoIndicatorSeries1[1] = new TimeSeries("F-STO-D("+mK+","+mSmoothVal+")");
				    	}
				    	else{
				    		StoIndicatorSeries1[0] = new TimeSeries("S-STO-K("+mK+","+mSmoothVal+")");
				    		StoIndicatorSeries1[1] = new TimeSeries("S-STO-D("+mK+","+mSmoothVal+")");
				    	}
				    	StoIndicatorSeries1[2] = new TimeSeries("Upper Bound");
				    	StoIndicatorSeries1[3] = new TimeSeries("Lower Bound");
				    	//call create Sto here
				    	BollingerBand a = new BollingerBand();
				    	TimeSeries[] retArray = a.createStochastic(StoIndicatorSeries1,series, mType, mSmooth, mK, mD, mSmoothVal, mUB, mLB);
				    	for(int i1=0;i1<=retArray.length-1;i1++){
				    		retArray[i1].setGroupIndex(indicatedataset1.getSeries(i1).getGroupIndex());
				    		retArray[i1].setTag(indicatedataset1.getSeries(i1).getTag());
				    		// With four returned series, widths are copied for the K and D lines
				    		// (indices 0 and 1), and colours for indices 0 to 2.
				    		if(i1<=retArray.length-3)
							   retArray[i1].setThicknessIndex(indicatedataset1.getSeries(i1).getThicknessIndex());
				    		if(i1<=retArray.length-2)
				    		   retArray[i1].setColorIndex(indicatedataset1.getSeries(i1).getColorIndex());
				    		retArray[i1].setDsetGroup(indicatedataset1.getSeries(i1).getGroupIndex());
						}
				    	indicatedataset1.removeAllSeries();
				    	for(int i1=0;i1<=retArray.length-1;i1++)
				    		indicatedataset1.addSeries(retArray[i1]);
			    	    }
            		}//end for
			    	}
					}
				}
			}
		
	return;}
	else{
	// Full run: datasetIndex starts at 0 and rises once per spec, so in this loop it always equals
	// i.
	for(int i=0;i<=seriesSpecs.size()-1;i++){
     TimeSeriesCollection dataset = (TimeSeriesCollection)plot.getSubplots().get(0).getDataset(datasetIndex);
     // A new series keyed by the spec's name (element 1) receives the fetched data; the dataset
     // itself is rebuilt by createSeasonal.
     TimeSeries series=new TimeSeries((Comparable)((ArrayList)seriesSpecs.get(i)).get(1),"","");
     List threadList = Collections.synchronizedList(new ArrayList());
     String seriesCode = (String)((ArrayList)seriesSpecs.get(i)).get(0);
 	 
     // As in the non-full branch, the always-true forceFetch makes every spec fetch.
     if((seriesCode.contains("bdh(")||seriesCode.contains("qseries(")||seriesCode.contains("rhistory("))
    	||forceFetch)
     {	
         if((seriesCode.contains("bdh(")||seriesCode.contains("qseries(")||seriesCode.contains("rhistory(")
         		||seriesCode.contains("clipper(")))
    	 {
    	    	 fetchStart = CommonMethods.DateAdd(this.endDate, -90);
    	 }
    	 
    	 if(CommonMethods.isDate(fetchStart,"dd-MMM-yyyy") && CommonMethods.isDate(startDate,"dd-MMM-yyyy"))
    		 if(CommonMethods.convertDate(fetchStart,"dd-MMM-yyyy").before(CommonMethods.convertDate(startDate,"dd-MMM-yyyy"))){
	    		 fetchStart = this.startDate;
	    	 }
	    	 
    	 // Joined just below, so the fetched series is complete before the seasonal build reads
    	 // it.
    	 SeriesThread thread = new SeriesThread(series,(ArrayList)seriesSpecs.get(i), this.startDate,this.endDate,true,forceFetch,fetchStart);  	    	     
    	 threadList.add(thread);
         thread.start();
     }
     
     for(Iterator it=threadList.iterator();it.hasNext();){
   		Thread t = (Thread)it.next();
   		try{
	      	t.join();
	  	}catch (InterruptedException e) {e.printStackTrace();}  
     }
     
     int s = i; // the cycles replace those shown on the event thread, which draws them
     TimeSeriesCollection dataseries = dataset;
     // The lambda needs effectively final locals, hence the copy s of i; element 3 of the spec is
     // passed as true when non-empty.
     CommonMethods.invokeAndWait(() -> bollinger.createSeasonal(dataset, series, seasonalFlag, this.period, lag, rawCount, ((String)((ArrayList)seriesSpecs.get(s)).get(3)).equals("")?false:true, (String)((ArrayList)seriesSpecs.get(s)).get(1)));
     
     // threadIndex and lineCount rise only in the raw branch, so both equal k there and equal
     // rawCount for every series after the raw ones.
     int threadIndex=0;
     int lineCount=0;
     // Styles each series of the rebuilt dataset through renderer i of the first subplot, whose
     // index matches the dataset index here.
     for(int k=0;k<=dataseries.getSeriesCount()-1;k++){
    
     // For example, with rawCount 3 and five series, k 0 to 2 get line indices 0, 1 and 2, and k 3
     // and 4 both share index 3 and the colour stored at position 3.
     if(rawCount!=0&&k>rawCount-1){ // series after the raw ones
    	BasicStroke pen=null;
    	// makeStroke treats any name other than "line" or "dash" as dotted, so "avgline" gives a
    	// dotted base for a new Avg entry.
    	if(dataseries.getSeries(k).getKey().equals("Avg")){
    		pen = makeStroke("avgline", i, threadIndex);
    	}
    	else{	
     	   pen = makeStroke("line", i, threadIndex);
    	}   
       dataseries.getSeries(k).setThicknessIndex(threadIndex);
       dataseries.getSeries(k).setDsetIndex(datasetIndex);
       dataseries.getSeries(k).setDsetGroup(i);
       // The tag groups the series after the raw ones of spec i under one label.
       dataseries.getSeries(k).setTag("MINMAX"+i);
       dataseries.getSeries(k).setDsetGroupMain(true);
       XYDifferenceRenderer local=(XYDifferenceRenderer)plot.getSubplots().get(0).getRenderer(i);
	   local.setSeriesStroke(k, pen); 
      
	   //add the colour only if the series is not in the list yet
       if(colorLists.size()>i){
    	  if(((ArrayList)colorLists.get(i)).size()<=lineCount)
    	     ((ArrayList)colorLists.get(i)).add(local.lookupSeriesPaint(this.rawCount));
       }
       else{
    	 colorLists.add(new ArrayList());
    	 ((ArrayList)colorLists.get(i)).add(local.lookupSeriesPaint(this.rawCount));
       }
       
       Color c=null;
       if(dataseries.getSeries(k).getKey().equals("Avg")){
    	   c=CColor.colorFG;
       }
       else{
    	   // Reads the colour stored at position rawCount, which lineCount equals in this branch.
    	   c= (Color)((ArrayList)colorLists.get(i)).get(this.rawCount);
       }   
       
       dataseries.getSeries(k).setGroupIndex(-1);
       dataseries.getSeries(k).setColorIndex(lineCount);
       // The renderer shades between the last two series of the dataset, whatever k is being
       // styled.
       local.firstIndex = dataseries.getSeriesCount()-2;
       local.secondIndex = dataseries.getSeriesCount()-1;
       // The fill uses the line colour with alpha 50 of 255, so the plot shows through the shaded
       // band.
       local.setPositivePaint(new Color(c.getRed(),c.getGreen(),c.getBlue(),50));
       local.shade = true;
	   local.setSeriesPaint(k, c);
     }
     else{
       // Raw lines: each series gets its own stroke, thickness entry and colour entry at index k.
       BasicStroke pen=null;
       if(dataseries.getSeries(k).getKey().equals("Avg")){
    	   pen = makeStroke("avgline", i, threadIndex);
       }
       else{	
          pen = makeStroke("line", i, threadIndex);
       }   
     dataseries.getSeries(k).setThicknessIndex(threadIndex);
     dataseries.getSeries(k).setDsetIndex(datasetIndex);
     dataseries.getSeries(k).setDsetGroup(i);
     dataseries.getSeries(k).setDsetGroupMain(true);
     XYDifferenceRenderer local=(XYDifferenceRenderer)plot.getSubplots().get(0).getRenderer(i);
     local.setSeriesStroke(k, pen);
     // Advanced only for raw lines, so the series after them all reuse the next entry.
     threadIndex++;
    
     //add the colour only if the series is not in the list yet
     if(colorLists.size()>i){
   	   if(((ArrayList)colorLists.get(i)).size()<=lineCount)
   	     ((ArrayList)colorLists.get(i)).add(local.lookupSeriesPaint(k));
     }
     else{
   	 colorLists.add(new ArrayList());
   	 ((ArrayList)colorLists.get(i)).add(local.lookupSeriesPaint(k));
     }
     
     Color c=null;
     // Avg always uses the foreground colour; other raw lines use the colour stored at index k.
     if(dataseries.getSeries(k).getKey().equals("Avg")) c=CColor.colorFG;
     else c= (Color)((ArrayList)colorLists.get(i)).get(k);
     
     dataseries.getSeries(k).setGroupIndex(-1);
     dataseries.getSeries(k).setColorIndex(lineCount);
	 local.setSeriesPaint(k,c); 
	 lineCount++;
     }
     }
     
     //rescale the average series
     if(rawCount==0){
   	// Always true in this branch; when rawCount is 0, Avg is rebuilt as the mean of the visible
   	// non-Avg series.
   	if(fullRun){
		// dseries3 holds per-period sums and counter2 per-period counts; both start empty for each
		// spec.
		TimeSeries dseries3 = new TimeSeries("Avg",Millisecond.class);
		TimeSeries counter2=new TimeSeries("",Millisecond.class);
		// Shadows the plot field with the first subplot.
		XYPlot plot=this.plot.getSubplots().get(0);
	   	   for(int x2=0;x2<=plot.getDatasetCount()-1;x2++){
			// Series 0 of each dataset is skipped, and starting at 1 also means single-series
			// datasets add nothing.
			for(int y2=1;y2<=plot.getDataset(x2).getSeriesCount()-1;y2++){
			 // Series painted fully transparent are hidden and are left out of the mean.
			 if(!(((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).getKey().equals("Avg"))&&!(plot.getRenderer(x2).getSeriesPaint(y2).equals(new Color(0,0,0,0)))) //skip transparent series
			 {
			   for(int j1=0;j1<=((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).getItemCount()-1;j1++){
	            RegularTimePeriod rt=((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).getTimePeriod(j1);
	            // The period's start instant is used to measure the gap in days to the previous
	            // point.
	            long mSeconds=rt.getMillisecond(TimePeriodAnchor.START,Calendar.getInstance());
	    	    Date date=new Date(mSeconds);
	            double avgRate=((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).getValue(rt).doubleValue();
	            int counter=0;
	            double rate=0;
	            // getValue is expected to fail or return null for a new period; the catch leaves
	            // the count at 0 so the first value starts the sum.
	            try{
	            counter=counter2.getValue(rt).intValue();
	            }catch(Exception e){}
	            counter2.addOrUpdate(rt,counter+1); //counter
	            try{
	            rate=dseries3.getValue(rt).doubleValue();
	            }catch(Exception e){}
	            try{
	            	avgRate=((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).getValue(rt).doubleValue();
	            }catch(Exception e){}
	            rate=rate+avgRate;
	            dseries3.addOrUpdate(rt,rate); //accumulation
	            // From the second point on, gaps of more than one day are filled by linear
	            // interpolation between this point and the previous one.
	            if(j1>0){ //to look at previous value - break if day diff is 1 else add average etc
	               RegularTimePeriod prevrt=((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).getTimePeriod(j1-1);
	               long prevmSeconds=prevrt.getMillisecond(TimePeriodAnchor.START,Calendar.getInstance());
	   	           Date prevdate=new Date(prevmSeconds);
	   	           double prevAvgRate=((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).getValue(j1-1).doubleValue();
	               //difference in days
	   	           long diff=Math.abs(date.getTime() - prevdate.getTime());
	   	           // Integer division keeps whole days only; for example, a 36-hour gap gives 1
	   	           // and is not filled.
	   	           long diffDays=diff/(24*60*60*1000);
	   	           //fill the gap between the two points day by day
	   	           if(diffDays>1){
	   	        	 // For example, a previous value of 10 and a current value of 16 three days
	   	        	 // later give a step of 2, adding 14 one day back and 12 two days back.
	   	        	 for(int k1=1;k1<=diffDays-1;k1++){   
	   	        	     double diffUnit=(avgRate-prevAvgRate)/diffDays;
	   	        	     // Interpolated points are keyed by Millisecond periods at whole-day steps
	   	        	     // back from the current point's start.
	   	        	     Date curDate = new Date(mSeconds-(k1*24L*60*60*1000));
	   	        	     Millisecond mil = new Millisecond(curDate);
	   	        	     double curAvgRate = avgRate-(diffUnit*k1);
	   			         int counter1=0;
	   		             double rate1=0;
	   		             try{
	   		                counter1=counter2.getValue(mil).intValue();
	   		             }catch(Exception e){}
	   		             counter2.addOrUpdate(mil,counter1+1); //counter
	   		             try{
	   		                rate1=dseries3.getValue(mil).doubleValue();
	   		             }catch(Exception e){}
	   		             rate1=rate1+curAvgRate;
	   		             dseries3.addOrUpdate(mil,rate1); //accumulation
	   	        	 }
	   	           }
	            }
			   }
			}
			else{
			 // Only series visited before Avg in this dataset and series order have been summed at
			 // this point, so only they feed its mean.
			 if(((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).getKey().equals("Avg")){ //replace the average series with accumulated sum / count
			   for(int j1=0;j1<=((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).getItemCount()-1;j1++){    
				 RegularTimePeriod rt=((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).getTimePeriod(j1);
		         double rate=0;
		         int counter=0;
		         // A period with no summed values keeps rate 0 and count 0, and 0/0 in double
		         // arithmetic gives NaN, not an exception.
		         try{
		           rate=dseries3.getValue(rt).doubleValue();
		           counter=counter2.getValue(rt).intValue();
		         }catch(Exception e){}
		         try{
		           ((TimeSeriesCollection)plot.getDataset(x2)).getSeries(y2).addOrUpdate(rt,rate/counter);
		         }catch(Exception e){}
			   }
			 }
			}
	 	   }
	 	 }
   	 }
     }
    // Moves the cursor to the next spec's dataset, keeping it equal to i + 1.
    datasetIndex++;
    }
	}
	}

	
	/**
	 * Returns the stroke for line lineIndex of series seriesIndex, using the stored width and
	 * style when present and otherwise storing defaults taken from the base stroke named by pen.
	 */
	private BasicStroke makeStroke(String pen,int seriesIndex,int lineIndex){
	BasicStroke penbasic=null;
	// The miter limits 10 (the BasicStroke default), 5 and 2 are the styleMap keys, so each base
	// stroke maps back to "line", "dash" or "dot".
	if(pen.equals("line")){
	   penbasic=new BasicStroke(1.0f);
	}
	else if(pen.equals("dash")){
	   penbasic=new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, new float []{5f},0.0f);
	}
	else{
 	   penbasic=new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.0f, new float []{2f},0.0f);
	}	   			      
	//add the thickness only if the series is not in the list yet
	float se_th=1.0f;
	// A stored width is reused; a missing entry is appended with the base width of 1.0.
	if(thicknessLists.size()>seriesIndex){
	   if(((ArrayList)thicknessLists.get(seriesIndex)).size()<=lineIndex){
	      se_th=penbasic.getLineWidth();
		  ((ArrayList)thicknessLists.get(seriesIndex)).add(se_th);
	      }
		 else{
		      se_th=((Float)((ArrayList)thicknessLists.get(seriesIndex)).get(lineIndex)).floatValue();
	      }
	   }
       else{
    	 // Appends at the end of the list, so the new entry lands at seriesIndex only when that
    	 // equals the current size; the width used stays 1.0.
    	 thicknessLists.add(new ArrayList());
    	 ((ArrayList)thicknessLists.get(seriesIndex)).add(1f);
       }
      String sInsert=null;
	  // The style follows the same rule: reuse the stored name, or store the name derived from the
	  // base stroke's miter limit.
	  if(styleLists.size()>seriesIndex){
  	      if(((ArrayList)styleLists.get(seriesIndex)).size()<=lineIndex){
		      sInsert=(String)styleMap.get(penbasic.getMiterLimit());
		      ((ArrayList)styleLists.get(seriesIndex)).add(sInsert);
		  }
		  else{
		      sInsert=(String)((ArrayList)styleLists.get(seriesIndex)).get(lineIndex);
		  }
	  }
	  else{
		 styleLists.add(new ArrayList());
		 sInsert=(String)styleMap.get(penbasic.getMiterLimit());
		 ((ArrayList)styleLists.get(seriesIndex)).add(sInsert);
   	  }
	  // The returned stroke is rebuilt from the style name and width, so the base stroke only
	  // supplies the defaults.
	  penbasic=toStrokeUsingStyle(sInsert,se_th);
	  return penbasic;
	}
	
	/**
	 * Builds a stroke of width se_th from a style name, matched ignoring case: solid for "line",
	 * 5-unit dashes for "dash", 2-unit dashes for "dot".
	 */
	public static BasicStroke toStrokeUsingStyle(String sInsert,float se_th){
		BasicStroke pen2=null;
		// A null name, like any name other than the three styles, yields a null stroke.
		if(sInsert==null) return pen2;
		float[] default_dash = new float []{5f};
		float[] dot_dash = new float []{2f};
		if(sInsert.equalsIgnoreCase("line")) pen2 = new BasicStroke(se_th);
		if(sInsert.equalsIgnoreCase("dash")) pen2 = new BasicStroke(se_th, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, default_dash,0.0f);
		if(sInsert.equalsIgnoreCase("dot")) pen2 = new BasicStroke(se_th, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.0f, dot_dash,0.0f);
		return pen2;
	}
	
}
