/*
 * Fills a frame with a chart panel on a worker thread, then reports loading progress on the event
 * thread. The constructor stores the chart parameters and ten data lists. run gathers the lists
 * into one Vector in their fixed order, sets an OutsidePanel as the frame's content, packs the
 * frame and adds a resize listener. Desktop's shared counters track how many charts have loaded.
 * The chart that brings progress to 100 closes the progress window, brings the first dashboard's
 * frames forward and marks loading finished.
 */
package jalbevik;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

public class ChartThread extends Thread {
	 JFrame frame;
	 ChartThread(JFrame frame,List chartParam,List dataList1,List dataList2,List dataList3,List dataList4,List dataList5,List dataList6,List dataList7,List dataList8,List dataList9,List dataList10,String filePath,int viewMode,int index){
		 this.frame=frame;
		 this.dataList2=dataList2;
		 this.chartParams=chartParam;
		 this.dataList1=dataList1;
		 this.dataList3=dataList3;
		 this.dataList4=dataList4;
		 this.dataList5=dataList5;
		 this.dataList6=dataList6;
		 this.dataList7=dataList7;
		 this.dataList8=dataList8;
		 this.dataList9=dataList9;
		 this.dataList10=dataList10;
		 this.filePath=filePath;
		 this.viewMode=viewMode;
		 this.chartIndex=index;

		 // When present, element 4 of the parameters is parsed as the list-view flag. Element 0 is
		 // the chart type and element 1 its name.
		 if (chartParam.size()>4) {
			 this.listView=Boolean.parseBoolean((String) chartParam.get(4));
			 
		 }
	 }
    private List chartParams; 
    private List dataList1; 
    private List dataList2; 
    private List dataList3; 
    private List dataList4; 
    private List dataList5; 
    private List dataList6; 
    private List dataList7; 
    private List dataList8; 
    private List dataList9; 
    private List dataList10; 
	private String filePath;
	int viewMode;
	private int chartIndex;
	private boolean listView;
	public void	run(){
		  Vector data1 = new Vector(); 	  
		  data1.add(dataList1);
		  data1.add(dataList2);
		  data1.add(dataList3);
		  data1.add(dataList4);
		  data1.add(dataList5);
		  data1.add(dataList6);
		  data1.add(dataList7);
		  data1.add(dataList8);
		  data1.add(dataList9);
		  data1.add(dataList10);
		  String type=(String) chartParams.get(0);
	 	  // These four chart types open in list view whatever element 4 said.
	 	  if (type.equals("List")||(type.equals("ShareExcel"))||(type.equals("Histogram")||(type.equals("Scattered")))){
		  	  listView=true;
	 	  }
	 	  
		  frame.setContentPane(new OutsidePanel(frame,new ArrayList(),chartParams,data1,filePath, viewMode,chartIndex,true,listView));
		  frame.pack();
		  frame.addComponentListener(new FrameResizeListener(this));

		  CommonMethods.invokeAndWait(() -> {
          // loadedCharts is incremented first, then divided in integer arithmetic: the 3rd of 8
          // charts gives 300/8=37. The value reaches 100 only once loadedCharts equals
          // totalCharts.
          Desktop.loadProgress=++Desktop.loadedCharts*100/Desktop.totalCharts;
          Desktop.progressBar.setValue(Desktop.loadProgress);

          // The dashboard name shown is the file name up to its first dot, with "%5C" and "%2F"
          // turned back into a backslash and a slash.
          Desktop.outText.setText(SQLiteAPI.getTranslate("Chart", Jalbevik.lang)+" '"+(String) chartParams.get(1)+"' "+SQLiteAPI.getTranslate("loaded successfully in Dashboard", Jalbevik.lang)+" '"+new File(filePath).getName().split("\\.")[0].replace("%5C", "\\").replace("%2F", "/")+"'");
          if (Desktop.loadProgress==100){ // only after last chart loaded
        	  Desktop.progressframe.dispose();
        	  Desktop.bringFramesToFront(DashBoardMenu.firstDbNumber);
        	  Desktop.outText.setText(SQLiteAPI.getTranslate("All charts loaded successfully", Jalbevik.lang));
			  Desktop.chartsLoaded=true;
          }
		  });

	}

}
