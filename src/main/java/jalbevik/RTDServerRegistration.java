/*
 * Registers the RTD_CS COM server with Windows and then keeps it available in the running process.
 * rtdstart runs both steps in order and, once the runtime registration succeeds, never returns.
 */
package jalbevik;

import com.jniwrapper.win32.automation.OleMessageLoop;
import com.jniwrapper.win32.com.DispatchComServerFactory;
import com.jniwrapper.win32.tools.RegisterDispatchComServer;

import java.util.LinkedList;
import java.util.List;

/**
 * Registration helper class
 */
public class RTDServerRegistration {
	public static void registerRTDServerInSystem(){
		Class cl = RTD_CS.class;
		String jarPath = 	"C:\\CurveSeries\\" + "RTDServer.jar";
		String jrePath = "c:\\Program Files\\Java\\jre1.8.0_11\\bin\\java.exe";

		RegisterDispatchComServer.ComServerDescriptor comServerDescr =
			new RegisterDispatchComServer.ComServerDescriptor(
					cl,
					jarPath,
					jrePath,
					"C:\\CurveSeries\\" + "server.jar",
					null,
					false
			);

		List warnings = new LinkedList();
		comServerDescr.setMode32And64Bit(true);
		// Problems reported by the registrar are collected in warnings and printed below.
		RegisterDispatchComServer.registerComServer(comServerDescr, true, warnings);

		
		if(!warnings.isEmpty()){
			System.out.println("Registration warnings: "+ warnings);
		}
	}

	
	public static void registerRTDServerAtRuntime(){
		
		// The one-element array is passed to ClassFactoryRegistrar, which runs on the OLE message
		// loop thread.
		final long[] cookie = new long[1];
		final OleMessageLoop ml = DispatchComServerFactory.getOleMessageLoop();

		try {
		  ml.doInvokeAndWait(new ClassFactoryRegistrar(cookie));
		} catch (Exception e) {
		  System.err.println("Failed to register our IClassFactory instance " +
		                     "because of error: " + e);
		  return;
		}

		// Hang around to keep our server running
		for(;;) {
		  try {
		    Thread.sleep(1000);
		  } catch (InterruptedException e) {
		    e.printStackTrace();
		  }
		}
	}

	public static void rtdstart(){
		registerRTDServerInSystem();
		registerRTDServerAtRuntime();
	}
}
