// Stand-in for Excel's XlCalculation enumeration.
package excel;

public enum XlCalculation {
    xlCalculationAutomatic, xlCalculationManual
}
