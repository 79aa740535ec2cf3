// Stand-in for Excel's _Application COM interface: holds the calculation mode and the active workbook.
package excel;

public class _Application {
    XlCalculation calculation = XlCalculation.xlCalculationAutomatic;
    _Workbook activeWorkbook;

    public _Workbook getActiveWorkbook() {
        return activeWorkbook;
    }

    public void setCalculation(int lcid, XlCalculation mode) {
        calculation = mode;
    }
}
