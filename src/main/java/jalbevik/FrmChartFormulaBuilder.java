package jalbevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * The formula builder: a formula pane that takes the series dragged from the catalogue trees as
 * buttons, the functions of the function tree as text, and the calls that the source pickers
 * make. One filter, above the trees, acts on the tree shown. The same pane inside a table cell is
 * WrapTableCellEditor's; the helpers both use are the static ones here.
 */
public class FrmChartFormulaBuilder extends JDialog {
    /** The builder was started from the Excel add-in. */
    static boolean fromExcel;
    /** A node matches a filter when its key or its text holds the text, in any case. */
    static final BiPredicate<Object, String> MATCH = (item, text) -> ((FileStore) item).pair.key.toLowerCase().contains(text.toLowerCase());
    private static final Color[] BRACKETS = {new Color(0, 102, 204), new Color(0, 153, 0), new Color(204, 102, 0), new Color(153, 0, 153)};

    /** The text selected in the formula pane, "" when none. */
    public String txtsel = "";
    /** Ctrl+V is down: the pane's key handler pastes, not the transfer handler. */
    boolean ctrlv;
    final JTextPane textPane = new JTextPane();
    final JTabbedPane trees = new JTabbedPane();
    final TreeFilterDecorator decorator;
    /** The formula OK accepted; null when the builder was cancelled. */
    String formula;

