/*
 * Computes the series chart strings through ChartAPI with null and false arguments, as a Callable.
 */
package jalbevik;

import java.util.concurrent.Callable;

public class QueryThread implements Callable{
	public String[][] call(){
		String[][] chartString;
		chartString=ChartAPI.getSeriesChartString(null, null, null, false, false,false);
		return chartString;
	}
}
