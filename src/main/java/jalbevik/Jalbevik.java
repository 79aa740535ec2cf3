/*
 * Starts the application in one of two modes, chosen by whether command-line arguments are
 * present. With none it runs as a desktop app: an optional Windows check, a once-a-second CPU
 * monitor, a StartupThread, and a delayed task on a daemon timer. With arguments it is launched
 * from a spreadsheet add-in. It attaches to the calling workbook over COM, resolves server URLs
 * and logs in, then loads database settings and opens the form named by the first argument with
 * the remaining arguments. Along the way it fills static fields here and in Desktop, WebServiceAPI
 * and FrmUsersAndPermissions, which the launched forms then read.
 */
package jalbevik;

import excel.ClassFactory;
import excel._Application;
import excel._Workbook;

import java.awt.MouseInfo;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class Jalbevik {

    public static String msSourceString="";
    /**
     * COM handles to the calling workbook and its application, set only when launched with
     * arguments.
     */
    static _Application application;
    static _Workbook workbook;
    public static boolean lockCSdb = false;
    /**
     * Static fields initialise in textual order, so the file paths below that build on filesDir
     * must stay after it; placed above it, they would start with "null".
     */
    private static String filesDir =CommonMethods.getCurr()+"/files/";
    private static String currDir=CommonMethods.getCurr();
    /**
     * Extra argument read from the unshifted argument array at a form-specific index; stays empty
     * when that index is absent.
     */
    static String extraArg="";
    /**
     * Scope passed to the Excel upload and download paths: 0 for the plain forms, 1 for the Sheet
     * variants, 2 for the Cell variants.
     */
    static int uploadMode;
    static int pendingCount;
    static int retryCount;    

    static String heavyLiftingLogUrl = "www.vendor.example/datalink/log2HeavyLifting.html";
    static String serviceLogUrl = "www.vendor.example/datalink/log2Service.html";
    static String cnLogUrl = "www.vendor.example/datalink/log2CN.html";


    public static JButton btnStop = new JButton("Cancel");
    
    private static String cnFile=filesDir+"cn";
    private static String langFile=filesDir+"/lang";
    private static String checkCpuFile=filesDir+"checkcpu";

    
    public static JFrame progressframe = new JFrame();
    public static JProgressBar progressBar = new JProgressBar(0, 100);

    static float scale = CommonMethods.getScale();

    public static HashMap<String, ArrayList<Date>> thirdParty = new HashMap<>();
    public static String lang = "en";

    static String logoFile = filesDir + "curveserieslogo.png";
    /**
     * Daemon timer, so it never keeps the JVM alive by itself; it runs the delayed desktop-mode
     * start task.
     */
    public static java.util.Timer timerpt = new Timer(true);

    

    /**
     * In add-in mode argsp[0] is the form name and argsp[1] is either the add-in path or the
     * workbook name; argsp[2] is the workbook name when argsp[1] is the add-in path. At least two
     * arguments are needed, because argsp[1] is read without a length check.
     */
    public static void main(String argsp[]) {      
        // Runs first in both modes, before any flag or setting file is read.
        SQLiteAPI.deleteAllSQLiteForCS();
        // CN flag from the files folder; in add-in mode "0" later selects the service server list
        // and any other value the cn list.
        String CN=CommonMethods.readFile(cnFile);
        String[] args = argsp;
        
        if (args.length > 0) {     
            AutoProxy.getAutoProxy(true);
            String version = "";  
        
            try {
                // A decode failure is only printed and leaves version empty.
                version = URLDecoder.decode(argsp[1], "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
    
            String filename = "";
            try {
                // If argsp[1] names the add-in, the workbook name comes next; otherwise argsp[1]
                // is itself the workbook name.
                if (version.contains("jalbevik.xlam")) {
                    filename = URLDecoder.decode(argsp[2], "UTF-8");
                } else {
                    filename = URLDecoder.decode(argsp[1], "UTF-8");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            try {
                // Attaches to the open workbook by name. If that throws, it falls back to the
                // active workbook of the application reached through version, and a failure in
                // that fallback is not caught, so it ends main.
                workbook = ClassFactory.getActiveObject(filename);
            } catch (Exception e) {
                e.printStackTrace();
                workbook = ClassFactory.getActiveObject(version).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
            }
            application = workbook.getApplication();
        }else{
            AutoProxy.getAutoProxy(false);
            // Desktop mode: DelayedStartTask runs once, 10 seconds after startup.
            timerpt.schedule(new DelayedStartTask(), 10000);
        }
   

        Locale.setDefault(new Locale("en_SG"));
        // lang stays "en" if the language file cannot be read; otherwise it takes whatever
        // readFile returns.
        lang = "en";              
        try {
            lang = CommonMethods.readFile(langFile);
        } catch (Exception ignore) {
        }

       try {
            // Removes the SQLite rollback journal beside cs.db, if present. Each delete below is
            // separate, so a failure is printed and the rest still run.
            Files.deleteIfExists(Paths.get(filesDir + "cs.db-journal"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        try {
            // Removes these library jars from the lib folder when they exist.
            Files.deleteIfExists(Paths.get(currDir+"/jalbevik-in_lib/log4j-1.2.6.jar"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
           
        try {
            Files.deleteIfExists(Paths.get(currDir+"/jalbevik-in_lib/log4j-api-2.14.1.jar"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        try {
            Files.deleteIfExists(Paths.get(currDir+"/jalbevik-in_lib/log4j-core-2.14.1.jar"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        if (args.length == 0) {
            
           String osname=System.getProperty("os.name");
           // WindowsCheckThread starts only when the OS name contains "Windows".
           if(osname.contains("Windows")){
                 WindowsCheckThread wct = new WindowsCheckThread();
                 wct.start();                 
           }
           // Defaults to "1", so the CPU monitor runs when the setting file is missing or
           // unreadable; read content other than exactly "1" sets Desktop.cpu to 0 instead.
           String checkcpu="1";
           try{
               checkcpu = CommonMethods.readFile(checkCpuFile);
           }catch(Exception e){}
           
           if(checkcpu.equals("1")){
              java.util.Timer timer = new java.util.Timer();
              TimerTask tt =new CpuMonitorTask();
              // Runs CpuMonitorTask now and then every 1000 ms on a non-daemon timer.
              timer.scheduleAtFixedRate(tt, new Date(), 1000);
           }else{
              Desktop.cpu=0;
           }
           
          // Receives the original arguments, which are empty in this branch.
          StartupThread startupThread = new StartupThread(argsp);
          startupThread.start();
            
            
        } else {
            
            
            // Add-in mode: the bright colour scheme is set before any form is built.
            new CColor(0);
            CColor.style = "Bright";
            CColor.switchColor();
            
            // The first argument selects which form or action runs at the end of main.
            String formName = argsp[0];       
            
                WebServiceAPI.setbaseURLMainForExcel();
  
             
            Thread thread1=new MQClient("getServers",false);  
            System.out.println("server="+WebServiceAPI.serverURL);
            // The server lookup runs only when setbaseURLMainForExcel left serverURL empty.
            if (WebServiceAPI.serverURL.equals("")){
            System.out.println("server1111"+WebServiceAPI.serverURL);
            WebServiceAPI.setbaseURLMain();
                
            if (!WebServiceAPI.baseURLMain.equals("http:///datalink/") && !WebServiceAPI.baseURLMain.equals("https:///datalink/")) {
                    WebServiceAPI.heavyLiftingServers = WebServiceAPI.serverips (heavyLiftingLogUrl);
                    if (CN.equals("0")){
                                  WebServiceAPI.serviceServers = WebServiceAPI.serverips (serviceLogUrl);
                    } else {
                        WebServiceAPI.serviceServers = WebServiceAPI.serverips (cnLogUrl);
                    }
          
                    WebServiceAPI.getFirstURL();
                // FrmUsersAndPermissions skips the second URL lookup; the loop below copies
                // serverURL into serverURL2 for it instead.
                if (!formName.equals("FrmUsersAndPermissions")) {
                    WebServiceAPI.getFirstURL2();
                    
                }
                // wait until both server URLs are resolved
                while(true){                    
                    // Polls every millisecond with no time limit, so main blocks here until both
                    // URLs are non-empty.
                    if(!WebServiceAPI.serverURL2.equals("") && !WebServiceAPI.serverURL.equals("")){
                        break;
                    }
                    if (formName.equals("FrmUsersAndPermissions")) {
                            WebServiceAPI.serverURL2=WebServiceAPI.serverURL;
                    }
                    try{
                        Thread.sleep(1);
                    } catch (Exception ex) {  
                    }
                }
                
            }
            }   
            // The token is used for the login; the response then decides whether main continues,
            // exits, or fills the Desktop user fields.
            String token = WebServiceAPI.loginToken();


            SQLiteAPI.getCredentials(Desktop.username);
            boolean mlogin = false; 
                                                      
            String loginResponse = "";
                                        
            loginResponse = WebServiceAPI.opLogin(token); 
                           
            // fields of the login response are separated by "!|%"
            String delims = "\\!\\|\\%";
            // An empty response changes nothing: user fields keep their earlier values and mlogin
            // stays false.
            if (loginResponse.equals("")){
                 
            }else if (loginResponse.equals("null")){
                 // The literal text "null" ends the process after a message box shown at the point
                 // from getMonitorPoint(100, 100).
                 JDialog dialog=new JDialog();
                 new MsgBox(dialog, CommonMethods.getMonitorPoint(100, 100), "Login Error", "Please Login.", false);
                 System.exit(0);
            }else if(loginResponse.equals("Error")){
                // For "Error", only FrmUsersAndPermissions may continue; every other form exits
                // here.
                if(!formName.equals("FrmUsersAndPermissions")){
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, CommonMethods.getMonitorPoint(100, 100), "Login Error", "Please Login.", false);
                    System.exit(0);
                }
            }
            else {
                String[] loginResp = null;
                // Limit -1 keeps trailing empty fields so every index stays in place. The response
                // needs at least 11 fields because index 10 is read, and fields 4, 8 and 9 are not
                // used here.
                loginResp = loginResponse.split(delims, -1);

                Desktop.companyid = loginResp[0];
                Desktop.username = loginResp[1];
                Desktop.usertype = loginResp[2];
                Desktop.company = loginResp[3];
                Desktop.userid = loginResp[5];
                Desktop.lastmac = loginResp[6];
                
                // Field 7 must match this UTC pattern, including the literal ".0" at the end. On a
                // parse error the stack trace is printed and lasttime keeps its previous value.
                SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                String time = loginResp[7];
                try {
                    Desktop.lasttime = sdf2.parse(time);
                }catch(Exception e){e.printStackTrace();}
                Desktop.logout = loginResp[10];
                // A true result means another device holds the login, and the forms below then
                // refuse to open.
                mlogin=WebServiceAPI.multipleDevices();
                
                SQLiteAPI.insertCredentials();
            
            }
       
            // For these forms, and only when mlogin is false, UI setup is queued on the event
            // thread and four background threads start.
            if (formName.equals("FrmDownload") || formName.equals("FrmUpload") || formName.equals("FrmCreateChart") || formName.equals("FrmUsersAndPermissions") || formName.equals("FrmRTD")) {
                if (!mlogin) {
                    SwingUtilities.invokeLater(new InitRunnable());
                    new HistoryUpdateThread().start();
                    new TreeModelThread().start();
                    new HistoryTrueExcelThread().start();
                    new HistoryFalseExcelThread().start();
                }
                
            } else if (formName.equals("ExcelUpload")) {
                if (!mlogin) {
                            // Each Excel upload or download variant sets uploadMode before calling
                            // init.
                            uploadMode = 0;
                            ExcelUpload.init();
                }
            } else if (formName.equals("ExcelDownload")) {
                if (!mlogin) {
                            uploadMode = 0;
                            ExcelDownload.init();
                }
            } else if (formName.equals("ExcelUploadSheet")) {
                if (!mlogin) {
                            uploadMode = 1;
                            ExcelUpload.init();
                }
            } else if (formName.equals("ExcelDownloadSheet")) {
                if (!mlogin) {
                            uploadMode = 1;
                            ExcelDownload.init();
                }
            } else if (formName.equals("ExcelUploadCell")) {
                if (!mlogin) {
                            uploadMode = 2;
                            ExcelUpload.init();
                }
            } else if (formName.equals("ExcelDownloadCell")) {             
                    if (!mlogin) {
                                uploadMode = 2;
                                ExcelDownload.init();
                    }  
            }
           
            // s1[0] is the local database link and s1[1] the lock flag. Only "t" sets lock; null
            // or any other value clears it.
            String[] s1 = WebServiceOps.getOpLocalLinkAndLock(Desktop.companyid);
            if (s1[0] != null) {
                FrmUsersAndPermissions.local_db = s1[0];
            }
            if (s1[1] != null) {
                if (s1[1].equals("t")) {
                    FrmUsersAndPermissions.lock = true;
                } else {
                    FrmUsersAndPermissions.lock = false;
                }
            } else {
                FrmUsersAndPermissions.lock = false;
            }
            

            // A non-empty link means a company database is configured. The users form loads its
            // settings from the global store and other forms from the local one, whose result is
            // used only when it has exactly six fields. Index 5 is decoded before being stored as
            // the password.
            if (!FrmUsersAndPermissions.local_db.equals("")) {
                if (formName.equals("FrmUsersAndPermissions")) {
                    String[] ldb = SQLiteAPI.getOpDBSettingsFromGlobal();
                    if (ldb[0] != null) {
                        FrmUsersAndPermissions.db_type = ldb[0];
                        FrmUsersAndPermissions.db_endpoint = ldb[1];
                        FrmUsersAndPermissions.db_port = ldb[2];
                        FrmUsersAndPermissions.db_name = ldb[3];
                        FrmUsersAndPermissions.db_username = ldb[4];
                        FrmUsersAndPermissions.db_password = CommonMethods.decode(ldb[5]);
                    }
                } else {
                    String frmDownLoad[] = SQLiteAPI.getOpDBSettingsFromLocal();
                    if (frmDownLoad.length == 6) {
                        FrmUsersAndPermissions.db_type = frmDownLoad[0];
                        FrmUsersAndPermissions.db_endpoint = frmDownLoad[1];
                        FrmUsersAndPermissions.db_port = frmDownLoad[2];
                        FrmUsersAndPermissions.db_name = frmDownLoad[3];
                        FrmUsersAndPermissions.db_username = frmDownLoad[4];
                        FrmUsersAndPermissions.db_password = CommonMethods.decode(frmDownLoad[5]);
                    }
                }
            }    
            // Drops the form name so each form's main gets only the arguments after it; extraArg
            // below still indexes the original argsp.
            List<String> list = new ArrayList<String>(Arrays.asList(args));
            list.remove(0);
            args = list.toArray(new String[list.size()]);
             
            // InsertInternal runs an upload through ExcelAPI instead of opening a form.
            if (formName.equals("InsertInternal")) {
                // Every branch except FrmUsersAndPermissions and ExcelLogin refuses to run while
                // mlogin is true. It shows a translated message at the mouse position and returns.
                if (mlogin) {                   
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                    return;
                }
                ExcelAPI.uploadInternal(args);

            } else if (formName.equals("FrmDownload")) {               
                 if (mlogin) {
                      JDialog dialog=new JDialog();
                        new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                        return;
                }
               
                // A missing argsp[5] is ignored and extraArg keeps its previous value.
                try {
                    extraArg = argsp[5];
                } catch (Exception e){}
                FrmDownload.main(args);    
            } else if (formName.equals("FrmUpload")) {
               
                 if (mlogin) {
                     
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                    return;
                }
                
                try {
                    // FrmUpload reads its extra argument from argsp[4], one slot before
                    // FrmDownload's.
                    extraArg = argsp[4];
                } catch (Exception e){}                
                FrmUpload.main(args);
            } else if (formName.equals("ExcelDownload")) {
               
                if (mlogin) {                   
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                    return;
                }
                ExcelDownload.main(args);
            } else if (formName.equals("ExcelDownloadSheet")) {
               
                if (mlogin) {                   
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                    return;
                }
                ExcelDownload.main(args);
            } else if (formName.equals("ExcelDownloadCell")) {
               
                if (mlogin) {                    
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                    return;
                }
                ExcelDownload.main(args);
            } else if (formName.equals("ExcelUpload")) {
                if (mlogin) {                    
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                    return;
                }
                ExcelUpload.main(args);
            } else if (formName.equals("ExcelUploadSheet")) {
                if (mlogin) {                   
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                    return;
                }
                ExcelUpload.main(args);
            } else if (formName.equals("ExcelUploadCell")) {
                if (mlogin) {                    
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                    return;
                }
                ExcelUpload.main(args);
            } else if (formName.equals("FrmCreateChart")) {
                
                if (mlogin) {                       
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                    return;
                }
                
                try {
                    extraArg = argsp[5];
                } catch (Exception e){}                
                FrmCreateChart.main(args);
            } else if (formName.equals("FrmUsersAndPermissions")) {
                
                // FrmUsersAndPermissions reads its extra argument from argsp[3] and opens even
                // when mlogin is true.
                try {
                    extraArg = argsp[3];
                } catch (Exception e){}                
                FrmUsersAndPermissions.main(args);
                
            } else if (formName.equals("FrmRTD")) {
               
                 if (mlogin) {                      
                    JDialog dialog=new JDialog();
                    new MsgBox(dialog, MouseInfo.getPointerInfo().getLocation(),SQLiteAPI.getTranslate("Multiple logins",lang),SQLiteAPI.getTranslate("You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.",lang), false);
                    return;
                }
                
                try {
                    extraArg = argsp[5];
                } catch (Exception e){}                
                FrmRTD.main(args);
             } else if (formName.equals("ExcelLogin")) {
                  // ExcelLogin runs the add-in's login-status macro and then ends the process
                  // itself.
                  WebServiceAPI.setbaseURLMainForExcel();               
                  WebServiceAPI.setbaseURLMainForExcel();
                     
                  // The user type is the third login field, or empty when the login response was
                  // empty.
                  WebServiceAPI.loginUserType=loginResponse.equals("")?"":loginResponse.split(delims, -1)[2]; 
                   
                  ExcelAPI excelapi= new ExcelAPI();
                  String version="";
                  try {
                        // args is already shifted, so args[0] here is the original argsp[1], with
                        // the same add-in-or-workbook meaning as above.
                        version = URLDecoder.decode(args[0], "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                  String filepath="";
                  try {
                      if (version.contains("jalbevik.xlam")) {
                           filepath=URLDecoder.decode(args[1], "UTF-8");
                      } else {
                           filepath=URLDecoder.decode(args[0], "UTF-8");
                      }

                  } catch (UnsupportedEncodingException ex) {
                      ex.printStackTrace();
                  }
                  // With the add-in path given, args[2] is the login argument; otherwise args[1]
                  // is, and version is replaced by the fixed add-in location.
                  if (version.contains("jalbevik.xlam")) {
                      WebServiceAPI.excelLoginArg=args[2];
                  } else {
                      version = "C:/JalbeVik/" + "jalbevik" + ".xlam";
                      WebServiceAPI.excelLoginArg=args[1];
                  }                  
                  excelapi.callExcelLoginStatusMacro(filepath,version,WebServiceAPI.loginUserType);
                  try{
                      
                      // Waits one second after the macro call; System.exit then ends the JVM
                      // whatever threads are still running.
                      Thread.sleep(1000);
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }
                  System.exit(0);
              }
          }
      return;
    }

    
}
