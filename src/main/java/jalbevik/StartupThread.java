package jalbevik;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** The desktop program's start: finds the servers, logs in and opens the main window. */
class StartupThread extends Thread {

    StartupThread(String[] args) {
    }

    public void run() {
        login();
        SwingUtilities.invokeLater(Desktop::open);
    }

    /**
     * Finds the servers and logs in with the stored credentials; a refused login shows "Please
     * Login." and ends the program. Without an answer the account cached by the last login stays.
     */
    static void login() {
        WebServiceAPI.setbaseURLMain();
        WebServiceAPI.heavyLiftingServers = WebServiceAPI.serverips(Jalbevik.heavyLiftingLogUrl);
        WebServiceAPI.serviceServers = WebServiceAPI.serverips(CommonMethods.readFile(CommonMethods.getCurr() + "/files/cn").equals("1") ? Jalbevik.cnLogUrl : Jalbevik.serviceLogUrl);
        WebServiceAPI.getFirstURL();
        WebServiceAPI.getFirstURL2();
        String token = WebServiceAPI.loginToken();
        SQLiteAPI.getCredentials(Desktop.username);
        String reply = WebServiceAPI.opLogin(token);
        if (reply.equals("null") || reply.equals("Error")) {
            new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), "Login Error", "Please Login.", false);
            System.exit(0);
        }
        if (!reply.equals("")) {
            account(reply.split("\\!\\|\\%", -1));
            WebServiceAPI.opFirstLogin(token);
        }
        WebServiceAPI.userKey = Desktop.username;
    }

    /** Takes the fields of the login's answer into Desktop and caches them. */
    static void account(String[] account) {
        Desktop.companyid = account[0];
        Desktop.username = account[1];
        Desktop.usertype = account[2];
        Desktop.company = account[3];
        Desktop.userid = account[5];
        Desktop.lastmac = account[6];
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Desktop.lasttime = utc.parse(account[7], new java.text.ParsePosition(0));
        Desktop.logout = account[10];
        SQLiteAPI.insertCredentials();
    }
}
