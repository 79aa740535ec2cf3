/*
 * Checks on a background thread whether the same account has logged in from another machine. If
 * the server host answers a ping, it gets a login token, runs a first-login step and starts a
 * LoginCheckTimer near midnight, then asks for the login status. The shared
 * WebSocketAPI.checklogin flag keeps that step from repeating. A status that names a different
 * machine shows a message over the dialog and ends the program.
 */
package jalbevik;

import java.util.Calendar;

import javax.swing.JDialog;

public class CheckLoginThread extends Thread {
	     private JDialog dialog;
	     private static String serverHost="www.service.example";
	     CheckLoginThread(JDialog dialog) {
	    	 this.dialog=dialog;
	     }
		 public void	run(){
       	  	 System.out.println(serverHost+","+WebServiceAPI.pingHost(serverHost));
       	  	 if (WebServiceAPI.pingHost(serverHost)) {
       	  	 String token = WebServiceAPI.loginToken();
       	  	   Calendar now = Calendar.getInstance();
       	  	   int hour = now.get(Calendar.HOUR_OF_DAY);   
       	  	   int minutes = now.get(Calendar.MINUTE); 
       	  	   System.out.println("hour"+hour+",minute"+minutes);
       	  	   // The window is the first nine minutes after midnight local time: 00:08 qualifies
       	  	   // and 00:09 does not.
       	  	   if (hour==0&&minutes>=0&&minutes<9){
	            	 if (!WebSocketAPI.checklogin) {
                	         WebSocketAPI.checklogin=true;
                	         WebServiceAPI.opFirstLogin(token);
                	         LoginCheckTimer loginChecktimer=new LoginCheckTimer(this);
                	         loginChecktimer.start();
                	 }
		   }
    	   // The status is a record split on the literal "!|%". Field 6 is the last machine
    	   // identifier, and this machine's is the first pipe-separated part of its network ID. A
    	   // status with fewer than ten fields makes the [9] lookup throw.
    	   String status = WebServiceAPI.opLogin(token);
		   if (status.equals("Error")||status.equals("")) return;
		   String splitter="\\!\\|\\%";
		   String lastmac=status.split(splitter,-1)[6];
		   String mymac=WebServiceAPI.getNetworkID().split("\\|",-1)[0];
		   String lasthdd=status.split(splitter,-1)[9];
		   String myhdd=WebServiceAPI.getUserDirectory()+WebServiceAPI.getSerialNumber("C:").toString()+WebServiceAPI.getCurrentVersion();
		   System.out.println("status="+status);
	       System.out.println("lastmac="+lastmac); 
	       System.out.println("mymac="+mymac);
	       System.out.println("lasthdd="+lasthdd); 
	       System.out.println("myhdd="+myhdd);

		   if (status.equals("Error")||status.equals("")||lastmac==null||lasthdd==null||lastmac.equals("")||lasthdd.equals("")) return;
		   // The decision rests on the machine identifier alone: a match returns quietly, and any
		   // other value leads to the message and System.exit(0).
		   if (lastmac.equals(mymac)) return; // same machine
	       new MsgBox(dialog,dialog.getLocation(),SQLiteAPI.getTranslate("Other Login Detected", Jalbevik.lang),SQLiteAPI.getTranslate("You have been logged out because someone has logged in from another location. If you suspect unauthorized login, please contact", Jalbevik.lang)+" <a href=\"support@vendor.example\" style=\"color:yellow\">support@vendor.example</a>",true);
	       System.exit(0);
         }
  	  }

	
}
