/*
 * Drives a live dashboard against the StandIn server over the web socket connection: a forward
 * curve chart, a ticking chart, a live table, formula subscriptions, the saved live table tree,
 * the SSL setup, and the check that ends the program when another machine logs in. The setup opens
 * one dashboard from a copy of Live.xml and waits for it to load. The tests then pick its charts
 * by position: 0 for the curve, 1 for the ticking chart and 2 for the table, so the chart order in
 * that file matters. Tables and charts update asynchronously, so tests that change them go through
 * invokeAndWait or wait with StandIn.await.
 */
package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LiveTest {
    static int dashboard;

    @BeforeAll
    static void connect() throws Exception {
        StandIn.start();
        new WebSocketAPI().start();
        StandIn.await(() -> WebSocketAPI.connected);
        CommonMethods.writeFile(Desktop.menuSource + "/LiveTest.xml", CommonMethods.readFile(Desktop.menuSource + "/Live.xml"));
        DashBoardMenu.open(Desktop.menuSource + "/LiveTest.xml");
        dashboard = DashBoardMenu.current;
        // A chart counts as loaded when it has a table, or when each of its series holds at least
        // one item.
        StandIn.await(() -> DashBoardTest.charts(dashboard).stream().allMatch(c -> c.table != null || c.seriesList.stream().allMatch(s -> ((TimeSeries) s).getItemCount() > 0)));
    }

    @Test
    void aCurveChartShowsTheForwardCurveOfTheLatestCloses() {
        DashBoard curve = DashBoardTest.charts(dashboard).get(0);
        TimeSeries brent = (TimeSeries) curve.seriesList.get(0);
        // The curve has 24 monthly contracts, and the first one falls in next month.
        assertEquals(24, brent.getItemCount());
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(CommonMethods.convertDate(next.getTime(), "MMM-yyyy"), CommonMethods.convertDate(brent.getTimePeriod(0).getStart(), "MMM-yyyy"));
        // Rows come newest first, so closes[1][1] is the latest close of the past week.
        String[][] closes = ChartAPI.getSeriesChartString(new java.util.ArrayList<>(List.of("brent", "Brent", "null", "")), CommonMethods.convertNow("dd-MMM-yyyy", -7), CommonMethods.convertNow("dd-MMM-yyyy", 0), true, false, false);
        double close = Double.parseDouble(closes[1][1]);
        // With sin(pi/6) = 0.5, the expected first contract is close - 0.35 + 0.4 = close + 0.05,
        // within about a cent.
        assertEquals(close - 0.35 + 0.8 * Math.sin(Math.PI / 6), brent.getValue(0).doubleValue(), 0.011);
    }

    @Test
    void aLiveChartMovesWithTheTicksTheServerSends() throws Exception {
        DashBoard live = DashBoardTest.charts(dashboard).get(1);
        TimeSeries series = (TimeSeries) live.seriesList.get(0);
        int loaded = series.getItemCount();
        assertTrue(loaded > 0);
        // Requires at least two new ticks after the load, not just one.
        StandIn.await(() -> series.getItemCount() > loaded + 1);
        assertTrue(series.getItemCount() > loaded + 1);
        double last = series.getValue(series.getItemCount() - 1).doubleValue();
        // The label shows the newest value with at most three decimals, so 81.23456 shows as
        // 81.235.
        assertEquals(new java.text.DecimalFormat("###.###").format(last), live.lastValues().get(0));
        // A tick whose value is N/A must leave no point at its time.
        SwingUtilities.invokeAndWait(new RefreshLiveThread(live, "brent_live", "2026-01-02 10:00:00.000", "N/A"));
        assertEquals(null, series.getDataItem(new Millisecond(CommonMethods.getUTCDate("2026-01-02 10:00:00.000", "yyyy-MM-dd HH:mm:ss.SSS"))));
    }

    @Test
    void theLiveConnectionsSslContextChecksPeersWithTheTrustStoreAndItsAlgorithm() throws Exception {
        SslContextFactoryRelaxed ssl = new SslContextFactoryRelaxed();
        // Peer checking uses the JDK's default trust store.
        ssl.setTrustStorePath(System.getProperty("java.home") + "/lib/security/cacerts");
        ssl.setValidatePeerCerts(true);
        ssl.start();
        assertEquals("TLS", ssl.getSslContext().getProtocol());
        ssl.stop();
        // The trust manager algorithm is still used with peer checking off, so an unknown
        // algorithm name makes start fail.
        ssl.setValidatePeerCerts(false);
        ssl.setTrustManagerFactoryAlgorithm("NoSuch");
        assertThrows(java.security.NoSuchAlgorithmException.class, ssl::start);
    }

    @Test
    void subscribedFormulasTickForTheRtdTopics() throws Exception {
        // Subscribes a formula over a live symbol; its value arrives in rtdChartVectorMap under
        // the exact formula text.
        WebSocketAPI.wsc.opWSAddExcelRTDVector("round(ttf_live*2,1)");
        StandIn.await(() -> RTD_CS.rtdChartVectorMap.containsKey("round(ttf_live*2,1)"));
        String value = (String) RTD_CS.rtdChartVectorMap.get("round(ttf_live*2,1)");
        // Rounding to one place must give digits, a point and one digit.
        assertTrue(value.matches("\\d+\\.\\d"), value);
        // The topic name differs from the subscribed formula only in letter case, and TopicUpdater
        // must still find the value and copy it.
        RTD_CS.topics.put(7L, new Topic("Round(TTF_live*2,1)", ""));
        new TopicUpdater(null, 7L).run();
        assertEquals(value, ((Topic) RTD_CS.topics.get(7L)).getValue().getBstrVal().getValue());
    }

    @Test
    void aLiveTableShowsTheTicksAndBlinksTheCellsThatChanged() throws Exception {
        DashBoard list = DashBoardTest.charts(dashboard).get(2);
        SheetModel model = (SheetModel) list.table.getModel();
        // Row 2, column 1 holds the table's spread. The test waits for it because the first ticks
        // arrive after setup.
        StandIn.await(() -> !model.getValueAt(2, 1).toString().isEmpty());
        double spread = Double.parseDouble(model.getValueAt(2, 1).toString());
        assertTrue(Math.abs(spread) > 0);
        // A table over one symbol that the server never ticks, so only the ticks sent by hand
        // below change it.
        TableSpreadSheet table = new TableSpreadSheet(List.of(List.of("nothing_ticks", "Quiet", "null", "")));
        SheetModel quiet = (SheetModel) table.getModel();
        SwingUtilities.invokeAndWait(() -> table.tick("nothing_ticks", "2026-12-18 10:00:00.000", "10"));
        // The first tick sets the value with two decimals and a change of 0.00, since there is no
        // earlier value.
        StandIn.await(() -> quiet.getValueAt(0, 1).toString().equals("10.00") && quiet.getValueAt(0, 2).toString().equals("0.00"));
        assertEquals("10.00", quiet.getValueAt(0, 1).toString());
        SwingUtilities.invokeAndWait(() -> table.tick("nothing_ticks", "2026-12-18 10:00:02.000", "12"));
        // A rise from 10 to 12 flags the value cell green and sets the change to 2.00. The flag
        // later clears by itself without turning red.
        StandIn.await(() -> table.greenFlags.get(0).get(1));
        assertEquals("12.00", quiet.getValueAt(0, 1).toString());
        StandIn.await(() -> quiet.getValueAt(0, 2).toString().equals("2.00"));
        assertEquals("2.00", quiet.getValueAt(0, 2).toString());
        StandIn.await(() -> !table.greenFlags.get(0).get(1));
        assertFalse(table.redFlags.get(0).get(1));
        SwingUtilities.invokeAndWait(() -> table.tick("nothing_ticks", "2026-12-18 10:00:04.000", "11"));
        // A fall from 12 to 11 flags the same cell red.
        StandIn.await(() -> table.redFlags.get(0).get(1));
        assertEquals("11.00", quiet.getValueAt(0, 1).toString());
    }

    @Test
    void theLiveTableTreeListsTheSavedLiveTables() {
        // The thread is run directly. The tree it builds is read through the shared
        // CommonMethods.liveTableTreeModel.
        new LiveTableThread().run();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) CommonMethods.liveTableTreeModel.getRoot();
        assertEquals("Products", root.getChildAt(1).toString());
        DefaultMutableTreeNode table = (DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0);
        assertEquals("Crude Live", table.toString());
        // The node key joins group and table name with "|", then lists the symbols after "::",
        // separated by commas.
        assertEquals("Crude|Crude Live::brent_live,wti_live", ((FileStore) table.getUserObject()).pair.key);
        // Each table is also written to the live table store file as one group|name::symbols
        // entry.
        assertTrue(CommonMethods.readFile(CommonMethods.getCurr() + "/files/" + CommonMethods.liveTableStore).contains("Products|Products and Gas::gasoil_live,ttf_live"));
    }

    @Test
    void aLoginFromAnotherMachineEndsTheProgramWithTheMessage() throws Exception {
        StandIn.login("bob", "builder42");
        String token = WebServiceAPI.loginToken();
        // The first check sees only this machine's login, so it must not end the program.
        WebServiceAPI.opFirstLogin(token);
        new CheckLoginThread(new JDialog()).run();
        // A second login from another network id and path; its fields are joined by "@|+".
        WebServiceAPI.op(WebServiceAPI.serverURL, "opFirstLogin", token + "@|+AA-BB-CC-00-11-22@|+/elsewhere@|+1.0");
        // runUntilExit records each MsgBox message and the exit call in order, so the list holds
        // the warning and then an exit with status 0.
        List<String> seen = StandIn.runUntilExit(() -> new CheckLoginThread(new JDialog()).run(), MsgBox.class);
        assertEquals(2, seen.size());
        assertTrue(seen.get(0).contains("someone has logged in from another location"), seen.get(0));
        assertEquals("exit 0", seen.get(1));
    }
}
