package jalbevik;

/** The formula builder. */
public class FrmChartFormulaBuilder {
    /** The builder was started from the Excel add-in. */
    static boolean fromExcel;
}
