package jalbevik;

import excel.ClassFactory;
import excel.Range;
import excel.Sheets;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Calls into the workbook: the cells that call one of the add-in's functions, the data written below
 * them or read from there, and the add-in's macros. The functions, with their arguments:
 * getCSeries(formula, curve, start, end), getCCurves(formula, curve, date) and
 * setCSeries(curve.column, folder), whose dates and values are in the rows below the cell.
 */
public class ExcelAPI {
    StringBuilder output = new StringBuilder();
    /** Progress of uploadAllLocs: the cells found, the cells done and the one being done. */
    volatile int total, done;
    volatile String current = "";
    /** The add-in and the workbook an Excel-launched form was started for. */
    static String formAddin = "", formWorkbook = "";

    /**
     * InsertInternal: stores a range of dates and values of the workbook as an internal series.
     * args: [add-in,] workbook, range ("Sheet!A2:B20"), name ("curve.column"), folder; URL-encoded.
     */
    public static void uploadInternal(String[] args) {
        int a = decode(args[0]).contains("jalbevik.xlam") ? 1 : 0;
        ExcelAPI api = new ExcelAPI();
        api.current = decode(args[a + 1]);
        api.store(range(api.current), decode(args[a + 2]), args.length > a + 3 ? decode(args[a + 3]) : "");
        if (api.output.length() > 0) {
            CommonMethods.infoBox(api.output.toString(), "Error");
        }
        System.exit(0);
    }

