/*
 * Covers the catalogue trees and the chart formula builder after logging in once and filling every
 * tree model. Setup runs the preload threads synchronously, so the series, function, group and
 * workbook trees exist before any test. The tests check that the trees are kept in files and
 * refilled in place by filtering, that the filter decorator narrows and restores a tree, and that
 * drag and drop in the builder pane produces formulas. They also check that those formulas create
 * charts with the expected values, and that the form launched from a workbook writes its chart
 * into the selected cell. Helpers reach tree nodes by key and simulate drags through the transfer
 * handlers, without mouse events.
 */
package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChartBuilderTest {

    @BeforeAll
    static void trees() throws Exception {
        StandIn.start();
        // Logs in and marks the first login, then sets the company and user that the preload
        // threads and chart creation use.
        StandIn.login("alice", "wonderland");
        WebServiceAPI.opFirstLogin(WebServiceAPI.loginToken());
        Desktop.companyid = "5";
        Desktop.username = "alice";
        // Each preload thread's run() is called on this thread, one after another, so every model
        // is filled before the tests start.
        for (Thread preload : new Thread[] {new HistoryUpdateThread(), new TreeModelThread(), new GroupModelThread(), new HistoryTrueExcelThread(), new HistoryFalseExcelThread()}) {
            preload.run();
        }
    }

    @AfterAll
    static void metal() {
        // Restores the Metal look and feel once every test is done.
        CommonMethods.setLookFeel("Metal");
    }

    /** The keys of the nodes below a tree node, depth first. */
    static List<String> keys(Object root) {
        List<String> keys = new ArrayList<>();
        // Walks the nodes depth first and reads the key of each one's FileStore pair.
        for (Object node : Collections.list(((DefaultMutableTreeNode) root).preorderEnumeration())) {
            keys.add(((FileStore) ((DefaultMutableTreeNode) node).getUserObject()).pair.key);
        }
        // Drops the root's own key. For root, Crude and Crude|x the result is [Crude, Crude|x].
        return keys.subList(1, keys.size());
    }

    static TreePath path(JTree tree, String key) {
        for (Object node : Collections.list(((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration())) {
            if (((FileStore) ((DefaultMutableTreeNode) node).getUserObject()).pair.key.equals(key)) {
                return new TreePath(((DefaultMutableTreeNode) node).getPath());
            }
        }
        // Fails with the missing key, so a tree without the node names it in the failure.
        throw new AssertionError(key);
    }

    /** Drops the leaf of a tree at the caret of a formula pane, as a drag does. */
    static void drop(JTree tree, String key, JTextPane pane) {
        tree.setSelectionPath(path(tree, key));
        // A private clipboard carries the export, so the system clipboard is left untouched.
        Clipboard clip = new Clipboard("drag");
        tree.getTransferHandler().exportToClipboard(tree, clip, TransferHandler.COPY);
        pane.getTransferHandler().importData(pane, clip.getContents(null));
    }

    /** Drags the run from start to end of a pane to the position at, as a drag within the pane does. */
    static void move(JTextPane pane, int start, int end, int at) {
        TextPaneTransferHandler handler = (TextPaneTransferHandler) pane.getTransferHandler();
        // Selects the run, builds its transferable, then moves the caret to the drop point. Import
        // comes before exportDone, so the original run is removed only after the copy is placed.
        pane.select(start, end);
        Transferable run = handler.createTransferable(pane);
        pane.setCaretPosition(at);
        handler.importData(pane, run);
        handler.exportDone(pane, run, TransferHandler.MOVE);
    }

    @Test
    void theCatalogueTreesComeFromTheServerAreKeptInFilesAndRefilledInPlace() throws Exception {
        // Keys name a folder path, then "key - description::field" for a leaf.
        assertTrue(keys(CommonMethods.seriesTreeModel.getRoot()).containsAll(List.of("Crude", "Crude|brent - ICE Brent::close", "Curves|Crude|wti - WTI forward curve::curve")));
        // Reloading the series store file gives the same keys as the model in memory.
        assertEquals(keys(CommonMethods.seriesTreeModel.getRoot()), keys(CommonMethods.loadTreeModel(CommonMethods.seriesStore).getRoot()));
        assertEquals(keys(CommonMethods.seriesTreeModel.getRoot()), keys(CommonMethods.excelAllTreeModel.getRoot()));
        // The workbook series tree leaves out the Curves folder, while the workbook all-series
        // tree matches the series tree.
        assertFalse(keys(CommonMethods.excelSeriesTreeModel.getRoot()).contains("Curves"));
        assertTrue(keys(CommonMethods.functionTreeModel.getRoot()).containsAll(List.of("Curve|next_curve::next_curve", "Math|round::round")));
        assertEquals(List.of("Traders", "Traders|bob::102"), keys(CommonMethods.groupTreeModel.getRoot()));
        // An unknown store loads as a root with no children.
        assertEquals(0, CommonMethods.loadTreeModel("nosuchtree").getChildCount(CommonMethods.loadTreeModel("nosuchtree").getRoot()));

        JTree tree = new JTree(CommonMethods.seriesTreeModel);
        new TreeThread(tree, CommonMethods.seriesStore, "WTI", "", "").run();
        // Filtering on a term replaces the tree's content inside the same model object instead of
        // setting a new model.
        assertSame(CommonMethods.seriesTreeModel, tree.getModel());
        assertEquals(List.of("Crude", "Crude|wti - NYMEX WTI::close", "Curves", "Curves|Crude", "Curves|Crude|wti - WTI forward curve::curve"), keys(tree.getModel().getRoot()));
        // The expansion state is read and applied back, which must not fail on a filtered tree.
        new TreeExpansionUtil(tree).setExpansionState(new TreeExpansionUtil(tree).getExpansionState());
        new TreeThread(tree, CommonMethods.seriesStore, "", "", "").run();
        // An empty filter restores all keys of the stored tree.
        assertEquals(keys(CommonMethods.loadTreeModel(CommonMethods.seriesStore).getRoot()), keys(tree.getModel().getRoot()));
        tree.collapseRow(0);
        new TreeExpansionUtil(tree).setExpansionState(new TreeExpansionUtil(tree).getExpansionState());

        // Stores an internal series in a personal folder so the internal tree has something to
        // list.
        SQLiteAPI.opInsertInternal("tanks", "level", "personal|Storage", List.<String[]>of(new String[] {"2026-12-01 00:00:00", "5"}));
        JTree internal = new JTree(CommonMethods.loadTreeModel("nosuchtree"));
        new TreeInternalThread(internal, "tanks", "", "personal").run();
        assertEquals(List.of("personal", "personal|Storage", "personal|Storage|tanks - level::level"), keys(internal.getModel().getRoot()));
        new TreeInternalThread(internal, "", "", "nosuchfolder").run();
        // A folder with no series gives an empty tree.
        assertEquals(List.of(), keys(internal.getModel().getRoot()));
    }

    @Test
    void theFilterKeepsTheMatchesWithTheirFoldersInTheChosenFolderAndEmptyShowsTheWholeTreeAgain() throws Exception {
        JTree tree = new JTree(CommonMethods.loadTreeModel(CommonMethods.seriesStore));
        Object whole = tree.getModel().getRoot();
        Clipboard nothing = new Clipboard("drag");
        // With nothing selected, the export puts nothing on the clipboard.
        new TreeTransferHandler("Series").exportToClipboard(tree, nothing, TransferHandler.COPY);
        assertNull(nothing.getContents(null));
        TreeFilterDecorator[] filter = new TreeFilterDecorator[1];
        SwingUtilities.invokeAndWait(() -> {
            filter[0] = TreeFilterDecorator.decorate(tree, FrmChartFormulaBuilder.MATCH);
            // The combo's entries are "" for the whole tree and "Curves" for that folder only.
            filter[0].getFilterCombo().addItem("");
            filter[0].getFilterCombo().addItem("Curves");
            // Row 0 is expanded before filtering, so the test can check later that clearing the
            // filter keeps this expansion.
            tree.expandRow(0);
            filter[0].getFilterField().setText("brent");
        });
        // Filtering replaces the root after the text changes, so the test waits for a new root.
        StandIn.await(() -> tree.getModel().getRoot() != whole);
        assertEquals(List.of("Crude", "Crude|brent - ICE Brent::close", "Curves", "Curves|Crude", "Curves|Crude|brent - Brent forward curve::curve"), keys(tree.getModel().getRoot()));
        // Six rows: the root plus the five matching nodes, all expanded.
        assertEquals(6, tree.getRowCount());
        SwingUtilities.invokeAndWait(() -> filter[0].getFilterCombo().setSelectedItem("Curves"));
        // Choosing the Curves folder keeps only the matches inside it, 3 keys in all.
        StandIn.await(() -> keys(tree.getModel().getRoot()).size() == 3);
        assertEquals(List.of("Curves", "Curves|Crude", "Curves|Crude|brent - Brent forward curve::curve"), keys(tree.getModel().getRoot()));
        SwingUtilities.invokeAndWait(() -> {
            filter[0].getFilterCombo().setSelectedItem("");
            filter[0].getFilterField().setText("");
        });
        // Clearing both the folder and the text brings back the original root object. Row 0 is
        // open as before, and row 1 is closed.
        StandIn.await(() -> tree.getModel().getRoot() == whole);
        assertTrue(tree.isExpanded(0));
        assertFalse(tree.isExpanded(1));
    }

    @Test
    void seriesAndFunctionsDroppedInTheBuilderMakeTheFormulaOfTheChartItCreates() throws Exception {
        SwingUtilities.invokeAndWait(Desktop::open);
        FrmCreateChart[] form = new FrmCreateChart[1];
        FrmChartFormulaBuilder[] builder = new FrmChartFormulaBuilder[1];
        SwingUtilities.invokeAndWait(() -> {
            form[0] = new FrmCreateChart(null);
            builder[0] = new FrmChartFormulaBuilder(form[0], "");
        });
        JTextPane pane = builder[0].textPane;
        // The series tree sits in the first tab of the builder's trees and the function tree in
        // the second.
        JTree series = (JTree) ((JScrollPane) builder[0].trees.getComponentAt(0)).getViewport().getView();
        JTree functions = (JTree) ((JScrollPane) builder[0].trees.getComponentAt(1)).getViewport().getView();
        SwingUtilities.invokeAndWait(() -> {
            drop(functions, "Math|round::round", pane);
            pane.replaceSelection("(");
            drop(series, "Crude|brent - ICE Brent::close", pane);
            // After a series is dropped, the caret sits one past
            // ButtonExportTransferHandler.deleteStart, so text typed next follows the dropped
            // series.
            assertEquals(ButtonExportTransferHandler.deleteStart + 1, pane.getCaretPosition());
            pane.replaceSelection("-");
            drop(series, "Crude|wti - NYMEX WTI::close", pane);
            pane.replaceSelection(",2)");
        });
        // The formula reads dropped series as key.field between the typed text.
        assertEquals("round(brent.close-wti.close,2)", FrmChartFormulaBuilder.formula(pane));
        // The pane holds two JButton components.
        assertEquals(2, StandIn.all(pane, JButton.class).size());
        assertEquals(new Color(0, 102, 204), StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(5).getAttributes()));

        SwingUtilities.invokeAndWait(() -> {
            form[0].curves.addRow(new Object[] {"Spread", FrmChartFormulaBuilder.formula(pane)});
            form[0].name.setText("Built spread");
            // The typed formula becomes the chart's only curve. The chart is created inside
            // DashBoard.metalAfter.
            DashBoard.metalAfter(form[0]::create);
        });
        DashBoard chart = ChartAnalysisTest.newest(DashBoardMenu.current);
        // The chart opens on the current dashboard and fills after create returns, so the test
        // waits for more than 200 points.
        StandIn.await(() -> ((TimeSeries) chart.seriesList.get(0)).getItemCount() > 200);
        assertEquals("Built spread", chart.chartTitle);
        JMenuItem zoom = ChartAnalysisTest.item(chart.chartPanel.getPopupMenu(), "Zoom In");
        SwingUtilities.invokeAndWait(() -> {
            zoom.setSelected(true);
            zoom.setSize(zoom.getPreferredSize());
            // Paints the selected zoom item once, then checks that the dashboard is marked as
            // changed.
            zoom.paint(new BufferedImage(zoom.getWidth(), zoom.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
        });
        assertTrue(Desktop.changed.get(DashBoardMenu.current));
        // The newest value of each series over the last 7 days, read from the server.
        double brent = Double.parseDouble(ExcelTest.first(WebServiceOps.getOpSeriesTable("brent@|+null@|+" + CommonMethods.convertNow("dd-MMM-yyyy", -7) + "@|+" + CommonMethods.convertNow("dd-MMM-yyyy", 0) + "@|+TRUE", true, false)));
        double wti = Double.parseDouble(ExcelTest.first(WebServiceOps.getOpSeriesTable("wti@|+null@|+" + CommonMethods.convertNow("dd-MMM-yyyy", -7) + "@|+" + CommonMethods.convertNow("dd-MMM-yyyy", 0) + "@|+TRUE", true, false)));
        // The chart's last point must equal round(a-b,2). For 82.347 and 78.1 the difference is
        // 4.247, times 100 gives 424.7, rounding gives 425, and dividing gives 4.25.
        assertEquals(Math.round((brent - wti) * 100) / 100.0, DashBoardTest.last(chart.seriesList.get(0)), 1e-9);

        SwingUtilities.invokeAndWait(() -> {
            FrmCreateChart table = new FrmCreateChart(null);
            // A List chart with one item is made. Its key, under the user's folder and the chart
            // name, is expected in the live table tree.
            table.type.setSelectedItem("List");
            table.name.setText("Desk live");
            table.curves.addRow(new Object[] {"", "brent_live"});
            table.create();
        });
        // The live table tree may still be null right after create, so the null check comes first.
        StandIn.await(() -> CommonMethods.liveTableTreeModel != null && keys(CommonMethods.liveTableTreeModel.getRoot()).contains("alice|Desk live::brent_live"));
        assertTrue(keys(CommonMethods.liveTableTreeModel.getRoot()).contains("alice|Desk live::brent_live"));
    }

    @Test
    void aRunMovedInThePaneLeavesItsPlaceAndBracketTextAndEmptyFormulasAreHandled() throws Exception {
        FrmChartFormulaBuilder[] builder = new FrmChartFormulaBuilder[1];
        SwingUtilities.invokeAndWait(() -> builder[0] = new FrmChartFormulaBuilder(null, "abc+def"));
        JTextPane pane = builder[0].textPane;
        SwingUtilities.invokeAndWait(() -> {
            // Moving run 0..3 of "abc+def" to offset 7 gives "abc+defabc" first, then exportDone
            // removes the original "abc", leaving "+defabc". Moving 4..7 back to 0 restores
            // "abc+def" only if the removal follows the shifted original.
            move(pane, 0, 3, 7);
            assertEquals("+defabc", FrmChartFormulaBuilder.formula(pane));
            move(pane, 4, 7, 0);
            assertEquals("abc+def", FrmChartFormulaBuilder.formula(pane));
            pane.setCaretPosition(7);
            // Imports a DataFlavorHolder holding a nested vector with "ttf" at the end of the
            // pane, and the formula then includes "ttf".
            pane.getTransferHandler().importData(pane, new DataFlavorHolder(new Vector<>(List.of(new Vector<>(List.of("ttf"))))));
            pane.replaceSelection(")");
            // The closing bracket typed has no opening partner. After brackets runs, the test
            // expects red at pane offset 8.
            FrmChartFormulaBuilder.brackets(pane);
        });
        assertEquals("abc+defttf)", FrmChartFormulaBuilder.formula(pane));
        assertEquals(Color.RED, StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(8).getAttributes()));

        SwingUtilities.invokeAndWait(() -> pane.setText(" "));
        // OK is clicked from its own thread because it leads to a message box. The test thread
        // must stay free to find that box and close it.
        Thread ok = new Thread(() -> {
            try {
                SwingUtilities.invokeAndWait(() -> StandIn.button(builder[0], "OK").doClick());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ok.start();
        StandIn.await(() -> StandIn.showing(MsgBox.class, "Please enter a formula.") != null);
        MsgBox box = StandIn.showing(MsgBox.class, "Please enter a formula.");
        SwingUtilities.invokeAndWait(() -> StandIn.first(box, JButton.class).doClick());
        // Waits up to 5 seconds for the click to finish, then checks that no formula was kept for
        // blank input.
        ok.join(5000);
        assertNull(builder[0].formula);
    }

    @Test
    void theFormLaunchedFromExcelWritesItsChartAtTheSelectedCell() throws Exception {
        // A workbook with a "Charts" sheet whose selected cell is B2.
        String book = ExcelTest.book("chart", "cell\tCharts\tA1\tCharts", "selection\tCharts!B2");
        // The form appears only once main has started, so this thread waits for it, then fills and
        // creates a Curve chart.
        Thread fill = new Thread(() -> {
            try {
                StandIn.await(() -> StandIn.showing(FrmCreateChart.class, "Chart Type") != null);
                FrmCreateChart form = StandIn.showing(FrmCreateChart.class, "Chart Type");
                SwingUtilities.invokeAndWait(() -> {
                    form.type.setSelectedItem("Curve");
                    form.name.setText("WTI forward");
                    form.curves.addRow(new Object[] {"WTI", "wti.curve"});
                    form.create();
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        fill.start();
        // Runs main until it exits, which must be with code 0 and no other logged exit.
        assertEquals(List.of("exit 0"), StandIn.runUntilExit(() -> Jalbevik.main(new String[] {"FrmCreateChart", ExcelTest.ADDIN, book, "launch", "10:10"}), MsgBox.class));
        // The chart name goes to the selected cell, its type to the right of it, then the curve
        // label and the formula in the cells below.
        assertEquals("WTI forward", ExcelTest.cell(book, "Charts", "B2"));
        assertEquals("Curve", ExcelTest.cell(book, "Charts", "C2"));
        assertEquals("WTI", ExcelTest.cell(book, "Charts", "B3"));
        assertEquals("=getCCurves(\"wti.curve\",\"null\",\"Latest()\")", ExcelTest.cell(book, "Charts", "B4"));
        // The workbook must also hold the run line for its automatic macro.
        assertTrue(CommonMethods.readFile(book).contains("run\t'C:/JalbeVik/jalbevik.xlam'!ExcelAutomatic"));
        // Resets the static fromExcel flag so later tests run the builder in its normal mode.
        FrmChartFormulaBuilder.fromExcel = false;
    }
}
