/*
 * Runs third-party source formulas through the chart and curve code against the StandIn server.
 * Each source's history must join with another symbol by date, add to a curve value, and give
 * nothing for unknown symbols, and the lookups must fill their tables and lists. Before the tests,
 * the stored keys for two sources and the company name are written, because the sources read them.
 * The helpers turn chart rows into a date-to-value map, newest first, over a fixed 20-day window
 * ending yesterday. Fetched history is also cached in Jalbevik.thirdParty under keys built from a
 * prefix, WebServiceAPI.c in lower case and the symbol, and several tests check that widening the
 * range moves a cache's first date back.
 */
package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SourcesTest {
    /**
     * Yesterday and the day 20 days ago, fixed once for the whole class.
     */
    static final String END = CommonMethods.convertNow("dd-MMM-yyyy", -1);
    static final String START = CommonMethods.convertNow("dd-MMM-yyyy", -20);

    @BeforeAll
    static void server() throws Exception {
        StandIn.start();
        CommonMethods.writeFile(CommonMethods.getCurr() + "/files/nasdaq", CommonMethods.encode("ndl-demo-key"));
        CommonMethods.writeFile(CommonMethods.getCurr() + "/files/morningstar", CommonMethods.encodeNoURL("limuser:limpass"));
        Desktop.company = "Acme Trading";
    }

    /** A chart's rows of the formula between START and END: date (dd-MMM-yyyy) to value. */
    static Map<String, Double> chart(String formula) {
        return chart(formula, START, END);
    }

    /**
     * Returns an empty map when no row holds a number, so an unknown symbol compares equal to
     * Map.of().
     */
    static Map<String, Double> chart(String formula, String start, String end) {
        Map<String, Double> values = new LinkedHashMap<>();
        String[][] rows = ChartAPI.getSeriesChartString(new ArrayList<>(List.of(formula, "f", "null", "")), start, end, true, false, false);
        for (int i = 1; i < rows.length; i++) {
            if (rows[i].length > 1 && CommonMethods.isNumeric(rows[i][1])) {
                // Only rows with a numeric value are kept. The first 11 characters are the
                // dd-MMM-yyyy date, without the time.
                values.put(rows[i][0].substring(0, 11), Double.valueOf(rows[i][1]));
            }
        }
        return values;
    }

    /** The first contract of a forward curve formula as of the day before. */
    static double curve(String formula) {
        // Row 0 is the header, so row 1, column 1 is the first contract's value.
        return Double.parseDouble(ChartAPI.getCurveChartString(new ArrayList<>(List.of(formula, "f", "null", "")), END, END, true)[1][1]);
    }

    /** Two symbols of a source joined in one formula, the value of one in a curve value, and a symbol it does not know giving nothing. */
    static void joinsTwoSymbolsAndGivesACurveValue(String first, String second, String unknown) {
        Map<String, Double> a = chart(first), b = chart(second), both = chart(first + "-" + second);
        assertTrue(a.size() > 5 && b.size() > 5, first + " " + a + " " + second + " " + b);
        for (String day : both.keySet()) {
            // Each day of the joined formula must be the first symbol's value minus the second's.
            assertEquals(a.get(day) - b.get(day), both.get(day), 1e-6, day);
        }
        // The joined result covers exactly the days of the first symbol.
        assertEquals(both.keySet(), a.keySet());
        // Rows run newest first, so a's first value is its latest. Adding the symbol to a curve
        // therefore adds that value.
        assertEquals(curve("brent") + a.values().iterator().next(), curve("brent+" + first), 1e-6);
        assertEquals(Map.of(), chart(unknown));
    }

    @Test
    void bloombergHistoryComesFromTheTerminalsHistoricalDataResponse() {
        joinsTwoSymbolsAndGivesACurveValue("bdh(\"CO1 Comdty\",\"PX_LAST\")", "bdh(\"CL1 Comdty\",\"PX_HIGH\")", "bdh(\"XX1 Comdty\",\"PX_LAST\")");
        // A symbol without data leaves no cache entry.
        assertTrue(Jalbevik.thirdParty.keySet().stream().noneMatch(k -> k.contains("xx1")), Jalbevik.thirdParty.toString());
    }

    @Test
    void eikonHistoryComesFromItsConnectorWhoseSearchAndViewFeedTheLookups() throws Exception {
        joinsTwoSymbolsAndGivesACurveValue("rhistory(\"LCOc1\",\"Daily_CLOSE\")", "rhistory(\"CLc1\",\"Daily_OPEN\")", "rhistory(\"NOSUCH\",\"Daily_CLOSE\")");
        chart("wti+rhistory(\"LCOc1\",\"Daily_CLOSE\")");
        // After the 20-day fetch, a 40-day request must fetch the earlier stretch for both parts
        // of the formula, so each cache then starts 40 days back.
        chart("wti+rhistory(\"LCOc1\",\"Daily_CLOSE\")", CommonMethods.convertNow("dd-MMM-yyyy", -40), END);
        for (String key : List.of("trh_" + WebServiceAPI.c.toLowerCase() + "_lcoc1_daily_close", "csdata_" + WebServiceAPI.c.toLowerCase() + "_wti_null")) {
            assertEquals(CommonMethods.convertNow("yyyy-MM-dd", -40), CommonMethods.convertDate(Jalbevik.thirdParty.get(key).get(0), "yyyy-MM-dd"), key);
        }
        JTable table = new JTable(new DefaultTableModel(0, 2));
        // The search runs directly. "crude" finds two rows, with CLc1 first.
        new TRSymbolLookup("crude", "ALL", table, new Thread(), new JLabel(), new JProgressBar()).run();
        assertEquals("CLc1", table.getValueAt(0, 0));
        assertEquals(2, table.getRowCount());
        JComboBox<String> fields = new JComboBox<>();
        new TRViewLookup("LCOc1", fields).run();
        // The field list starts with a bare "Daily_" entry, followed by the fields in order.
        assertEquals(List.of("Daily_", "Daily_CLOSE", "Daily_HIGH", "Daily_LOW", "Daily_OPEN", "Monthly_SETTLE"), List.of(fields.getItemAt(0), fields.getItemAt(1), fields.getItemAt(2), fields.getItemAt(3), fields.getItemAt(4), fields.getItemAt(5)));
        JLabel searching = new JLabel();
        new TRSymbolLookup("nosuch", "ALL", table, new Thread(), searching, new JProgressBar()).run();
        // A search without hits keeps the earlier rows and hides the searching label.
        assertEquals(2, table.getRowCount());
        assertFalse(searching.isVisible());
        // The connector program is moved aside so the next two fetches fail, and the finally block
        // puts it back whatever the outcome.
        java.io.File exe = new java.io.File(CommonMethods.getCurr() + "/Debug/EikonConnect.exe"), away = new java.io.File(exe.getPath() + ".away");
        assertTrue(exe.renameTo(away));
        try {
            int loading = Desktop.loadedrtr;
            new TRThread("LCOc1", "Daily_CLOSE", START, END, "trh_gone").run();
            assertEquals(null, new TRHistory("LCOc1", "Daily_CLOSE", START, END, "trh_gone").value);
            // Both failed fetches give no value and leave the loading counter two lower.
            assertEquals(loading - 2, Desktop.loadedrtr);
        } finally {
            away.renameTo(exe);
        }
    }

    @Test
    void nasdaqDatasetsComeWithTheStoredKeyAndTheirSearchStopsAtTheLastPage() {
        joinsTwoSymbolsAndGivesACurveValue("qseries(\"CHRIS/ICE_B1\",\"Settle\")", "qseries(\"CHRIS/CME_CL1\",\"Low\")", "qseries(\"CHRIS/NOSUCH\",\"Settle\")");
        // The dataset must match the built-in brent series over the window.
        assertEquals(chart("brent"), chart("qseries(\"CHRIS/ICE_B1\",\"Settle\")"));
        JTable table = new JTable(new DefaultTableModel(0, 3));
        new QDLSymbolLookup("futures", table, null, new JLabel(), new JProgressBar()).run();
        // Each result row holds the code, the title, and the fields joined by "::".
        assertEquals(List.of("CHRIS/CME_CL1", "WTI Crude Oil Futures, Continuous Contract #1", "Open::High::Low::Settle::Volume"), ((DefaultTableModel) table.getModel()).getDataVector().get(0));
        assertEquals(3, table.getRowCount());
        JTable numbered = new JTable(new DefaultTableModel(0, 3));
        // A query that matches titles also gives three rows, because the search stops at the last
        // page instead of repeating.
        new QDLSymbolLookup("#1", numbered, null, new JLabel(), new JProgressBar()).run();
        assertEquals(3, numbered.getRowCount());
        String settle = "qseries(\"CHRIS/ICE_B1\",\"Settle\")";
        // An old range is fetched first, then the 40-day one; the cache must still start 40 days
        // back.
        chart(settle, "01-Jan-2001", "10-Jan-2001");
        chart(settle, CommonMethods.convertNow("dd-MMM-yyyy", -40), END);
        assertEquals(CommonMethods.convertNow("yyyy-MM-dd", -40), CommonMethods.convertDate(Jalbevik.thirdParty.get("qdh_" + WebServiceAPI.c.toLowerCase() + "_chris_ice_b1_settle").get(0), "yyyy-MM-dd"));
        // Adding an unknown dataset to a curve leaves only the header row.
        assertEquals(1, ChartAPI.getCurveChartString(new ArrayList<>(List.of("brent+qseries(\"CHRIS/NOSUCH\",\"Settle\")", "f", "null", "")), END, END, true).length);
    }

    @Test
    void windHistoryComesFromItsConsole() {
        joinsTwoSymbolsAndGivesACurveValue("wss(\"SC.INE\",\"close\")", "wss(\"600028.SH\",\"high\")", "wss(\"NOSUCH\",\"close\")");
        chart("wss(\"SC.INE\",\"close\")", CommonMethods.convertNow("dd-MMM-yyyy", -40), END);
        assertEquals(CommonMethods.convertNow("yyyy-MM-dd", -40), CommonMethods.convertDate(Jalbevik.thirdParty.get("wss_" + WebServiceAPI.c.toLowerCase() + "_sc_ine_close").get(0), "yyyy-MM-dd"));
    }

    @Test
    void limsHistoryComesWithTheStoredMorningstarAccount() {
        joinsTwoSymbolsAndGivesACurveValue("limsr(\"lim.example\",\"BRENT\",\"Close\")", "limsr(\"lim.example\",\"WTI\",\"Low\")", "limsr(\"lim.example\",\"NOSUCH\",\"Close\")");
        assertEquals(chart("brent"), chart("limsr(\"lim.example\",\"BRENT\",\"Close\")"));
    }

    @Test
    void sharedSheetsAreReadOnTheServerOrForPersonalSharesHere() throws Exception {
        try (Statement st = SQLiteAPI.connect().createStatement()) {
            st.executeUpdate("delete from tbl_share_excel");
            for (int d = 1; d <= 30; d++) {
                String day = CommonMethods.convertNow("yyyy-MM-dd", -d);
                // Thirty days of a personal share: column 1 holds the date d days ago and column 2
                // the value 100+d.
                st.executeUpdate("insert into tbl_share_excel values ('personal|Desk', 'Mine', 'alice', 1, " + d + ", '" + day + "'), ('personal|Desk', 'Mine', 'alice', 2, " + d + ", '" + (100 + d) + "')");
            }
        }
        // The remote share is read on the server, and the personal one from the local table.
        Map<String, Double> remote = chart("shareexcel(\"Acme Trading|Freight\",\"Rates\",\"false\",\"1\",\"2\")");
        Map<String, Double> personal = chart("shareexcel(\"personal|Desk\",\"Mine\",\"true\",\"1\",\"2\")");
        assertTrue(remote.size() > 15, remote.toString());
        // Yesterday has d = 1, which gives 101, and the 20-day window keeps 20 of the 30 rows.
        assertEquals(101.0, personal.get(END));
        assertEquals(20, personal.size());
        assertEquals(curve("brent") + 101, curve("brent+shareexcel(\"personal|Desk\",\"Mine\",\"true\",\"1\",\"2\")"), 1e-6);
        assertEquals(curve("brent") + remote.get(END), curve("brent+shareexcel(\"Acme Trading|Freight\",\"Rates\",\"false\",\"1\",\"2\")"), 1e-6);
    }

    @Test
    void internalSeriesAreReadFromTheInternalDatabase() throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (int d = 1; d <= 30; d++) {
            rows.add(new String[] {CommonMethods.convertNow("yyyy-MM-dd", -d) + " 00:00:00", String.valueOf(d)});
        }
        // Stores thirty days, each with the value d for the date d days ago.
        SQLiteAPI.opInsertInternal("mine", "days", "personal", rows);
        Map<String, Double> internal = chart("internal(mine.days)*2");
        assertEquals(20, internal.size());
        // Yesterday's value 1, doubled, gives 2.0, and the curve adds 1.
        assertEquals(2.0, internal.get(END));
        assertEquals(curve("brent") + 1, curve("brent+internal(mine.days)"), 1e-6);
    }

    @Test
    void freepointCurvesFxAndCatalogueAreForItsCompanyOnly() {
        // Steps back from yesterday past Saturday and Sunday to the last weekday, which becomes
        // the curve date.
        java.util.Date day = CommonMethods.DateAdd(new java.util.Date(), -1);
        while (day.getDay() == 0 || day.getDay() == 6) {
            day = CommonMethods.DateAdd(day, -1);
        }
        String cob = CommonMethods.convertDate(day, "yyyy-MM-dd");
        String formula = "freepoint(\"curve\",\"/api/curves/BRENT\",\"" + cob + "\")";
        // These formulas answer only while the company id is 9; the finally block sets it back to
        // 5.
        Desktop.companyid = "9";
        try {
            // The curve runs forward, so the window goes from today to 400 days ahead.
            Map<String, Double> freepoint = chart(formula, CommonMethods.convertNow("dd-MMM-yyyy", 0), CommonMethods.convertNow("dd-MMM-yyyy", 400));
            String[][] vendor = ChartAPI.getCurveChartString(new ArrayList<>(List.of("brent", "f", "null", "")), CommonMethods.convertDate(day, "dd-MMM-yyyy"), CommonMethods.convertDate(day, "dd-MMM-yyyy"), true);
            assertTrue(freepoint.size() >= 2, freepoint.toString());
            for (int i = 1; i <= freepoint.size(); i++) {
                // Each contract must match, by date, the built-in brent curve for the same
                // weekday.
                assertEquals(Double.valueOf(vendor[i][1]), freepoint.get(vendor[i][0].substring(0, 11)), vendor[i][0]);
            }
            assertEquals(Map.of(), chart("freepoint(\"curve\",\"/api/nosuch\",\"\")"));
            // Stores an FX series in freepoint_test_fx. Its value one year after the curve date
            // must exceed its value on the day before that.
            new FreepointThread("fx", "/api/fx/EURUSD", "", cob, START, END, "freepoint_test_fx").run();
            // Adds one to the year field and keeps the month and day.
            String year = (Integer.parseInt(cob.substring(0, 4)) + 1) + cob.substring(4);
            String dayBefore = CommonMethods.convertDate(CommonMethods.DateAdd(CommonMethods.convertDate(year, "yyyy-MM-dd"), -1), "yyyy-MM-dd");
            assertTrue(Double.parseDouble(SQLiteAPI.parseFormulaWithValues("freepoint_test_fx", year)) > Double.parseDouble(SQLiteAPI.parseFormulaWithValues("freepoint_test_fx", dayBefore)));
            JTree tree = new JTree();
            new FreepointTreeThread("Stocks", tree).run();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            assertEquals("Stocks", root.getChildAt(0).toString());
            // Catalogue keys join category, region and path with "|", then the name, and an id
            // after "::".
            assertEquals("Stocks|Europe|/api/stocks/ARA - ARA gasoil stocks::3002", ((FileStore) ((DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0).getChildAt(0)).getUserObject()).pair.key);
        } finally {
            Desktop.companyid = "5";
        }
        // With the company id reset, the same formula yields no rows.
        assertEquals(Map.of(), chart(formula, CommonMethods.convertNow("dd-MMM-yyyy", 0), CommonMethods.convertNow("dd-MMM-yyyy", 400)));
    }
}
