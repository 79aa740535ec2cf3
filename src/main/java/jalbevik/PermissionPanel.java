/*
 * Builds a titled table panel whose contents come entirely from WebServiceOps for the given kind.
 * load fetches a grid whose first row is the header and whose first column holds the names, and
 * turns the other cells into booleans. toggle sends the flipped value of a clicked cell to the
 * server and reloads. Subclasses add their own buttons through button or addButton, which keep
 * Close last.
 */
package jalbevik;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A permissions tab of the users and permissions form: a table of names (permission groups, users or
 * companies) with a column for each thing they may have (a feature, or a user's group), ticked where
 * they have it. A click on a cell gives it or takes it away on the server.
 */
class PermissionPanel extends JPanel {
    final float scale = CommonMethods.getScale2(1650);
    /**
     * Passed unchanged to both server calls to pick groups, users or companies.
     */
    final String kind;
    final JTable table = new JTable();
    final JLabel messageLabel = new JLabel("");
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    PermissionPanel(String kind, String title) {
        this.kind = kind;
        setBounds(0, 0, (int) (670 * scale), (int) (560 * scale));
        setLayout(null);
        setBackground(CColor.colorBG2);
        JLabel titleLabel = new JLabel(SQLiteAPI.getTranslate(title, Jalbevik.lang));
        titleLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
        titleLabel.setBounds((int) (20 * scale), (int) (20 * scale), (int) (400 * scale), (int) (30 * scale));
        messageLabel.setForeground(Color.BLUE);
        messageLabel.setBounds((int) (20 * scale), (int) (55 * scale), (int) (630 * scale), (int) (15 * scale));
        table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowHeight(table.getRowHeight() + 5);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                toggle(table.rowAtPoint(e.getPoint()), table.columnAtPoint(e.getPoint()));
            }
        });
        JScrollPane pane = new JScrollPane(table);
        pane.setBounds((int) (20 * scale), (int) (75 * scale), (int) (630 * scale), (int) (400 * scale));
        buttonPanel.setBackground(CColor.colorBG2);
        buttonPanel.setBounds((int) (20 * scale), (int) (480 * scale), (int) (630 * scale), (int) (50 * scale));
        add(titleLabel);
        add(messageLabel);
        add(pane);
        add(buttonPanel);
        // Close is added first, so every later button lands before it.
        button("Close", new CloseListener(this));
        load();
    }

    /** Adds a component to the buttons, before Close. */
    Component addButton(Component c) {
        c.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        // Inserting at count-1 places the new component just before the last one: with only Close
        // present, count 1 gives index 0. On an empty panel, max keeps the index at 0.
        return buttonPanel.add(c, Math.max(0, buttonPanel.getComponentCount() - 1));
    }

    JButton button(String text, ActionListener listener) {
        JButton button = new JButton(SQLiteAPI.getTranslate(text, Jalbevik.lang));
        button.setFocusPainted(false);
        button.addActionListener(listener);
        // addButton returns what it added, so the cast holds.
        return (JButton) addButton(button);
    }

    /** Loads the table from the server. */
    void load() {
        String[][] rows = WebServiceOps.getOpPermissions(kind);
        // Column 0 holds names as String and every other column is Boolean, for
        // ColumnClassTableModel.
        Class[] classes = new Class[rows[0].length];
        Arrays.fill(classes, Boolean.class);
        classes[0] = String.class;
        Vector data = new Vector();
        // Row 0 is the header, used as the column names.
        for (int i = 1; i < rows.length; i++) {
            Vector row = new Vector();
            for (int j = 0; j < rows[i].length; j++) {
                // Only the exact text "t" becomes true; anything else, such as "f" or an empty
                // string, becomes false.
                row.add(j == 0 ? rows[i][j] : (Object) rows[i][j].equals("t"));
            }
            data.add(row);
        }
        // A new model replaces the old one, so every load discards the rows shown.
        table.setModel(new ColumnClassTableModel(data, new Vector(Arrays.asList(rows[0])), classes));
        table.getColumnModel().getColumn(0).setPreferredWidth((int) (150 * scale));
    }

    /** Gives the name of a row the thing of a column, or takes it away. */
    void toggle(int row, int column) {
        // rowAtPoint gives -1 below the last row; column 0 holds the name, not a permission.
        if (row < 0 || column < 1) {
            return;
        }
        String name = table.getValueAt(row, 0).toString();
        String thing = table.getColumnName(column);
        // The request carries the inverse of the shown tick.
        boolean value = !(Boolean) table.getValueAt(row, column);
        WebServiceOps.opSetPermission(kind, name, thing, value);
        // Reloading shows the server's state rather than a locally edited cell.
        load();
        messageLabel.setText(name + ": " + thing + " " + SQLiteAPI.getTranslate(value ? "given" : "taken away", Jalbevik.lang));
    }
}
