package jalbevik;

/** Listens to Excel's events for the forms. */
public class ExcelEventCom4j {

    public void selectionListen(String workbook, String addin, boolean lock) {
    }

    public void selectionListenNoLock(String workbook, String addin) {
    }
}
