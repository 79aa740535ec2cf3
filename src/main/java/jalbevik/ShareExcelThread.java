package jalbevik;

import java.util.StringJoiner;

import org.jfree.data.time.TimeSeries;

public class ShareExcelThread extends Thread {
    private String filesDir = CommonMethods.getCurr() + "/files/";
    private String url =  filesDir + "clipperdata";
    StringJoiner csvString = new StringJoiner("%|!");
    private TimeSeries series = new TimeSeries("");
    private String source, name, flag, first, second, third, fourth;
    public ShareExcelThread(String server, String user, String password, String filter, String exchange, String instrument, String coulmnorstage) {
        this.source=server;
        this.name=user;
        this.flag=password; 
        this.first=filter;
        this.second=exchange;
        this.third=instrument;
        this.fourth=coulmnorstage;
    }
    
    @Override
    public void run() {
        String delimiter = "@|+";
        String csv=(new StringBuilder(source)).append(delimiter).append(name).append(delimiter).append(flag).append(delimiter).append(first).append(delimiter).
                    append(second).append(delimiter).append(third).append(delimiter).append(fourth).toString();
        if(source.startsWith("personal|")) {
                boolean betweenFlag=false;
                int rollDay=1, betweenDaysBack=2;
                try{
                    betweenFlag = Boolean.parseBoolean(flag);
                }catch(Exception e) {}
                try{
                   rollDay = Integer.parseInt(first); 
                }catch(Exception e) {}
                try{
                    betweenDaysBack = Integer.parseInt(second);
                }catch(Exception e) {}
                SQLiteAPI.opInsertShareExcelTS(source, name, betweenFlag, rollDay, betweenDaysBack, third, fourth);
        } else {
           if((FrmUsersAndPermissions.db_type.equals("") && FrmUsersAndPermissions.local_db.equals(""))||!source.startsWith(Desktop.company+"|")) {
            WebServiceAPI.opInsertShareExcelTS(csv);
            } else {
            boolean betweenFlag=false;
            int rollDay=1, betweenDaysBack=2;
            try{
                betweenFlag = Boolean.parseBoolean(flag);
            }catch(Exception e) {}
            try{
               rollDay = Integer.parseInt(first); 
            }catch(Exception e) {}
            try{
                betweenDaysBack = Integer.parseInt(second);
            }catch(Exception e) {}
            SQLiteAPI.opInsertShareExcelTS(source, name, betweenFlag, rollDay, betweenDaysBack, third, fourth);
            }
        }
    }
}
