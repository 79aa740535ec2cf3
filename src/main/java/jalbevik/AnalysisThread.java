/*
 * Runs one technical-indicator calculation on its own thread. params[0] picks the calculation on a
 * private BollingerBand helper, and the remaining entries of params supply its arguments as
 * strings.
 */
package jalbevik;

import org.jfree.data.time.TimeSeries;

public class AnalysisThread  extends Thread {
	private TimeSeries series=null;
	private BollingerBand bollingerBand=new BollingerBand();
	/**
	 * Passed into the chosen calculation and replaced by what that calculation returns.
	 */
	private TimeSeries[] result=null;
	private String[] params=null;

	public AnalysisThread(TimeSeries[] result,TimeSeries series,String[] params) {
		this.result=result;
		this.series=series;
		this.params=params;
	}

  @Override
  public void run() {
		// Each branch parses its arguments by position: {"BB", p, "20", "2.0"} calls
		// createBollingerBand with p, 20 and 2.0. A malformed number throws NumberFormatException
		// and ends the thread, and an unknown keyword does nothing.
		if (params[0].equals("MAVG")) {
			result=bollingerBand.createMA(result,series,params[1],Integer.parseInt(params[2]));
			// Cleared after every branch, so the helper keeps no cached state once run ends.
			bollingerBand.cache=null;
		} else if (params[0].equals("MSTD")) {
			result=bollingerBand.createMSTD(result,series,params[1],Integer.parseInt(params[2]));
			bollingerBand.cache=null;
		} else if (params[0].equals("VMOVE")) {
			result=bollingerBand.createValueMove(result,series,Integer.parseInt(params[1]));
			bollingerBand.cache=null;
		} else if (params[0].equals("PMOVE")) {
			result=bollingerBand.createPercentMove(result,series,Integer.parseInt(params[1]));
			bollingerBand.cache=null;
		} else if (params[0].equals("BB")) {
			result=bollingerBand.createBollingerBand(result,series,params[1],Integer.parseInt(params[2]),Double.parseDouble(params[3]));
			bollingerBand.cache=null;
		} else if (params[0].equals("MACD")) {
			result=bollingerBand.createMACD(result,series,params[1],Integer.parseInt(params[2]),Integer.parseInt(params[3]),Integer.parseInt(params[4]));
			bollingerBand.cache=null;
		} else if (params[0].equals("RSI")) {
			result=bollingerBand.createRSI(result,series,Integer.parseInt(params[1]),Double.parseDouble(params[2]),Double.parseDouble(params[3]));
			bollingerBand.cache=null;
		} else if (params[0].equals("STO")) {
			result=bollingerBand.createStochastic(result,series,params[1],params[2],Integer.parseInt(params[3]),Integer.parseInt(params[4]),Integer.parseInt(params[5]),Double.parseDouble(params[6]),Double.parseDouble(params[7]));
			bollingerBand.cache=null;
		}
  }
}
