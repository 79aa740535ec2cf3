/*
 * A modal dialog, opened from Excel through ExcelAPI.showForm, where the user filters a catalogue
 * tree, gathers leaves into a list and writes them into the worksheet. Changing the catalogue
 * combo empties the list and reloads the tree from one of two stores. add turns each selected leaf
 * key into a "name.field" entry, and download writes the entries two columns apart from the target
 * cell. Formula mode then runs an Excel macro through ExcelAPI, while value mode fills the data
 * directly and reports any text left in the api's output as an error.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import excel.Range;

/**
 * The Excel download form: series (or curves) chosen from the Excel catalogue, filtered and
 * added to a numbered list, written at the target cell, one every second column, as getCSeries
 * (getCCurves) formulas that the add-in's download then fills, or as their values.
 */
public class FrmDownload extends JDialog {
    /**
     * Index 0 picks both the series store for the tree and getCSeries in download; index 1 picks
     * the full store and getCCurves.
     */
    final JComboBox<String> catalogue = new JComboBox<>(new String[] {SQLiteAPI.getTranslate("Series", Jalbevik.lang), SQLiteAPI.getTranslate("Curves", Jalbevik.lang)});
    final JTree tree = new JTree(new DefaultTreeModel(CommonMethods.treeRoot()));
    /**
     * The list is emptied by swapping in a fresh SortedListModel, not by removing entries.
     */
    final JList chosen = new JList(new SortedListModel());
    /**
     * The start and end texts are passed on unchanged as formula or fill arguments.
     */
    final JTextField start = new JTextField("Today()-30");
    final JTextField end = new JTextField("Today()");
    final RefEdit target = new RefEdit(SQLiteAPI.getTranslate("Target Cell", Jalbevik.lang));
    final JComboBox<String> mode = new JComboBox<>(new String[] {SQLiteAPI.getTranslate("Formulas", Jalbevik.lang), SQLiteAPI.getTranslate("Values", Jalbevik.lang)});

    FrmDownload() {
        super((java.awt.Frame) null, SQLiteAPI.getTranslate("Download", Jalbevik.lang), true);
        float scale = CommonMethods.getScale();
        TreeFilterDecorator filter = TreeFilterDecorator.decorate(tree, FrmChartFormulaBuilder.MATCH);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new TreeCellRenderer(false, scale));
        // The filter is applied both before and after the reload. Calling run() directly means the
        // reload has finished by the second filterOn.
        catalogue.addActionListener(e -> {
            chosen.setModel(new SortedListModel());
            FrmChartFormulaBuilder.filterOn(filter, tree);
            new TreeThread(tree, catalogue.getSelectedIndex() == 0 ? CommonMethods.excelSeriesStore : CommonMethods.excelAllStore, "", "all", "").run();
            FrmChartFormulaBuilder.filterOn(filter, tree);
        });
        // The listener is registered first, so this selection fires it and fills the tree as the
        // form opens.
        catalogue.setSelectedIndex(0);
        filter.getFilterField().setColumns(12);
        JPanel top = new JPanel(new GridLayout(1, 3));
        top.add(catalogue);
        top.add(filter.getFilterField());
        top.add(filter.getFilterCombo());
        JSplitPaneNoDivider split = new JSplitPaneNoDivider();
        split.setLeftComponent(new JScrollPane(tree));
        split.setRightComponent(new JScrollPane(chosen));
        split.setPreferredSize(new Dimension((int) (560 * scale), (int) (300 * scale)));
        split.setDividerLocation((int) (300 * scale));
        JPanel center = new JPanel(new BorderLayout());
        center.add(top, BorderLayout.NORTH);
        center.add(split, BorderLayout.CENTER);
        add(center, BorderLayout.CENTER);

