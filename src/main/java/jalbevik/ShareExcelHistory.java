package jalbevik;

import java.util.StringJoiner;

import org.jfree.data.time.TimeSeries;

public class ShareExcelHistory  extends Thread {
    private String filesDir = CommonMethods.getCurr() + "/files/";
    private String url =  filesDir + "clipperdata";
    StringJoiner csvString = new StringJoiner("%|!");
    private TimeSeries series = new TimeSeries("");
    String result;
    public ShareExcelHistory(String server, String user, String password, String filter, String exchange, String instrument, String coulmnorstage, String date) {
        String delimiter = "@|+";
        String csv=(new StringBuilder(server)).append(delimiter).append(user).append(delimiter).append(password).append(delimiter).append(filter).append(delimiter).
                    append(exchange).append(delimiter).append(instrument).append(delimiter).append(coulmnorstage).toString();
        if(server.startsWith("personal|")) {
            boolean betweenFlag=false;
            int rollDay=1, betweenDaysBack=2;
            try{
                betweenFlag = Boolean.parseBoolean(password);
            }catch(Exception e) {}
            try{
               rollDay = Integer.parseInt(filter); 
            }catch(Exception e) {}
            try{
                betweenDaysBack = Integer.parseInt(exchange);
            }catch(Exception e) {}
            
            SQLiteAPI.opInsertShareExcelTS(server, user, betweenFlag, rollDay, betweenDaysBack, instrument, coulmnorstage);
            result = SQLiteAPI.parseFormulaWithValues(instrument, CommonMethods.convertDate(date, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss"));
        } else {
           if((FrmUsersAndPermissions.db_type.equals("") && FrmUsersAndPermissions.local_db.equals(""))||!server.startsWith(Desktop.company+"|")) {
            WebServiceAPI.opInsertShareExcelTS(csv);
            date = CommonMethods.convertDate(date, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss");
            result = WebServiceOps.getOpShareExcelValue(instrument+delimiter+date);
            System.out.println("value="+result);
            } else {
            boolean betweenFlag=false;
            int rollDay=1, betweenDaysBack=2;
            try{
                betweenFlag = Boolean.parseBoolean(password);
            }catch(Exception e) {}
            try{
               rollDay = Integer.parseInt(filter); 
            }catch(Exception e) {}
            try{
                betweenDaysBack = Integer.parseInt(exchange);
            }catch(Exception e) {}
            SQLiteAPI.opInsertShareExcelTS(server, user, betweenFlag, rollDay, betweenDaysBack, instrument, coulmnorstage);
            result = SQLiteAPI.parseFormulaWithValues(instrument, CommonMethods.convertDate(date, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }
}
