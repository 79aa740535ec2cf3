/*
 * Calls a native service through a library loaded when the class initialises; main sets up the
 * jni4net bridge, requests a daily time series and prints the string it returns.
 */
package jalbevik;

import java.io.IOException;

import net.sf.jni4net.Bridge;

public class EikonConnect {

static 
{
	System.loadLibrary("CppEikonService");
}

   /**
    * Takes a service name and five data strings, and returns the answer as one string.
    */
   public native String EikonService(String inputService, String inputData1, 
		   	String inputData2, String inputData3, String inputData4, String inputData5);

   public static void main(String[] args)
   {
	   Bridge.setVerbose(true);
	   try {
		   Bridge.init();
	   } catch (IOException e) {
		   e.printStackTrace();
		   return;
	   }
	   EikonConnect connect = new EikonConnect();
	   String result = connect.EikonService("TimeSeries", "LCOc1", "MID_PRICE", "Daily", "01-Oct-2018", "5-Oct-2018");
	   System.out.println(result);
   }
}