        target.btnRef.addActionListener(e -> target.textFieldRef.setText(ExcelAPI.selection()));
        target.setPreferredSize(new Dimension((int) (400 * scale), (int) (34 * scale)));
        JPanel fields = CommonMethods.fields(new Object[][] {{"Start Date", start}, {"End Date", end}, {"Write", mode}});
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(CommonMethods.button("Add", this::add));
        buttons.add(CommonMethods.button("Clear", () -> chosen.setModel(new SortedListModel())));
        buttons.add(CommonMethods.button("Download", this::download));
        buttons.add(CommonMethods.button("Cancel", this::dispose));
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(fields, BorderLayout.NORTH);
        bottom.add(target, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.SOUTH);
        add(bottom, BorderLayout.SOUTH);
        pack();
    }

    /** Adds the series of the chosen leaves, "name.field", in the tree's order, after those already in the list. */
    void add() {
        SortedListModel model = (SortedListModel) chosen.getModel();
        // getSelectionRows gives null when nothing is selected. Sorting the rows keeps the entries
        // in tree display order, not in click order.
        int[] rows = tree.getSelectionRows() == null ? new int[0] : tree.getSelectionRows();
        java.util.Arrays.sort(rows);
        for (int row : rows) {
            String key = ((FileStore) ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject()).pair.key;
            // Keys lacking either marker are skipped. For "a|b|GAS - spot::CLOSE", the text after
            // the last bar up to " - " is "GAS" and the text after "::" is "CLOSE", giving
            // "GAS.CLOSE". One more than the current size is passed, so each add gets the next
            // number.
            if (key.contains(" - ") && key.contains("::")) {
                model.add(model.getSize() + 1, key.substring(key.lastIndexOf('|') + 1, key.indexOf(" - ")) + "." + key.substring(key.indexOf("::") + 2));
            }
        }
    }

    /**
     * Refuses an empty list or a target that is no cell; else writes, from the target cell on, a
     * formula per series, or its name with its dates and values below.
     */
    void download() {
        // ExcelAPI.range yields null for text that names no range, and the check below rejects
        // that.
        Range cell = ExcelAPI.range(target.textFieldRef.getText());
        if (chosen.getModel().getSize() == 0 || cell == null) {
            new MsgBox(new JDialog(), getLocation(), SQLiteAPI.getTranslate("Download", Jalbevik.lang), SQLiteAPI.getTranslate("Please choose series and a target cell.", Jalbevik.lang), false);
            return;
        }
        String function = catalogue.getSelectedIndex() == 0 ? "getCSeries" : "getCCurves";
        ExcelAPI api = new ExcelAPI();
        for (int i = 0; i < chosen.getModel().getSize(); i++) {
            String name = String.valueOf(((SortedListModel.Data) chosen.getModel().getElementAt(i)).getValue());
            // Offsets from the top-left target cell by two columns per entry: the first entry
            // lands at the target, the second two columns right, the third four columns right.
            Range at = cell.getResize(1, 1).getOffset(0, 2 * i);
            if (mode.getSelectedIndex() == 0) {
                at.setValue2(ExcelAPI.formula(function, name, start.getText(), end.getText()));
            } else {
                // The name goes in the cell, and fill receives the name, the literal "null", start
                // and end to write the values.
                at.setValue2(name);
                api.fill(at, function, List.of(name, "null", start.getText(), end.getText()));
            }
        }
        // Formula cells are computed by the add-in macro. In value mode the data is already
        // written, so only collected errors are shown.
        if (mode.getSelectedIndex() == 0) {
            api.callExcelAutomaticMacro(ExcelAPI.formWorkbook, ExcelAPI.formAddin);
        } else if (api.output.length() > 0) {
            CommonMethods.infoBox(api.output.toString(), "Error");
        }
        // The dialog closes even after errors are shown.
        dispose();
    }

    /** args: [add-in,] workbook, launch parameter, position "x:y". */
    public static void main(String[] args) {
        // showForm receives the arguments and the constructor reference that builds the dialog.
        ExcelAPI.showForm(args, FrmDownload::new);
    }
}
