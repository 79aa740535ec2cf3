package jalbevik;

import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Operations of the vendor's web service. Requests join their fields with "@|+"; replies join
 * fields with "!|%" and records with "%|!", record 0 being a header.
 */
public class WebServiceOps {

    private static final String FIELD_SEPARATOR = "\\!\\|\\%";
    private static final String RECORD_SEPARATOR = "\\%\\|\\!";

    /** {local database link or null, "t" when locked}. */
    public static String[] getOpLocalLinkAndLock(String companyid) {
        String reply = WebServiceAPI.op(WebServiceAPI.serverURL, "getOpLocalLinkAndLock", companyid);
        String[] fields = reply.split(FIELD_SEPARATOR, -1);
        return new String[] {reply.isEmpty() ? null : fields[0], fields.length > 1 ? fields[1] : null};
    }

    /** The formula as the web service evaluates it. */
    public static String parseFormulaToEquation(String formula) {
        return WebServiceAPI.op(WebServiceAPI.serverURL, "parseFormulaToEquation", formula);
    }

    /** Names of the SQL functions formulas may use, lower case. */
    public static String[] getOpFunctions() {
        return WebServiceAPI.op(WebServiceAPI.serverURL, "getOpFunctions", "").split(RECORD_SEPARATOR, -1);
    }

    /** Names of the formula functions of the categories ("@|+" between them). */
    public static String[] getOpFunctionList(String categories) {
        return WebServiceAPI.op(WebServiceAPI.serverURL, "getOpFunctionList", categories).split(RECORD_SEPARATOR, -1);
    }

    /** The last date (dd-MMM-yyyy) of formula@|+curve. */
    public static String getOpMaxDate(String request) {
        return WebServiceAPI.op(WebServiceAPI.serverURL2, "getOpMaxDate", request);
    }

    /** The series of formula@|+curve@|+start@|+end@|+adjusted, newest first, after a header record. */
    public static String getOpSeriesTable(String request, boolean adjusted, boolean detailed) {
        return WebServiceAPI.op(WebServiceAPI.serverURL2, "getOpSeriesTable", request + "@|+" + adjusted + "@|+" + detailed);
    }

    /** The forward curve of formula@|+curve@|+start@|+end: contracts and values after a header record. */
    public static String getOpCurveTable(String request, boolean detailed, boolean adjusted) {
        return WebServiceAPI.op(WebServiceAPI.serverURL2, "getOpCurveTable", request + "@|+" + detailed + "@|+" + adjusted);
    }

    /** The intraday ticks of formula@|+curve@|+start@|+end, after a header record. */
    public static String getOpLiveChart(String request, boolean detailed, boolean adjusted) {
        return WebServiceAPI.op(WebServiceAPI.serverURL2, "getOpLiveChart", request + "@|+" + detailed + "@|+" + adjusted);
    }

    /** The OTC quotes of formula@|+edit time, after a header record. */
    public static String getOpOTCEdit(String request, boolean detailed) {
        return WebServiceAPI.op(WebServiceAPI.serverURL2, "getOpOTCEdit", request + "@|+" + detailed);
    }

    /** ClipperData's trend types, products or regions, of a kind ("type", "product", "region"), as ClipperOptions. */
    static ClipperOption[] clipperOptions(String kind) {
        String reply = WebServiceAPI.op(WebServiceAPI.serverURL, "getOpClipperOptions", kind);
        String[] records = reply.isEmpty() ? new String[0] : reply.split(RECORD_SEPARATOR, -1);
        ClipperOption[] options = new ClipperOption[records.length];
        for (int i = 0; i < records.length; i++) {
            options[i] = new ClipperOption(records[i].split(FIELD_SEPARATOR, -1)[0], records[i].split(FIELD_SEPARATOR, -1)[1]);
        }
        return options;
    }

    public static void getOpClipperCombo(JComboBox combo, String kind) {
        for (ClipperOption option : clipperOptions(kind)) {
            combo.addItem(option);
        }
    }

    public static void getOpClipperList(JList list, String kind) {
        list.setListData(clipperOptions(kind));
    }

    /** Stores the OTC quotes of an EditBox, as edited: records of DateTime, Product, Contract, Bid, Ask, Value, Original, To Verify. */
    public static void opSaveOTCEdit(String rows) {
        WebServiceAPI.op(WebServiceAPI.serverURL2, "opSaveOTCEdit", rows);
    }

    /** The records "a|b|leaf::id" of the tree of kind@|+args, for the logged-in company. */
    public static String getOpTree(String request) {
        return WebServiceAPI.op(WebServiceAPI.serverURL, "getOpTree", request + "@|+" + Desktop.companyid);
    }

    /** Saves a live chart (value: its formula) or a live table (value: the live names of its rows) in a folder. */
    public static void opSaveLive(String kind, String folder, String name, String value) {
        WebServiceAPI.op(WebServiceAPI.serverURL, "opSaveLive", String.join("@|+", kind, folder, name, value));
    }

    /**
     * The permissions of a kind of the form's company: "group" (what each permission group may use),
     * "user" (each user's group) or "company" (what each company may use). Row 0 holds the names of
     * the columns; each other row a name and "t" or "f" for each column.
     */
    public static String[][] getOpPermissions(String kind) {
        String[] records = WebServiceAPI.op(WebServiceAPI.serverURL, "getOpPermissions", kind + "@|+" + FrmUsersAndPermissions.companyid).split(RECORD_SEPARATOR, -1);
        String[][] rows = new String[records.length][];
        for (int i = 0; i < records.length; i++) {
            rows[i] = records[i].split(FIELD_SEPARATOR, -1);
        }
        return rows;
    }

    /** Gives (value true) or takes a column of a kind's permissions from a name. */
    public static void opSetPermission(String kind, String name, String column, boolean value) {
        WebServiceAPI.op(WebServiceAPI.serverURL, "opSetPermission", String.join("@|+", kind, FrmUsersAndPermissions.companyid, name, column, value ? "t" : "f"));
    }

    /** Adds (add true) or deletes a permission group of the form's company. */
    public static void opPermissionGroup(String group, boolean add) {
        WebServiceAPI.op(WebServiceAPI.serverURL, add ? "opAddPermissionGroup" : "opDeletePermissionGroup", FrmUsersAndPermissions.companyid + "@|+" + group);
    }

    /** The value of a shared workbook series, made by opInsertShareExcelTS, at table@|+date ("yyyy-MM-dd HH:mm:ss"); null when none. */
    public static String getOpShareExcelValue(String request) {
        String value = WebServiceAPI.op(WebServiceAPI.serverURL2, "getOpShareExcelValue", request);
        return value.isEmpty() ? null : value;
    }
}
