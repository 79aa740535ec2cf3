/*
 * A modal dialog where the user picks a worksheet range of dates and values, previews it, and
 * stores it as an internal series under a typed name and folder. Picking the range with the
 * button, or pressing Enter in its field, redraws the preview through showRange. The name field
 * completes from the curve and column pairs already in tbl_price_data. upload checks the range and
 * name, hands them to ExcelAPI.store, and closes only when store leaves no output.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import excel.Range;

/**
 * The Excel upload form: a range of dates and values of the workbook, shown before it is stored,
 * kept as an internal series "curve.column" (an existing one offered as the name is typed) in a
 * folder, as InsertInternal keeps it.
 */
public class FrmUpload extends JDialog {
    final RefEdit source = new RefEdit(SQLiteAPI.getTranslate("Dates and Values", Jalbevik.lang));
    final JTable preview = new JTable();
    final JTextField name = new JTextField();
    final JTextField folder = new JTextField("personal");

    FrmUpload() {
        super((java.awt.Frame) null, SQLiteAPI.getTranslate("Upload", Jalbevik.lang), true);
        float scale = CommonMethods.getScale();
        source.btnRef.addActionListener(e -> {
            source.textFieldRef.setText(ExcelAPI.selection());
            showRange(ExcelAPI.range(source.textFieldRef.getText()));
        });
        // A JTextField fires this on Enter, so a typed reference also refreshes the preview.
        source.textFieldRef.addActionListener(e -> showRange(ExcelAPI.range(source.textFieldRef.getText())));
        source.setPreferredSize(new Dimension((int) (400 * scale), (int) (34 * scale)));
        add(source, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(preview);
        scroll.setPreferredSize(new Dimension((int) (400 * scale), (int) (220 * scale)));
        add(scroll, BorderLayout.CENTER);
        ArrayList<String> names = new ArrayList<>();
        // Rows come joined by "%|!" and columns by "!|%", so "GAS!|%CLOSE" becomes the suggestion
        // "GAS.CLOSE".
        for (String row : SQLiteAPI.internalRows("select distinct price_curve, price_column from tbl_price_data order by 1, 2").split("\\%\\|\\!")) {
            names.add(row.replace("!|%", "."));
        }
        new AutoCompletion(name, names);
        JPanel fields = CommonMethods.fields(new Object[][] {{"Name (curve.column)", name}, {"Folder", folder}});
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(CommonMethods.button("Upload", this::upload));
        buttons.add(CommonMethods.button("Cancel", this::dispose));
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(fields, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.SOUTH);
        add(bottom, BorderLayout.SOUTH);
        pack();
    }

    /** Shows the first two columns of the range, a row header numbering its rows. */
    void showRange(Range range) {
        Vector rows = new Vector();
        // A null range yields no rows and an empty preview. Only cells in the range's first column
        // make rows. Each row's value is read from the cell one column to the right, and an empty
        // date becomes "".
        for (Range cell : range == null ? new ArrayList<Range>() : range) {
            if (cell.getColumn() == range.getColumn()) {
                rows.add(new Vector(java.util.Arrays.asList(cell.getValue2() == null ? "" : cell.getValue2().toString(), cell.getOffset(0, 1).getValue2())));
            }
        }
        preview.setModel(new ColumnClassTableModel(rows, new Vector(java.util.List.of(SQLiteAPI.getTranslate("Date", Jalbevik.lang), SQLiteAPI.getTranslate("Value", Jalbevik.lang))),
                new Class[] {String.class, Object.class}));
        // The numbers 1 to the row count label the rows. The header is set on the preview's
        // grandparent, the scroll pane built in the constructor, so that pane must already hold
        // the table.
        Vector numbers = new Vector();
        for (int i = 1; i <= rows.size(); i++) {
            numbers.add(i);
        }
        JList header = new JList(numbers);
        // Matching the table's row height keeps each number beside its row.
        header.setFixedCellHeight(preview.getRowHeight());
        header.setFixedCellWidth((int) (50 * CommonMethods.getScale()));
        header.setCellRenderer(new RowHeaderRenderer(preview));
        ((JScrollPane) preview.getParent().getParent()).setRowHeaderView(header);
    }

    /** Refuses a range that is none or an empty name; else stores the range as the internal series. */
    void upload() {
        Range range = ExcelAPI.range(source.textFieldRef.getText());
        if (range == null || name.getText().trim().isEmpty()) {
            new MsgBox(new JDialog(), getLocation(), SQLiteAPI.getTranslate("Upload", Jalbevik.lang), SQLiteAPI.getTranslate("Please choose a range and a name.", Jalbevik.lang), false);
            return;
        }
        ExcelAPI api = new ExcelAPI();
        api.current = source.textFieldRef.getText();
        api.store(range, name.getText().trim(), folder.getText().trim());
        // Any output from store counts as failure; the dialog stays open so the user can correct
        // the input and retry.
        if (api.output.length() > 0) {
            CommonMethods.infoBox(api.output.toString(), "Error");
            return;
        }
        dispose();
    }

    /** args: [add-in,] workbook, launch parameter, position "x:y". */
    public static void main(String[] args) {
        ExcelAPI.showForm(args, FrmUpload::new);
    }
}
