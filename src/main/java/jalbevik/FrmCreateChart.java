/*
 * Collects a chart's settings in a modal dialog and turns them into a chart in one of two places.
 * The curve rows come from the formula builder, and their formula cells are edited in place
 * through the wrapping editor. curveList reduces the rows to the lists that create sends either
 * into the workbook or to the dashboard and the server. create reads
 * FrmChartFormulaBuilder.fromExcel, so that flag must be set before Create is pressed.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import excel.Range;

/**
 * Creates a chart: its type, name and dates, and its curves, each a name and a formula made in
 * the formula builder (or edited in its cell). On the desktop it opens the chart on the dashboard
 * the menu acts on, and keeps a live chart or table with the server; launched from Excel it
 * writes the chart's name, type, curve names and formulas at the selected cell of the workbook.
 */
public class FrmCreateChart extends JDialog {
    static final String[] TYPES = {"Series", "Curve", "Live", "Seasonal", "Histogram", "List"};
    final JComboBox<String> type = new JComboBox<>(TYPES);
    final JTextField name = new JTextField(SQLiteAPI.getTranslate("New Chart", Jalbevik.lang));
    /**
     * These defaults match "Series", the type selected first; the type listener only runs when the
     * choice changes.
     */
    final JTextField start = new JTextField("Today()-365");
    final JTextField end = new JTextField("Today()");
    final DefaultTableModel curves = new DefaultTableModel(new Object[] {SQLiteAPI.getTranslate("Name", Jalbevik.lang), SQLiteAPI.getTranslate("Formula", Jalbevik.lang)}, 0);
    final JTable table = new JTable(curves);

