package jalbevik;

import javax.swing.Timer;

/**
 * Upload, launched from the Excel add-in: stores the dates and values below each setCSeries cell of the
 * workbook, its active sheet or the selected cells (Jalbevik.uploadMode) as internal series.
 */
public class ExcelUpload {

    /** The download window, as an upload window. */
    public static void init() {
        ExcelDownload.init();
        ExcelDownload.progressframe.setTitle(SQLiteAPI.getTranslate("JALBEVIK UPLOAD", Jalbevik.lang));
        ExcelDownload.btnStop.setText(SQLiteAPI.getTranslate("Cancel Upload", Jalbevik.lang));
        ExcelDownload.outText.setText(SQLiteAPI.getTranslate("Uploading", Jalbevik.lang) + "...");
    }

    /** args: [add-in,] workbook, launch parameter, calculation mode, as ExcelDownload's. */
    public static void main(String[] args) {
        int a = ExcelAPI.decode(args[0]).contains("jalbevik.xlam") ? 1 : 0;
        String addin = a == 1 ? ExcelAPI.decode(args[0]) : "C:/JalbeVik/jalbevik.xlam";
        WebServiceAPI.launchParameter = args[a + 1];
        ExcelAPI api = new ExcelAPI();
        Timer timer = new Timer(1000, new ApiPollAction(api));
        timer.start();
        api.uploadAllLocs(ExcelAPI.decode(args[a]), addin, "setCSeries", Jalbevik.uploadMode);
        timer.stop();
        if (api.output.length() > 0) {
            CommonMethods.infoBox(api.output.toString(), "Error");
        }
        System.exit(0);
    }
}