    FrmChartFormulaBuilder(Window owner, String text) {
        super(owner, SQLiteAPI.getTranslate("Formula Builder", Jalbevik.lang), ModalityType.APPLICATION_MODAL);
        float scale = CommonMethods.getScale();
        JTree series = tree("Series", CommonMethods.seriesTreeModel, CommonMethods.seriesStore, "", new TreeCellRenderer(false, scale));
        tree("Functions", CommonMethods.functionTreeModel, CommonMethods.functionStore, "", new TreeCellRenderer(true, scale));
        new TreeInternalThread(tree("Internal", null, null, "InternalTable", new InternalTreeCellRenderer(scale)), "", "", "").start();
        decorator = TreeFilterDecorator.decorate(series, MATCH);
        filterOn(decorator, series);
        trees.addChangeListener(e -> filterOn(decorator, shownTree()));
        JPanel filter = new JPanel(new BorderLayout());
        filter.add(decorator.getFilterField(), BorderLayout.CENTER);
        filter.add(decorator.getFilterCombo(), BorderLayout.EAST);
        JPanel left = new JPanel(new BorderLayout());
        left.add(filter, BorderLayout.NORTH);
        left.add(trees, BorderLayout.CENTER);
        left.setPreferredSize(new Dimension((int) (300 * scale), (int) (420 * scale)));
        add(left, BorderLayout.WEST);

        formulaPane(textPane, new TextPaneTransferHandler(this), s -> txtsel = s, down -> ctrlv = down, this::setEquationSelection);
        textPane.setText(text);
        textPane.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        colorBrackets(textPane);
        JScrollPane pane = new JScrollPane(textPane);
        pane.setBorder(BorderFactory.createTitledBorder(SQLiteAPI.getTranslate("Formula", Jalbevik.lang)));
        pane.setPreferredSize(new Dimension((int) (460 * scale), (int) (420 * scale)));
        add(pane, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(CommonMethods.button("ClipperData", () -> {
            JDialog dialog = new JDialog(this);
            dialog.add(new FrmClipper(dialog, textPane));
            dialog.setSize((int) (760 * CommonMethods.getScale2(1650)), (int) (840 * CommonMethods.getScale2(1650)));
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            colorBrackets(textPane);
        }));
        buttons.add(CommonMethods.button("Eikon", this::eikon));
        buttons.add(CommonMethods.button("Nasdaq", this::nasdaq));
        if (Desktop.companyid.equals("9")) {
            buttons.add(CommonMethods.button("Freepoint", this::freepoint));
        }
        buttons.add(CommonMethods.button("OK", () -> {
            if (formula(textPane).isEmpty()) {
                new MsgBox(new JDialog(), getLocation(), SQLiteAPI.getTranslate("Formula", Jalbevik.lang), SQLiteAPI.getTranslate("Please enter a formula.", Jalbevik.lang), false);
                return;
            }
            formula = formula(textPane);
            dispose();
        }));
        buttons.add(CommonMethods.button("Cancel", this::dispose));
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * A tree tab: the model given, else the one kept in files/store, else (store null) an empty
     * one; it drags its leaves in exportMode.
     */
    private JTree tree(String title, DefaultTreeModel model, String store, String exportMode, DefaultTreeCellRenderer renderer) {
        JTree tree = new JTree(model != null ? model : new DefaultTreeModel(CommonMethods.treeRoot()));
        if (model == null && store != null) {
            new TreeLoadThread(tree, store).start();
        }
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        renderer.setBackgroundNonSelectionColor(CColor.colorBG2);
        tree.setBackground(CColor.colorBG2);
        tree.setCellRenderer(renderer);
        tree.setDragEnabled(true);
        tree.setTransferHandler(new TreeTransferHandler(exportMode));
        tree.addPropertyChangeListener("model", e -> SwingUtilities.invokeLater(() -> {
            if (tree == shownTree() && decorator != null && decorator.getFilterField().getText().isEmpty() && Objects.toString(decorator.getFilterCombo().getSelectedItem(), "").isEmpty()) {
                filterOn(decorator, tree);
            }
        }));
        trees.addTab(SQLiteAPI.getTranslate(title, Jalbevik.lang), new JScrollPane(tree));
        return tree;
    }

    JTree shownTree() {
        return (JTree) ((JScrollPane) trees.getSelectedComponent()).getViewport().getView();
    }

    /** Points a filter at a tree, the one it filtered shown whole again; the tree's folders in its combo. */
    static void filterOn(TreeFilterDecorator decorator, JTree tree) {
        decorator.enabled = false;
        if (!decorator.getFilterField().getText().isEmpty() || decorator.getFilterCombo().getSelectedIndex() > 0) {
            decorator.getFilterField().setText("");
            decorator.getFilterCombo().setSelectedItem("");
            FilterTimerAction.filter(decorator, "");
        }
        decorator.setTreeFilterDecorator(tree, MATCH);
        decorator.getFilterCombo().removeAllItems();
        decorator.getFilterCombo().addItem("");
        for (int i = 0; i < TreeFilterDecorator.originalRootNode.getChildCount(); i++) {
            decorator.getFilterCombo().addItem(((FileStore) ((DefaultMutableTreeNode) TreeFilterDecorator.originalRootNode.getChildAt(i)).getUserObject()).pair.key);
        }
        decorator.enabled = true;
    }

    /** The Eikon lookup: instruments found by text and market, then the fields of the one chosen. */
    private void eikon() {
        JTextField symbol = new JTextField(12);
        JTextField market = new JTextField("ALL", 5);
        JTable found = table("RIC", "Name");
        JComboBox<String> field = new JComboBox<>();
        found.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && found.getSelectedRow() >= 0) {
                new TRViewLookup((String) found.getValueAt(found.getSelectedRow(), 0), field).start();
            }
        });
        picker("Eikon", found, field, (label, bar) -> new TRSymbolLookup(symbol.getText(), market.getText(), found, progress(bar), label, bar).start(),
                () -> found.getSelectedRow() < 0 || field.getSelectedItem() == null ? null : "rhistory(\"" + found.getValueAt(found.getSelectedRow(), 0) + "\",\"" + field.getSelectedItem() + "\")", symbol, market);
    }

    /** The Nasdaq Data Link lookup: datasets found by text, then a column of the one chosen. */
    private void nasdaq() {
        JTextField query = new JTextField(16);
        JTable found = table("Code", "Name", "Columns");
        JComboBox<String> column = new JComboBox<>();
        found.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && found.getSelectedRow() >= 0) {
                column.removeAllItems();
                for (String c : ((String) found.getValueAt(found.getSelectedRow(), 2)).split("::")) {
                    column.addItem(c);
                }
            }
        });
        picker("Nasdaq", found, column, (label, bar) -> new QDLSymbolLookup(query.getText(), found, progress(bar), label, bar).start(),
                () -> found.getSelectedRow() < 0 || column.getSelectedItem() == null ? null : "qseries(\"" + found.getValueAt(found.getSelectedRow(), 0) + "\",\"" + column.getSelectedItem() + "\")", query);
    }

    /** The Freepoint catalogue of a category, for its company: a curve, a rate or stocks. */
    private void freepoint() {
        JComboBox<String> category = new JComboBox<>(new String[] {"Curve", "FX", "Stocks"});
        JTree tree = new JTree(new DefaultTreeModel(CommonMethods.treeRoot()));
        TreeCellRenderer renderer = new TreeCellRenderer(false, CommonMethods.getScale());
        renderer.setBackgroundNonSelectionColor(CColor.colorBG2);
        tree.setBackground(CColor.colorBG2);
        tree.setRootVisible(false);
        tree.setCellRenderer(renderer);
        new FreepointTreeThread("Curve", tree).start();
        category.addActionListener(e -> new FreepointTreeThread((String) category.getSelectedItem(), tree).start());
        picker("Freepoint", tree, category, null, () -> {
            String key = tree.getLastSelectedPathComponent() == null ? "" : ((FileStore) ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getUserObject()).pair.key;
            return !key.contains(" - ") ? null : "freepoint(\"" + ((String) category.getSelectedItem()).toLowerCase() + "\",\"" + key.substring(key.lastIndexOf('|') + 1, key.indexOf(" - ")) + "\",\"\")";
        });
    }

    private static JTable table(String... columns) {
        JTable table = new JTable(new DefaultTableModel(columns, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        return table;
    }

    /** A thread that moves a progress bar while it is shown: the lookups' worker. */
    private static Thread progress(JProgressBar bar) {
        Thread worker = new Thread(() -> {
            while (bar.isVisible()) {
                bar.setValue((bar.getValue() + 5) % 100);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        worker.setDaemon(true);
        worker.start();
        return worker;
    }

    /**
     * A source picker: the fields and a Search button (search given) above what it found, the
     * choice below it; OK puts the call it makes at the caret of the formula.
     */
    private void picker(String title, JComponent found, JComponent choice, BiConsumer<JLabel, JProgressBar> search, Supplier<String> call, JComponent... fields) {
        JDialog dialog = new JDialog(this, title, true);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel status = new JLabel(SQLiteAPI.getTranslate("Searching...", Jalbevik.lang));
        JProgressBar bar = new JProgressBar();
        status.setVisible(false);
        bar.setVisible(false);
        for (JComponent field : fields) {
            top.add(field);
        }
        if (search != null) {
            top.add(CommonMethods.button("Search", () -> {
                ((DefaultTableModel) ((JTable) found).getModel()).setRowCount(0);
                status.setVisible(true);
                bar.setVisible(true);
                search.accept(status, bar);
            }));
            top.add(status);
            top.add(bar);
        }
        dialog.add(top, BorderLayout.NORTH);
        dialog.add(new JScrollPane(found), BorderLayout.CENTER);
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(choice);
        bottom.add(CommonMethods.button("OK", () -> {
            if (call.get() != null) {
                textPane.replaceSelection(call.get());
                colorBrackets(textPane);
                dialog.dispose();
            }
        }));
        bottom.add(CommonMethods.button("Cancel", dialog::dispose));
        dialog.add(bottom, BorderLayout.SOUTH);
        dialog.setSize((int) (560 * CommonMethods.getScale()), (int) (400 * CommonMethods.getScale()));
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    public Vector getEquationSelection(JTextPane pane) {
        return selection(pane);
    }

    public void setEquationSelection(JComponent pane, Vector run) {
        insert((JTextPane) pane, run, this::appendNewButton);
    }

    public void appendNewButton(JTextPane pane, String text, Color color) {
        newButton(pane, text, color, new ButtonExportTransferHandler(this));
    }

    public void colorBrackets(JTextPane pane) {
        brackets(pane);
    }

    public void selectButtons(JTextPane pane) {
        buttons(pane);
    }

    /**
     * Sets a formula pane up: drops and moves through handler; the selection told to selection;
     * Ctrl+V, told to pasting while it is down, pastes a run copied in a pane through insert, or
     * plain text; brackets coloured after each key.
     */
    static void formulaPane(JTextPane pane, TransferHandler handler, Consumer<String> selection, Consumer<Boolean> pasting, BiConsumer<JComponent, Vector> insert) {
        pane.setTransferHandler(handler);
        pane.setDragEnabled(true);
        pane.addCaretListener(e -> {
            selection.accept(Objects.toString(pane.getSelectedText(), ""));
            buttons(pane);
        });
        pane.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_V && e.isControlDown()) {
                    pasting.accept(true);
                    Transferable copied = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
                    try {
                        if (copied.isDataFlavorSupported(DataFlavorHolder.vectorFlavor)) {
                            Vector run = (Vector) copied.getTransferData(DataFlavorHolder.vectorFlavor);
                            if (!run.isEmpty() && !(run.get(0) instanceof Vector)) {
                                insert.accept(pane, run);
                            }
                        } else if (copied.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                            pane.replaceSelection((String) copied.getTransferData(DataFlavor.stringFlavor));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                pasting.accept(false);
                brackets(pane);
            }
        });
    }

    /** The button at a position of a pane, null when it holds a character. */
    private static JButton buttonAt(JTextPane pane, int position) {
        Component c = StyleConstants.getComponent(pane.getStyledDocument().getCharacterElement(position).getAttributes());
        return c instanceof JButton ? (JButton) c : null;
    }

    private static String charAt(JTextPane pane, int position) {
        try {
            return pane.getDocument().getText(position, 1);
        } catch (BadLocationException e) {
            return "";
        }
    }

    /**
     * The selected run of a pane, one item a position: a character, or a button's text in a
     * String[]. The run's start and end are kept for the handlers that remove it once it is moved.
     */
    static Vector selection(JTextPane pane) {
        Vector run = new Vector();
        ButtonExportTransferHandler.deleteOffset = pane.getSelectionStart();
        TextPaneTransferHandler.caret = pane.getSelectionEnd();
        for (int i = pane.getSelectionStart(); i < pane.getSelectionEnd(); i++) {
            JButton button = buttonAt(pane, i);
            run.add(button != null ? new String[] {button.getText()} : charAt(pane, i));
        }
        return run;
    }

    /** Puts a run at the caret: text as text, buttons and dragged items as buttons. */
    static void insert(JTextPane pane, Vector run, TriConsumer button) {
        for (Object item : run) {
            if (item instanceof String[]) {
                button.accept(pane, ((String[]) item)[0], CColor.colorBG5);
            } else {
                pane.replaceSelection(item.toString());
            }
        }
    }

    /** appendNewButton of a builder or a cell editor. */
    interface TriConsumer {
        void accept(JTextPane pane, String text, Color color);
    }

    /**
     * Puts a button for a series at the caret (in place of the selection), dragged through its
     * handler; a press selects it. Its position is kept as deleteStart, where a drop leaves the
     * caret.
     */
    static void newButton(JTextPane pane, String text, Color color, TransferHandler handler) {
        JButton button = new JButton(text);
        button.setBackground(color);
        button.setMargin(new Insets(0, 2, 0, 2));
        button.setFont(pane.getFont());
        button.setAlignmentY(0.8f);
        button.setTransferHandler(handler);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                for (int i = 0; i < pane.getDocument().getLength(); i++) {
                    if (buttonAt(pane, i) == button && (i < pane.getSelectionStart() || i >= pane.getSelectionEnd())) {
                        pane.select(i, i + 1);
                    }
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                handler.exportAsDrag(button, e, TransferHandler.MOVE);
            }
        };
        button.addMouseListener(mouse);
        button.addMouseMotionListener(mouse);
        ButtonExportTransferHandler.deleteStart = pane.getSelectionStart();
        pane.insertComponent(button);
    }

    /** Colours the brackets by depth, a closing one without its opening one red; other text plain. */
    static void brackets(JTextPane pane) {
        StyledDocument doc = pane.getStyledDocument();
        int depth = 0;
        for (int i = 0; i < doc.getLength(); i++) {
            String ch = charAt(pane, i);
            depth -= ch.equals(")") ? 1 : 0;
            SimpleAttributeSet style = new SimpleAttributeSet();
            StyleConstants.setForeground(style, ch.equals(")") && depth < 0 ? Color.RED
                    : ch.equals("(") || ch.equals(")") ? BRACKETS[Math.max(depth, 0) % BRACKETS.length] : pane.getForeground());
            StyleConstants.setBold(style, ch.equals("(") || ch.equals(")"));
            doc.setCharacterAttributes(i, 1, style, false);
            depth = Math.max(depth, 0) + (ch.equals("(") ? 1 : 0);
        }
    }

    /** Shows the buttons inside the selection as selected. */
    static void buttons(JTextPane pane) {
        for (int i = 0; i < pane.getDocument().getLength(); i++) {
            JButton button = buttonAt(pane, i);
            if (button != null) {
                button.setBackground(i >= pane.getSelectionStart() && i < pane.getSelectionEnd() ? pane.getSelectionColor() : CColor.colorBG5);
            }
        }
    }

    /** The formula of a pane: its text, each button as its text. */
    static String formula(JTextPane pane) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pane.getDocument().getLength(); i++) {
            JButton button = buttonAt(pane, i);
            sb.append(button != null ? button.getText() : charAt(pane, i));
        }
        return sb.toString().trim();
    }
}