    FrmCreateChart(Window owner) {
        super(owner, SQLiteAPI.getTranslate("Create Chart", Jalbevik.lang), ModalityType.APPLICATION_MODAL);
        CommonMethods.setLookFeel("Nimbus");
        float scale = CommonMethods.getScale();
        // Choosing a type overwrites both dates and drops anything typed: Curve takes Latest() for
        // both, Live and List start at Today(), and the others start a year back.
        type.addActionListener(e -> {
            String t = (String) type.getSelectedItem();
            start.setText(t.equals("Curve") ? "Latest()" : t.equals("Live") || t.equals("List") ? "Today()" : "Today()-365");
            end.setText(t.equals("Curve") ? "Latest()" : "Today()");
        });
        JPanel fields = CommonMethods.fields(new Object[][] {{"Chart Type", type}, {"Chart Name", name}, {"Start Date", start}, {"End Date", end}});
        fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(fields, BorderLayout.NORTH);
        table.getColumnModel().getColumn(1).setCellRenderer(new WrapTableCellRenderer());
        table.getColumnModel().getColumn(1).setCellEditor(new WrapTableCellEditor());
        table.setRowHeight((int) (40 * scale));
        // Commits a cell edit when focus leaves the table, for example on a click of a button.
        table.putClientProperty("terminateEditOnFocusLost", true);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension((int) (520 * scale), (int) (200 * scale)));
        add(scroll, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(CommonMethods.button("Add Curve", () -> {
            FrmChartFormulaBuilder builder = new FrmChartFormulaBuilder(this, "");
            builder.setVisible(true);
            if (builder.formula != null) {
                // The formula doubles as the first name of the curve; the Name cell can be edited
                // afterwards.
                curves.addRow(new Object[] {builder.formula, builder.formula});
            }
        }));
        buttons.add(CommonMethods.button("Remove Curve", () -> {
            if (table.getSelectedRow() >= 0) {
                curves.removeRow(table.getSelectedRow());
            }
        }));
        buttons.add(CommonMethods.button("Create", this::create));
        buttons.add(CommonMethods.button("Cancel", this::dispose));
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The curves with a formula, each [formula, name, "null", ""] as a chart keeps them. */
    List<List<String>> curveList() {
        List<List<String>> list = new ArrayList<>();
        for (int i = 0; i < curves.getRowCount(); i++) {
            // Rows with a blank formula are dropped, and a blank name takes the formula: the row
            // ["", "a+b"] gives [a+b, a+b, "null", ""].
            String formula = String.valueOf(curves.getValueAt(i, 1)).trim();
            String title = String.valueOf(curves.getValueAt(i, 0)).trim();
            if (!formula.isEmpty()) {
                list.add(new ArrayList<>(List.of(formula, title.isEmpty() ? formula : title, "null", "")));
            }
        }
        return list;
    }

    /** Refuses a chart without a formula; else opens it on the desktop, or writes it into the workbook. */
    void create() {
        // Stops an edit in progress so the cell's text reaches the model before curveList reads
        // it.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        List<List<String>> list = curveList();
        if (list.isEmpty()) {
            new MsgBox(new JDialog(), getLocation(), SQLiteAPI.getTranslate("Create Chart", Jalbevik.lang), SQLiteAPI.getTranslate("Please enter a formula.", Jalbevik.lang), false);
            return;
        }
        String t = (String) type.getSelectedItem();
        if (FrmChartFormulaBuilder.fromExcel) {
            // Anchors on the top-left cell of the selection. The name goes there and the type one
            // column right; curve i uses column 2i, its name one row down and its formula two rows
            // down, so the second curve lands two columns right.
            Range cell = Jalbevik.application.getSelection(0).getResize(1, 1);
            cell.setValue2(name.getText());
            cell.getOffset(0, 1).setValue2(t);
            for (int i = 0; i < list.size(); i++) {
                String formula = list.get(i).get(0);
                cell.getOffset(1, 2 * i).setValue2(list.get(i).get(1));
                // Live and List charts get an RTD call, with the formula's quotes doubled to fit
                // an Excel string (a"b becomes a""b). Curve charts get getCCurves and the other
                // types getCSeries, each with the two dates.
                cell.getOffset(2, 2 * i).setValue2(t.equals("Live") || t.equals("List") ? "=RTD(\"RTD_CS\",,\"" + formula.replace("\"", "\"\"") + "\",\"\")"
                        : ExcelAPI.formula(t.equals("Curve") ? "getCCurves" : "getCSeries", formula, start.getText(), end.getText()));
            }
            new ExcelAPI().callExcelAutomaticMacro(ExcelAPI.formWorkbook, ExcelAPI.formAddin);
        } else {
            CommonMethods.setLookFeel("Metal"); // the look of the charts opened from a dashboard file
            // The fifth setting is the negation of this flag: "false" for Series and Seasonal,
            // "true" for the rest.
            boolean periods = t.equals("Series") || t.equals("Seasonal");
            DashBoardMenu.addChart(new ArrayList<>(List.of(t, name.getText(), start.getText(), end.getText(), String.valueOf(!periods))), new ArrayList<>(list));
            StringBuilder rows = new StringBuilder();
            for (List<String> curve : list) {
                if (t.equals("Live")) {
                    // Each curve of a Live chart is saved to the server under the chart name, with
                    // its title and formula.
                    WebServiceOps.opSaveLive("chart", name.getText(), curve.get(1), curve.get(0));
                }
                // Joins the formulas with commas, for example "a,b"; only a List table uses the
                // result.
                rows.append(rows.length() > 0 ? "," : "").append(curve.get(0));
            }
            if (t.equals("Live")) {
                new ChartRefreshThread().start();
            } else if (t.equals("List")) {
                WebServiceOps.opSaveLive("table", Desktop.username, name.getText(), rows.toString());
                new TableRefreshThread().start();
            }
        }
        // Both branches close the dialog; a refused chart returned earlier and keeps it open.
        dispose();
    }

    /** args: [add-in,] workbook, launch parameter, position "x:y". */
    public static void main(String[] args) {
        ExcelAPI.showForm(args, () -> new FrmCreateChart(null));
    }
}
