package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExcelTest {
    /**
     * The add-in path, percent-encoded as main receives it; decoded, it is the
     * C:/JalbeVik/jalbevik.xlam seen in the run lines checked below.
     */
    static final String ADDIN = "C%3A%2FJalbeVik%2Fjalbevik.xlam";

    @BeforeAll
    static void server() throws Exception {
        StandIn.start();
        StandIn.login("alice", "wonderland");
        WebServiceAPI.opFirstLogin(WebServiceAPI.loginToken());
    }

    /** A workbook file of the Excel stand-in holding the lines. */
    static String book(String name, String... lines) {
        // Resolved against the working directory; the absolute path is also what the run lines
        // record.
        String path = new File(name + ".txt").getAbsolutePath();
        CommonMethods.writeFile(path, String.join("\n", lines) + "\n");
        return path;
    }

    /** The content of a cell of a workbook file, null when empty. */
    static String cell(String book, String sheet, String address) {
        for (String line : CommonMethods.readFile(book).split("\n")) {
            if (line.startsWith("cell\t" + sheet + "\t" + address + "\t")) {
                // Returns the text after the last tab, so a formula cell yields its formula text.
                return line.substring(line.lastIndexOf('\t') + 1);
            }
        }
        return null;
    }

    /** Starts the program as the add-in does; the texts of the dialogs it showed, then its exit. */
    static List<String> launch(String... args) throws Exception {
        javax.swing.SwingUtilities.invokeAndWait(Jalbevik.progressBar::updateUI); // as a new process makes it, in the look in force
        return StandIn.runUntilExit(() -> Jalbevik.main(args), JDialog.class);
    }

    static String first(String table) {
        // Takes the part after the first %|!, then the part after that part's first !|%; e.g.
        // "h%|!d!|%v" splits to "d!|%v" and then to "v".
        return table.split("\\%\\|\\!")[1].split("\\!\\|\\%")[1];
    }

    @Test
    void downloadFillsTheCallsOfTheWorkbookSheetOrSelectionWithTheServersValues() throws Exception {
        String book = book("download", "cell\tA\tB2\t=getCSeries(\"brent\",\"null\",\"01-Dec-2026\",\"10-Dec-2026\")", "cell\tA\tE2\t=getCCurves(\"wti\",\"null\",\"10-Dec-2026\")",
                "cell\tB\tB2\t=getCSeries(\"(brent-wti)*2\",\"\",\"01-Dec-2026\",\"10-Dec-2026\")", "cell\tB\tE2\t=getCSeries(\"nosuchseries\",\"null\",\"01-Dec-2026\",\"10-Dec-2026\")",
                "active\tA", "selection\tA!E2", "calculation\txlCalculationManual");
        // With the selection on A!E2, only that curve call is filled: B3 stays empty while E3 and
        // F3 get the first curve date and value.
        assertEquals(List.of("exit 0"), launch("ExcelDownloadCell", ADDIN, book, "p", "-4135"));
        assertNull(cell(book, "A", "B3"));
        assertEquals("01-Jan-2027", cell(book, "A", "E3"));
        assertEquals(first(WebServiceOps.getOpCurveTable("wti@|+null@|+10-Dec-2026@|+10-Dec-2026", true, true)), cell(book, "A", "F3").replace(".0", ""));
        // The sheet command fills every call on the active sheet A, with dates running newest
        // first down the column; sheet B is left untouched.
        launch("ExcelDownloadSheet", ADDIN, book, "p", "-4135");
        assertEquals("10-Dec-2026", cell(book, "A", "B3"));
        assertEquals("01-Dec-2026", cell(book, "A", "B10"));
        assertEquals(Double.valueOf(first(WebServiceOps.getOpSeriesTable("brent@|+null@|+10-Dec-2026@|+10-Dec-2026@|+TRUE", true, false))), Double.valueOf(cell(book, "A", "C3")));
        assertNull(cell(book, "B", "B3"));
        // The manual calculation mode is still in place after the sheet command.
        assertTrue(CommonMethods.readFile(book).contains("calculation\txlCalculationManual"));
        // Without the add-in argument, the whole workbook is covered. The unknown series is
        // reported with its sheet, cell and formula, and the other calls are still filled.
        List<String> seen = launch("ExcelDownload", book, "p", "-4105");
        assertEquals(2, seen.size());
        assertTrue(seen.get(0).contains("B!E2: =getCSeries(\"nosuchseries\""), seen.get(0));
        // B's spread formula must equal (brent - wti) * 2, using the brent value already written
        // to A!C3.
        assertEquals((Double.valueOf(cell(book, "A", "C3")) - Double.valueOf(first(WebServiceOps.getOpSeriesTable("wti@|+null@|+10-Dec-2026@|+10-Dec-2026@|+TRUE", true, false)))) * 2,
                Double.valueOf(cell(book, "B", "C3")), 1e-9);
        // After the run, the add-in's macro is called with the book, and then calculation is set
        // to automatic.
        assertTrue(CommonMethods.readFile(book).contains("run\t'C:/JalbeVik/jalbevik.xlam'!ExcelAutomatic\t" + book + "\ncalculation\txlCalculationAutomatic"));
    }

    static String stored(String curve) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each row becomes "column date value folder;" in date order, so a whole series compares
        // as one string.
        try (ResultSet rs = SQLiteAPI.connect().createStatement().executeQuery("select price_column, price_date, price_value, folder from tbl_price_data where price_curve='" + curve + "' order by price_date")) {
            while (rs.next()) {
                sb.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(' ').append(rs.getString(4)).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    void uploadStoresTheDatesAndValuesBelowEachSetCSeriesAsAnInternalSeries() throws Exception {
        // Below each setCSeries, dates go down the call's column and values one column to the
        // right. The dates come as a text date, an ISO date with no value (stored as null) and a
        // plain number.
        String book = book("upload", "cell\tU\tA1\t=setCSeries(\"upl.close\",\"personal|Crude\")", "cell\tU\tA2\t01-Dec-2026", "cell\tU\tB2\t70.5",
                "cell\tU\tA3\t2026-12-02", "cell\tU\tA4\t46359", "cell\tU\tB4\t72", "cell\tU\tD1\t=setCSeries(\"nocolumn\")", "cell\tU\tD2\t01-Dec-2026");
        List<String> seen = launch("ExcelUpload", ADDIN, book, "p", "-4105");
        // A call with no column part is reported with its sheet, cell and name, and nothing is
        // stored for it.
        assertTrue(seen.get(0).contains("U!D1: nocolumn"), seen.get(0));
        assertEquals("close 2026-12-01 00:00:00 70.5 personal|Crude;close 2026-12-02 00:00:00 null personal|Crude;close 2026-12-03 00:00:00 72.0 personal|Crude;", stored("upl"));
        assertEquals("", stored("nocolumn"));
    }

    @Test
    void insertInternalStoresOneRangeAsAnInternalSeries() throws Exception {
        String book = book("insert", "cell\tD\tA2\t01-Dec-2026", "cell\tD\tB2\t1.5", "cell\tD\tA3\t02-Dec-2026", "cell\tD\tB3\t2.5", "cell\tD\tA4\t03-Dec-2026", "cell\tD\tB4\t9");
        // The range, name and folder come as arguments, the range percent-encoded as D!A2:B3; row
        // 4 lies outside it and is not stored.
        assertEquals(List.of("exit 0"), launch("InsertInternal", ADDIN, book, "D%21A2%3AB3", "ins.settle", "public"));
        assertEquals("settle 2026-12-01 00:00:00 1.5 public;settle 2026-12-02 00:00:00 2.5 public;", stored("ins"));
    }

    @Test
    void excelLoginRunsTheLoginStatusMacroWithOrWithoutTheAddinNamed() throws Exception {
        String book = book("login", "cell\tS\tA1\tx");
        // With an add-in path, the macro runs from that add-in; without one, from the default
        // path. Both runs pass the user type and the ribbon argument.
        assertEquals(List.of("exit 0"), launch("ExcelLogin", "C%3A%2FMy%2Fjalbevik.xlam", book, "ribbon1"));
        assertEquals(List.of("exit 0"), launch("ExcelLogin", book, "ribbon2"));
        assertTrue(CommonMethods.readFile(book).endsWith("run\t'C:/My/jalbevik.xlam'!ExcelLoginStatus\tadmin\tribbon1\nrun\t'C:/JalbeVik/jalbevik.xlam'!ExcelLoginStatus\tadmin\tribbon2\n"));
    }

    @Test
    void aLoginFromAnotherDeviceWithinTheHourRefusesTheFormsAndTheSelectionIsFollowed() throws Exception {
        String book = book("twice", "cell\tA\tB2\t=getCSeries(\"brent\")", "selection\tA!B2");
        String token = WebServiceAPI.loginToken();
        // Registers a login from another device, so the program must refuse to run within the
        // hour.
        WebServiceAPI.op(WebServiceAPI.serverURL, "opFirstLogin", token + "@|+AA-BB-CC-00-11-22@|+/elsewhere@|+1.0");
        try {
            List<String> seen = launch("ExcelDownload", ADDIN, book, "p", "-4105");
            // The refusal shows a message and the program does not exit; the cell stays unfilled.
            assertEquals(List.of("<html>You are already logged in in another desktop device. You cannot log in with second device within 60 minutes.</html>", "no exit"), seen);
            assertNull(cell(book, "A", "B3"));
        } finally {
            // Restores this machine's login so later tests are not refused.
            WebServiceAPI.opFirstLogin(token);
        }
        // Starts following the workbook's selection; once it reports A!B2, an edit to the file's
        // selection line must be picked up.
        new ExcelEventCom4j().selectionListenNoLock(book, ADDIN);
        StandIn.await(() -> ExcelEventCom4j.selection.equals("A!B2"));
        Thread.sleep(20);
        CommonMethods.writeFile(book, CommonMethods.readFile(book).replace("selection\tA!B2", "selection\tA!C3:D4"));
        // Polls up to 30000 times with 1 ms sleeps, at least 30 s in all, for the listener to
        // report the new range.
        boolean followed = false;
        for (int i = 0; i < 30000 && !followed; i++) { // the listeners of other tests' forms follow their own books too
            followed = ExcelEventCom4j.selection.equals("A!C3:D4");
            Thread.sleep(1);
        }
        assertTrue(followed);
    }
}
