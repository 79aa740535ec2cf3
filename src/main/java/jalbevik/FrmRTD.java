/*
 * A modal dialog listing every series name found in the live table tree, so the user can pick one
 * and write an RTD formula into a target cell. main reloads the live tables before the form is
 * built. The constructor turns each table key into one row per series, and insert validates the
 * choice and writes the formula to the top-left cell of the target.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import excel.Range;

/**
 * The Excel RTD form: a live series, chosen among the rows of the saved live tables, written at the
 * target cell as the RTD formula that the RTD server answers.
 */
public class FrmRTD extends JDialog {
    /**
     * Each row is a list of series name, table and folder, in the order of these column headers.
     */
    final DetailedComboBox live = new DetailedComboBox(new String[] {SQLiteAPI.getTranslate("Live", Jalbevik.lang), SQLiteAPI.getTranslate("Table", Jalbevik.lang),
            SQLiteAPI.getTranslate("Folder", Jalbevik.lang)}, new int[] {120, 160, 100}, 0);
    final RefEdit target = new RefEdit(SQLiteAPI.getTranslate("Target Cell", Jalbevik.lang));

    FrmRTD() {
        super((java.awt.Frame) null, SQLiteAPI.getTranslate("RTD", Jalbevik.lang), true);
        float scale = CommonMethods.getScale();
        List<List<String>> rows = new ArrayList<>();
        // Preorder visits the root too; any node whose key lacks "::" adds no rows.
        for (Object node : Collections.list(((DefaultMutableTreeNode) CommonMethods.liveTableTreeModel.getRoot()).preorderEnumeration())) {
            String key = ((FileStore) ((DefaultMutableTreeNode) node).getUserObject()).pair.key;
            if (key.contains("::")) {
                // For "f1|f2|PRICES::A,B", the names "A" and "B" each get a row with table
                // "PRICES" and folder "f1|f2".
                for (Object name : new SplitStringVector(0, new String[] {key.substring(key.indexOf("::") + 2)}, ",")) {
                    rows.add(List.of((String) name, key.substring(key.lastIndexOf('|') + 1, key.indexOf("::")), key.substring(0, key.lastIndexOf('|'))));
                }
            }
        }
        live.setTableData(rows);
        // No row starts selected, so insert refuses until the user picks one.
        live.setSelectedIndex(-1);
        live.setPreferredSize(new Dimension((int) (400 * scale), (int) (30 * scale)));
        add(live, BorderLayout.NORTH);
        target.btnRef.addActionListener(e -> target.textFieldRef.setText(ExcelAPI.selection()));
        target.setPreferredSize(new Dimension((int) (400 * scale), (int) (34 * scale)));
        add(target, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(CommonMethods.button("Insert", this::insert));
        buttons.add(CommonMethods.button("Cancel", this::dispose));
        add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /** Refuses when no live series or no target cell is chosen; else writes =RTD("RTD_CS",,live,"") there. */
    void insert() {
        Range cell = ExcelAPI.range(target.textFieldRef.getText());
        if (live.getSelectedIndex() < 0 || cell == null) {
            new MsgBox(new JDialog(), getLocation(), SQLiteAPI.getTranslate("RTD", Jalbevik.lang), SQLiteAPI.getTranslate("Please choose a live series and a target cell.", Jalbevik.lang), false);
            return;
        }
        // Only the series name is used: choosing "A" writes =RTD("RTD_CS",,"A","").
        cell.getResize(1, 1).setValue2("=RTD(\"RTD_CS\",,\"" + live.getSelectedRow().get(0) + "\",\"\")");
        dispose();
    }

    /** args: [add-in,] workbook, launch parameter, position "x:y". */
    public static void main(String[] args) {
        // Runs on this thread, so the tree model is filled before the constructor reads it.
        new LiveTableThread().run();
        ExcelAPI.showForm(args, FrmRTD::new);
    }
}
