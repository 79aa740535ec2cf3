package jalbevik;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * The live connection's end in the program. The server sends ticks, records "name!|%time!|%value"
 * joined by "%|!" (time yyyy-MM-dd HH:mm:ss.SSS UTC); they go to the open live charts and tables
 * and to the RTD topics. Names other than the server's own live series are subscribed with
 * "opWSAddExcelRTDVector@|+name".
 */
@WebSocket
public class SecureSocketClient {
    private volatile Session session;
    private final Set<String> subscriptions = ConcurrentHashMap.newKeySet();

    @OnWebSocketConnect
    public void onConnect(Session session) {
        this.session = session;
        WebSocketAPI.connected = true;
        for (String name : subscriptions) {
            send("opWSAddExcelRTDVector@|+" + name);
        }
    }

    @OnWebSocketMessage
    public void onMessage(String message) {
        for (String record : message.split("\\%\\|\\!")) {
            String[] tick = record.split("\\!\\|\\%", -1);
            if (tick.length == 3) {
                RTD_CS.rtdChartVectorMap.put(tick[0], tick[2]);
                for (DashBoard chart : Desktop.openCharts()) {
                    if (chart.chartAttributes.get(0).equals("Live")) {
                        SwingUtilities.invokeLater(new RefreshLiveThread(chart, tick[0], tick[1], tick[2]));
                    } else if (chart.table != null) {
                        SwingUtilities.invokeLater(() -> chart.table.tick(tick[0], tick[1], tick[2]));
                    }
                }
            }
        }
    }

    @OnWebSocketClose
    public void onClose(int status, String reason) {
        session = null;
        WebSocketAPI.connected = false;
        new Thread(() -> {
            // reconnect gives up at once while the server cannot be reached; it is tried again.
            while (!WebSocketAPI.connected) {
                WebSocketAPI.reconnect();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    private void send(String message) {
        Session s = session;
        if (s != null) {
            new WSThread(s, message, 0).start();
        }
    }

    /** The name a formula ticks under: lower case, its next_* contracts made absolute. */
    static String liveName(String formula) {
        return CommonMethods.reformQuarterNext(CommonMethods.reformCurveNext(formula.toLowerCase()));
    }

    /** Subscribes a live name (lower case, next_* made absolute) for the RTD topics and live charts. */
    public void opWSAddExcelRTDVector(String name) {
        if (subscriptions.add(name)) {
            send("opWSAddExcelRTDVector@|+" + name);
        }
    }
}