    /** The range of an address of the workbook, "Sheet!A2:B20" or one of the active sheet; null when there is none such. */
    static Range range(String address) {
        try {
            return address.contains("!") ? Jalbevik.workbook.getWorksheets().getItem(address.substring(0, address.lastIndexOf('!')))
                    .getRange(address.substring(address.lastIndexOf('!') + 1)) : Jalbevik.application.getActiveSheet().getRange(address);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The address of the selected cells, "Sheet!A1:B2", as a range picker shows it. */
    static String selection() {
        Range selection = Jalbevik.application.getSelection(0);
        return selection.getWorksheet().getName() + "!" + selection.getAddress();
    }

    /** Stores the dates and values of a range's rows as an internal series, as store does. */
    void store(Range range, String name, String folder) {
        int rows = 0;
        for (Range cell : range) {
            rows += cell.getColumn() == range.getColumn() ? 1 : 0;
        }
        store(range, rows, name, folder);
    }

    /**
     * Shows an Excel-launched form, args [add-in,] workbook, launch parameter, position "x:y",
     * in place of the progress window, and ends the program when it closes.
     */
    static void showForm(String[] args, java.util.function.Supplier<javax.swing.JDialog> form) {
        int a = decode(args[0]).contains("jalbevik.xlam") ? 1 : 0;
        formAddin = a == 1 ? decode(args[0]) : "C:/JalbeVik/jalbevik.xlam";
        formWorkbook = decode(args[a]);
        WebServiceAPI.launchParameter = args[a + 1];
        String[] point = args.length > a + 2 ? args[a + 2].split(":", -1) : new String[] {"100", "100"};
        FrmChartFormulaBuilder.fromExcel = true;
        Jalbevik.progressBar.setValue(100);
        Jalbevik.progressframe.dispose();
        javax.swing.JDialog dialog = form.get();
        dialog.setLocation(Integer.parseInt(point[0]), Integer.parseInt(point[1]));
        dialog.setVisible(true);
        System.exit(0);
    }

    /** Does every call of function in the workbook (uploadMode 0), its active sheet (1) or the selected cells (2). */
    public void uploadAllLocs(String workbook, String addin, String function, int uploadMode) {
        List<Range> scope = new ArrayList<>();
        Sheets sheets = Jalbevik.workbook.getWorksheets();
        for (int i = 1; uploadMode == 0 && i <= sheets.getCount(); i++) {
            scope.add(sheets.getItem(i).getUsedRange(0));
        }
        if (uploadMode > 0) {
            scope.add(uploadMode == 1 ? Jalbevik.application.getActiveSheet().getUsedRange(0) : Jalbevik.application.getSelection(0));
        }
        List<Range> cells = new ArrayList<>();
        for (Range range : scope) {
            for (Range cell : range) {
                if (call(cell, function) != null) {
                    cells.add(cell);
                }
            }
        }
        total += cells.size();
        for (Range cell : cells) {
            current = cell.getWorksheet().getName() + "!" + cell.getAddress();
            List<String> args = call(cell, function);
            try {
                if (function.equals("setCSeries")) {
                    store(cell.getOffset(1, 0), Integer.MAX_VALUE, args.get(0), arg(args, 1, ""));
                } else {
                    fill(cell, function, args);
                }
            } catch (Exception e) {
                output.append(current).append(": ").append(e).append("\n");
            }
            done++;
        }
    }

    /**
     * The cell formula of a getCSeries (formula, "null", start, end) or getCCurves (formula, "null",
     * start as the date) call, its quotes doubled.
     */
    static String formula(String function, String formula, String start, String end) {
        List<String> args = new ArrayList<>(Arrays.asList(formula, "null", start, end).subList(0, function.equals("getCCurves") ? 3 : 4));
        args.replaceAll(arg -> arg.replace("\"", "\"\""));
        return "=" + function + "(\"" + String.join("\",\"", args) + "\")";
    }

    /** Writes below the cell the dates and values of a call of getCSeries or getCCurves with its arguments. */
    void fill(Range cell, String function, List<String> args) {
        ArrayList<String> spec = new ArrayList<>(Arrays.asList(args.get(0), args.get(0), arg(args, 1, "null"), ""));
        if (function.equals("getCCurves")) {
            String date = CommonMethods.decodeDate(arg(args, 2, "Latest()"));
            write(cell, ChartAPI.getCurveChartString(spec, date, date, true));
        } else {
            write(cell, ChartAPI.getSeriesChartString(spec, CommonMethods.decodeDate(arg(args, 2, "Today()-30")), CommonMethods.decodeDate(arg(args, 3, "Today()")), true, false, false));
        }
    }

    /** Writes the dates and values of rows 1.. below the cell, in its column and the next, over the rows written before. */
    private void write(Range cell, String[][] rows) {
        if (rows.length < 2 || rows[0].length < 2) {
            output.append(current).append(": ").append(cell.getFormula()).append(": ").append(SQLiteAPI.getTranslate("No data", Jalbevik.lang)).append("\n");
            return;
        }
        int old = 0;
        while (cell.getOffset(old + 1, 0).getValue2() != null) {
            old++;
        }
        Object[][] values = new Object[Math.max(old, rows.length - 1)][2];
        for (int i = 1; i < rows.length; i++) {
            values[i - 1][0] = rows[i][0].substring(0, Math.min(11, rows[i][0].length()));
            values[i - 1][1] = CommonMethods.isNumeric(rows[i][1]) ? Double.valueOf(rows[i][1]) : null;
        }
        cell.getOffset(1, 0).getResize(values.length, 2).setValue2(values);
    }

    /**
     * Stores the dates of up to rows cells from first down, to the first empty one, and the values
     * beside them, as the internal series name ("curve.column") in folder.
     */
    private void store(Range first, int rows, String name, String folder) {
        List<String[]> data = new ArrayList<>();
        for (int i = 0; i < rows && first.getOffset(i, 0).getValue2() != null; i++) {
            Object date = first.getOffset(i, 0).getValue2();
            Object value = first.getOffset(i, 1).getValue2();
            Date day = date instanceof Double ? CommonMethods.DateAdd(CommonMethods.convertDate("30-Dec-1899", "dd-MMM-yyyy"), ((Double) date).intValue())
                    : CommonMethods.convertDate(date.toString(), "dd-MMM-yyyy");
            day = day == null ? CommonMethods.convertDate(date.toString(), "yyyy-MM-dd") : day;
            if (day == null) {
                output.append(current).append(": ").append(date).append(": ").append(SQLiteAPI.getTranslate("not a date", Jalbevik.lang)).append("\n");
                return;
            }
            data.add(new String[] {CommonMethods.convertDate(day, "yyyy-MM-dd HH:mm:ss"), value instanceof Double ? value.toString() : null});
        }
        String[] curve = name.split("\\.", -1);
        if (curve.length != 2 || curve[0].isEmpty() || curve[1].isEmpty() || data.isEmpty()) {
            output.append(current).append(": ").append(name).append(": ").append(SQLiteAPI.getTranslate("needs a name curve.column and dates below", Jalbevik.lang)).append("\n");
            return;
        }
        try {
            SQLiteAPI.opInsertInternal(curve[0], curve[1], folder, data);
        } catch (Exception e) {
            output.append(current).append(": ").append(e).append("\n");
        }
    }

    /** The arguments of the call of function in the cell's formula, quotes removed; null when it calls none. */
    static List<String> call(Range cell, String function) {
        String formula = String.valueOf(cell.getFormula());
        int at = formula.toLowerCase().indexOf(function.toLowerCase() + "(");
        if (!formula.startsWith("=") || at < 0 || Character.isLetterOrDigit(formula.charAt(at - 1))) {
            return null;
        }
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        boolean quoted = false;
        int depth = 0;
        for (int i = at + function.length() + 1; i < formula.length() && depth >= 0; i++) {
            char ch = formula.charAt(i);
            if (ch == '"' && quoted && i + 1 < formula.length() && formula.charAt(i + 1) == '"') {
                arg.append(formula.charAt(i++));
            } else if (ch == '"') {
                quoted = !quoted;
            } else if (!quoted && (ch == ',' && depth == 0 || ch == ')' && depth == 0)) {
                args.add(arg.toString().trim());
                arg.setLength(0);
                depth -= ch == ')' ? 1 : 0;
            } else {
                depth += quoted ? 0 : ch == '(' ? 1 : ch == ')' ? -1 : 0;
                arg.append(ch);
            }
        }
        return args;
    }

    private static String arg(List<String> args, int i, String absent) {
        return i < args.size() && !args.get(i).isEmpty() ? args.get(i) : absent;
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String macro(String addin, String name) {
        return "'" + addin + "'!" + name;
    }

    /** Runs the add-in's macro that sets the workbook back to automatic refresh. */
    public void callExcelAutomaticMacro(String workbook, String addin) {
        ClassFactory.getActiveObject(workbook).getApplication().run(macro(addin, "ExcelAutomatic"), workbook);
    }

    /** Runs the add-in's macro that shows the login state: the user's type, and the argument the add-in passed. */
    public void callExcelLoginStatusMacro(String workbook, String addin, String userType) {
        ClassFactory.getActiveObject(workbook).getApplication().run(macro(addin, "ExcelLoginStatus"), userType, WebServiceAPI.excelLoginArg);
    }
}
