package jalbevik;

import excel.ClassFactory;
import excel.Range;
import excel._Application;

import javax.swing.Timer;

/** Follows the selection of the workbook that launched the form. */
public class ExcelEventCom4j {
    /** The selected range, "Sheet!A1:B2"; "" until it is known. */
    static volatile String selection = "";

    public void selectionListen(String workbook, String addin, boolean lock) {
        _Application application = ClassFactory.getActiveObject(workbook).getApplication();
        Timer timer = new Timer(500, e -> {
            Range range = application.getSelection(0);
            selection = range.getWorksheet().getName() + "!" + range.getAddress();
        });
        timer.setInitialDelay(0);
        timer.start();
    }

    public void selectionListenNoLock(String workbook, String addin) {
        selectionListen(workbook, addin, false);
    }
}
