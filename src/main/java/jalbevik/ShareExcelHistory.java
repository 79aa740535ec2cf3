/*
 * Records a share-excel setting and looks up its value for one date, doing all of the work in the
 * constructor rather than in run. The host prefix picks the route: "personal|" hosts, and company
 * hosts when a database setting is present, go to SQLiteAPI, while the rest go through the web
 * service. Either route first inserts the setting and then stores the computed value in result,
 * which the caller reads once construction returns.
 */
package jalbevik;

import java.util.StringJoiner;

import org.jfree.data.time.TimeSeries;

public class ShareExcelHistory  extends Thread {
    private String filesDir = CommonMethods.getCurr() + "/files/";
    private String url =  filesDir + "clipperdata";
    StringJoiner csvString = new StringJoiner("%|!");
    private TimeSeries series = new TimeSeries("");
    String result;
    public ShareExcelHistory(String host, String sheet, String row, String col1, String col2, String table, String userIdentity, String date) {
        String delimiter = "@|+";
        // The seven fields are joined with "@|+", the form the web service insert takes; only that
        // route sends this string.
        String csv=(new StringBuilder(host)).append(delimiter).append(sheet).append(delimiter).append(row).append(delimiter).append(col1).append(delimiter).
                    append(col2).append(delimiter).append(table).append(delimiter).append(userIdentity).toString();
        if(host.startsWith("personal|")) {
            boolean betweenFlag=false;
            int rollDay=1, betweenDaysBack=2;
            // Defaults hold when parsing fails: a col1 of "abc" leaves rollDay at 1 and a
            // non-numeric col2 leaves betweenDaysBack at 2, while Boolean.parseBoolean never
            // throws and yields true only for "true" in any letter case.
            try{
                betweenFlag = Boolean.parseBoolean(row);
            }catch(Exception e) {}
            try{
               rollDay = Integer.parseInt(col1); 
            }catch(Exception e) {}
            try{
                betweenDaysBack = Integer.parseInt(col2);
            }catch(Exception e) {}
            
            SQLiteAPI.opInsertShareExcelTS(host, sheet, betweenFlag, rollDay, betweenDaysBack, table, userIdentity);
            // The date arrives as dd-MMM-yyyy and is reformatted to yyyy-MM-dd HH:mm:ss before the
            // lookup.
            result = SQLiteAPI.parseFormulaWithValues(table, CommonMethods.convertDate(date, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss"));
        } else {
           // The web service is used when both database settings are empty strings, or when host
           // does not start with the company name followed by "|".
           if((FrmUsersAndPermissions.db_type.equals("") && FrmUsersAndPermissions.local_db.equals(""))||!host.startsWith(Desktop.company+"|")) {
            WebServiceAPI.opInsertShareExcelTS(csv);
            date = CommonMethods.convertDate(date, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss");
            // The web lookup key is the table name and the converted date joined by the same
            // delimiter.
            result = WebServiceOps.getOpShareExcelValue(table+delimiter+date);
            System.out.println("value="+result);
            } else {
            boolean betweenFlag=false;
            int rollDay=1, betweenDaysBack=2;
            try{
                betweenFlag = Boolean.parseBoolean(row);
            }catch(Exception e) {}
            try{
               rollDay = Integer.parseInt(col1); 
            }catch(Exception e) {}
            try{
                betweenDaysBack = Integer.parseInt(col2);
            }catch(Exception e) {}
            SQLiteAPI.opInsertShareExcelTS(host, sheet, betweenFlag, rollDay, betweenDaysBack, table, userIdentity);
            result = SQLiteAPI.parseFormulaWithValues(table, CommonMethods.convertDate(date, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }
}
