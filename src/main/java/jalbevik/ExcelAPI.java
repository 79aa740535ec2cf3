package jalbevik;

/** Calls into the workbook and the add-in's macros. */
public class ExcelAPI {
    StringBuilder output = new StringBuilder();

    public static void uploadInternal(String[] args) {
    }

    public void uploadAllLocs(String workbook, String addin, String function, int uploadMode) {
    }

    public void callExcelAutomaticMacro(String workbook, String addin) {
    }

    public void callExcelLoginStatusMacro(String workbook, String addin, String userType) {
    }
}
