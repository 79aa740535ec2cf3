package jalbevik;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellEditor;

/**
 * The formula builder's pane inside a table cell: series dropped from a catalogue tree become
 * buttons, and the cell's value is the formula with each button as its text.
 */
public class WrapTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    /** The text selected in the pane, "" when none. */
    public String txtsel = "";
    /** Ctrl+V is down: the pane's key handler pastes, not the transfer handler. */
    boolean ctrlv;
    final JTextPane textPane = new JTextPane();

    WrapTableCellEditor() {
        FrmChartFormulaBuilder.formulaPane(textPane, new TextPaneTransferHandler(this), s -> txtsel = s, down -> ctrlv = down, this::setEquationSelection);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textPane.setText(value == null ? "" : value.toString());
        textPane.setFont(table.getFont());
        colorBrackets(textPane);
        return textPane;
    }

    public Object getCellEditorValue() {
        return FrmChartFormulaBuilder.formula(textPane);
    }

    public Vector getEquationSelection(JTextPane pane) {
        return FrmChartFormulaBuilder.selection(pane);
    }

    public void setEquationSelection(JComponent pane, Vector run) {
        FrmChartFormulaBuilder.insert((JTextPane) pane, run, this::appendNewButton);
    }

    public void appendNewButton(JTextPane pane, String text, Color color) {
        FrmChartFormulaBuilder.newButton(pane, text, color, new ButtonExportTransferHandler(this));
    }

    public void colorBrackets(JTextPane pane) {
        FrmChartFormulaBuilder.brackets(pane);
    }

    public void selectButtons(JTextPane pane) {
        FrmChartFormulaBuilder.buttons(pane);
    }
}
