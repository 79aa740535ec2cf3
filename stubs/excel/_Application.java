// Stand-in for Excel's _Application COM interface: the active workbook, its active sheet and
// selection, the calculation mode and the macros run, all kept in the workbook's file.
package excel;

public class _Application {
    _Workbook activeWorkbook;

    public _Workbook getActiveWorkbook() {
        return activeWorkbook;
    }

    public void setCalculation(int lcid, XlCalculation mode) {
        activeWorkbook.set("calculation", mode.name());
    }

    public _Worksheet getActiveSheet() {
        return activeWorkbook.getWorksheets().getItem(activeWorkbook.get("active"));
    }

    /** The selected cells, "Sheet!A1:B2" in the file; the active sheet's A1 when none is kept. */
    public Range getSelection(int lcid) {
        String selection = activeWorkbook.get("selection");
        return selection.isEmpty() ? getActiveSheet().getRange("A1") : activeWorkbook.range(selection);
    }

    /** Runs a macro: here, records its name and arguments in the workbook's file. */
    public Object run(Object macro, Object... args) {
        StringBuilder line = new StringBuilder(String.valueOf(macro));
        for (Object arg : args) {
            line.append('\t').append(arg);
        }
        activeWorkbook.add("run", line.toString());
        return null;
    }
}
