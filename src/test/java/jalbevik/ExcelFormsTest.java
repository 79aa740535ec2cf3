package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import excel.ClassFactory;

class ExcelFormsTest {

    @BeforeAll
    static void server() throws Exception {
        StandIn.start();
        StandIn.login("alice", "wonderland");
        WebServiceAPI.opFirstLogin(WebServiceAPI.loginToken());
        new HistoryTrueExcelThread().run();
        new HistoryFalseExcelThread().run();
    }

    @AfterAll
    static void metal() {
        FrmChartFormulaBuilder.fromExcel = false;
        CommonMethods.setLookFeel("Metal");
    }

    /**
     * Launches a form as the add-in does and, once it shows, uses it on the event thread; the texts
     * of the message boxes it showed (each closed with OK), then its exit.
     */
    static <T extends JDialog> List<String> launch(String form, Class<T> type, String book, Consumer<T> use) throws Exception {
        // Runs on its own thread because the launch below blocks in the form's modal loop until
        // the program exits.
        Thread user = new Thread(() -> {
            try {
                StandIn.await(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing()));
                T dialog = type.cast(java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().get());
                // Waits until the modal loop is running so the actions reach a live dialog.
                StandIn.awaitModalLoop();
                SwingUtilities.invokeAndWait(() -> use.accept(dialog));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        user.start();
        // Passes the form name, the encoded add-in path and the workbook, then the word launch and
        // a fixed time.
        List<String> seen = StandIn.runUntilExit(() -> Jalbevik.main(new String[] {form, ExcelTest.ADDIN, book, "launch", "10:10"}), MsgBox.class);
        // The bounded join keeps a stuck form thread from holding the test for more than 5 s.
        user.join(5000);
        return seen;
    }

    @Test
    void downloadWritesTheFormulasOfTheSeriesChosenFromTheCatalogueAtTheTargetCell() throws Exception {
        String book = ExcelTest.book("formdownload", "selection\tData!B2");
        List<String> seen = launch("FrmDownload", FrmDownload.class, book, form -> {
            // A download with nothing chosen must show the prompt checked below.
            form.download();
            form.tree.setSelectionPaths(new javax.swing.tree.TreePath[] {ChartBuilderTest.path(form.tree, "Crude|wti - NYMEX WTI::close"), ChartBuilderTest.path(form.tree, "Crude|brent - ICE Brent::close")});
            form.add();
            // btnRef takes the workbook's selection, Data!B2, as the target.
            form.target.btnRef.doClick();
            form.download();
        });
        assertEquals(2, seen.size());
        assertTrue(seen.get(0).contains("Please choose series and a target cell."));
        assertEquals("exit 0", seen.get(1));
        assertEquals("=getCSeries(\"brent.close\",\"null\",\"Today()-30\",\"Today()\")", ExcelTest.cell(book, "Data", "B2"));
        // brent lands at B2 and wti two columns on at D2, whatever order they were selected in.
        assertEquals("=getCSeries(\"wti.close\",\"null\",\"Today()-30\",\"Today()\")", ExcelTest.cell(book, "Data", "D2"));
        // Afterwards the add-in's automatic macro runs on the workbook, recorded in the file as a
        // run line.
        assertTrue(CommonMethods.readFile(book).contains("run\t'C:/JalbeVik/jalbevik.xlam'!ExcelAutomatic"));
    }

    @Test
    void theCurvesCatalogueGivesCurvesAndValuesAreWrittenInsteadOfFormulas() throws Exception {
        String book = ExcelTest.book("formvalues", "selection\tData!F2");
        // Binds the program to the workbook directly instead of through main, so the form can be
        // built and used here.
        Jalbevik.workbook = ClassFactory.getActiveObject(book);
        Jalbevik.application = Jalbevik.workbook.getApplication();
        FrmDownload[] form = new FrmDownload[1];
        SwingUtilities.invokeAndWait(() -> {
            form[0] = new FrmDownload();
            // The default catalogue has no Curves branch; index 1 switches to the curves
            // catalogue.
            assertTrue(ChartBuilderTest.keys(form[0].tree.getModel().getRoot()).stream().noneMatch(k -> k.startsWith("Curves")));
            form[0].catalogue.setSelectedIndex(1);
            form[0].tree.setSelectionPath(ChartBuilderTest.path(form[0].tree, "Curves|Crude|wti - WTI forward curve::curve"));
            form[0].add();
            form[0].start.setText("10-Dec-2026");
            // Mode index 1 writes values instead of formulas: F2 gets the name, and the rows below
            // get dates in column F and values in G.
            form[0].mode.setSelectedIndex(1);
            form[0].target.textFieldRef.setText("Data!F2");
            form[0].download();
        });
        assertEquals("wti.curve", ExcelTest.cell(book, "Data", "F2"));
        assertEquals("01-Jan-2027", ExcelTest.cell(book, "Data", "F3"));
        // Compares with the server's own first value for the same call, after dropping ".0" from
        // the cell text.
        assertEquals(ExcelTest.first(WebServiceOps.getOpCurveTable("wti@|+null@|+10-Dec-2026@|+10-Dec-2026", true, true)), ExcelTest.cell(book, "Data", "G3").replace(".0", ""));
    }

    @Test
    void uploadStoresTheRangeShownAsTheInternalSeriesNamed() throws Exception {
        // Seeds an existing internal series so that a typed prefix can complete to it.
        SQLiteAPI.opInsertInternal("harbour", "level", "personal", List.<String[]>of(new String[] {"2026-11-30 00:00:00", "1"}));
        String book = ExcelTest.book("formupload", "cell\tUp\tA2\t01-Dec-2026", "cell\tUp\tB2\t10.5", "cell\tUp\tA3\t02-Dec-2026", "cell\tUp\tB3\t11", "selection\tUp!A2:B3");
        List<String> seen = launch("FrmUpload", FrmUpload.class, book, form -> {
            // An upload with no range or name must show the prompt.
            form.upload();
            form.source.btnRef.doClick();
            assertEquals(2, form.preview.getRowCount());
            // The row header lists one label per preview row.
            assertEquals(2, ((JList) ((JScrollPane) form.preview.getParent().getParent()).getRowHeader().getView()).getModel().getSize());
            form.name.setText("harb");
            // A key release after typing "harb" completes the name to the stored harbour.level.
            form.name.dispatchEvent(new KeyEvent(form.name, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_B, 'b'));
            assertEquals("harbour.level", form.name.getText());
            form.name.setText("dock.spread");
            form.folder.setText("personal|Desk");
            form.upload();
        });
        assertTrue(seen.get(0).contains("Please choose a range and a name."));
        assertEquals("exit 0", seen.get(1));
        // Both days are stored under the chosen folder, and the integer 11 is stored as 11.0.
        assertEquals("personal|Desk!|%2026-12-01 00:00:00!|%10.5%|!personal|Desk!|%2026-12-02 00:00:00!|%11.0",
                SQLiteAPI.internalRows("select folder, price_date, price_value from tbl_price_data where price_curve=? and price_column=? order by 2", "dock", "spread"));
    }

    @Test
    void rtdWritesTheFormulaOfTheLiveSeriesChosenInTheTablePopup() throws Exception {
        // Metal is set before launching so the form is built in a known look.
        CommonMethods.setLookFeel("Metal");
        String book = ExcelTest.book("formrtd", "selection\tLive!C3");
        List<String> seen = launch("FrmRTD", FrmRTD.class, book, form -> {
            form.insert();
            form.live.showPopup();
            JTable table = StandIn.first((java.awt.Component) form.live.getAccessibleContext().getAccessibleChild(0), JTable.class);
            // Row 1 of the popup's table holds wti_live.
            assertEquals("wti_live", table.getValueAt(1, 0));
            java.awt.Rectangle row = table.getCellRect(1, 0, true);
            // A mouse release on that row selects it, and the selected row reports its name and
            // two further columns.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, row.x + 2, row.y + 2, 1, false, MouseEvent.BUTTON1));
            assertEquals(List.of("wti_live", "Crude Live", "Crude"), form.live.getSelectedRow());
            form.target.btnRef.doClick();
            form.insert();
        });
        assertTrue(seen.get(0).contains("Please choose a live series and a target cell."));
        assertEquals("exit 0", seen.get(1));
        // The RTD formula names the live series with an empty second topic.
        assertEquals("=RTD(\"RTD_CS\",,\"wti_live\",\"\")", ExcelTest.cell(book, "Live", "C3"));
    }
}
