/*
 * Plays the spreadsheet host against the RTD server. EXCEL counts update notifications and
 * releases. The setup starts the socket only if an earlier test class has not already done so,
 * registers the RTD server, and waits for both. The tests connect topics, read them back through
 * refreshData, and end with serverTerminate. Topic state lives in the static RTD_CS.topics map, so
 * the first test clears it and the second removes the topic it adds.
 */
package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.automation.types.SafeArray;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.excel.IRTDUpdateEvent;
import com.jniwrapper.win32.excel.IRtdServer;

class RtdTest {
    /**
     * The counters are atomic because the callbacks may run on threads other than the test's.
     */
    static final AtomicInteger notified = new AtomicInteger();
    static final AtomicInteger released = new AtomicInteger();
    static final IRTDUpdateEvent EXCEL = new IRTDUpdateEvent() {
        public void addRef() {
        }

        public boolean isNull() {
            return false;
        }

        public void updateNotify() {
            notified.incrementAndGet();
        }

        public void release() {
            released.incrementAndGet();
        }
    };

    @BeforeAll
    static void server() throws Exception {
        StandIn.start();
        if (!WebSocketAPI.connected) {
            new WebSocketAPI().start();
        }
        new RTDRegistrationThread().start();
        StandIn.await(() -> WebSocketAPI.connected && ClassFactoryRegistrar.server != null);
    }

    /**
     * In the refreshData array, row 0 holds topic ids and row 1 their values, with one column per
     * topic.
     */
    static String value(SafeArray data, int column) {
        return ((Variant) data.get(new int[] {1, column})).getBstrVal().getValue();
    }

    @Test
    void excelsTopicsGetTheLiveValuesAfterEachNotificationUntilTheServerTerminates() throws Exception {
        IRtdServer server = ClassFactoryRegistrar.server;
        RTD_CS.topics.clear();
        assertEquals(1, server.serverStart(EXCEL).getValue());
        server.connectData(new Int32(1), stubs.ExcelRtdHost.topic("brent_live"), new VariantBool());
        server.connectData(new Int32(2), stubs.ExcelRtdHost.topic("Next_Curve(brent_live)"), new VariantBool());
        // An unknown symbol answers "null" at once but still counts as a topic.
        assertEquals("null", server.connectData(new Int32(3), stubs.ExcelRtdHost.topic("nosuch_live"), new VariantBool()).getBstrVal().getValue());
        String contract = CommonMethods.reformCurveNext("next_curve(brent_live)");
        // Waits for more than two notifications and for values on both known topics.
        StandIn.await(() -> notified.get() > 2 && ((Topic) RTD_CS.topics.get(1L)).getValue() != null && ((Topic) RTD_CS.topics.get(2L)).getValue() != null);
        Int32 count = new Int32(0);
        SafeArray data = server.refreshData(count);
        // All three topics are returned. The unknown one stays "null", and the others are prices
        // above 50.
        assertEquals(3, count.getValue());
        for (int i = 0; i < 3; i++) {
            String id = ((Variant) data.get(new int[] {0, i})).getBstrVal().getValue();
            assertTrue(id.equals("3") ? value(data, i).equals("null") : Double.parseDouble(value(data, i)) > 50, id + "=" + value(data, i));
        }
        // A next-curve topic is renamed to the live symbol plus the last five characters of its
        // resolved contract.
        assertEquals("brent_live_" + contract.substring(contract.length() - 5), ((Topic) RTD_CS.topics.get(2L)).name());
        server.disconnectData(new Int32(3));
        assertEquals(2, RTD_CS.topics.size());
        server.serverTerminate();
        // Termination clears every topic and releases the callback once, and no notification
        // follows in the next 2.5 seconds.
        assertTrue(RTD_CS.topics.isEmpty());
        assertEquals(1, released.get());
        int after = notified.get();
        Thread.sleep(2500);
        assertEquals(after, notified.get());
    }

    @Test
    void afterTheLiveConnectionDropsItsTopicsAreSubscribedAgainAndTickAgain() throws Exception {
        String contract = CommonMethods.reformCurveNext("next_curve(wti_live,2)");
        RTD_CS.topics.put(21L, new Topic("next_curve(wti_live,2)", ""));
        WebSocketAPI.wsc.opWSAddExcelRTDVector(contract);
        StandIn.await(() -> RTD_CS.rtdChartVectorMap.containsKey(contract));
        // Stopping the server drops the socket. The map entry removed next can only come back
        // through a new subscription after the reconnect.
        StandIn.server.stop();
        StandIn.await(() -> !WebSocketAPI.connected);
        RTD_CS.rtdChartVectorMap.remove(contract);
        Thread.sleep(3000);
        StandIn.server.start();
        StandIn.await(() -> RTD_CS.rtdChartVectorMap.containsKey(contract));
        assertTrue(WebSocketAPI.connected);
        assertFalse(String.valueOf(RTD_CS.rtdChartVectorMap.get(contract)).isEmpty());
        Thread.sleep(6000);
        // Client thread names start with HttpClient@ and an id before the first dash. A single
        // distinct prefix after six seconds means only one client is left running.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().map(Thread::getName).filter(n -> n.startsWith("HttpClient@")).map(n -> n.split("-")[0]).distinct().count());
        RTD_CS.topics.remove(21L);
    }
}
