// Part of the stand-in web service (stubs.StandInServer): the live series. A live series ticks
// around the last close of a stored series, on a wave of the time of day, so a tick is computed from
// the stored data and the time. The web socket /datalink/webSocketServer sends every session the
// ticks of all live series every two seconds, and of the formulas of live names it subscribed with
// "opWSAddExcelRTDVector@|+formula". Ticks are records "name!|%yyyy-MM-dd HH:mm:ss.SSS (UTC)!|%value".
package stubs;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * Ticks live series on a timer and serves them over a web socket. The constructor starts a daemon
 * thread that calls tick every two seconds. The servlet gives each connection its own Socket,
 * which adds its session to the shared sessions map and adds the formulas it subscribes to that
 * session's set. tick and chart both call value, which replaces each live name in a formula with
 * its current tick and has the database evaluate the result. tick and chart hold the server.db
 * lock while they query.
 */
class LiveTicks {
    private final StandInServer server;
    /**
     * Maps each open session to the formulas it subscribed. The map is concurrent because web
     * socket threads add and remove entries while the tick thread iterates it.
     */
    private final Map<Session, Set<String>> sessions = new ConcurrentHashMap<>();

    LiveTicks(StandInServer server) {
        this.server = server;
        // The thread is a daemon, so it does not keep the JVM running. The first tick comes after
        // two seconds and then one every two seconds.
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "live ticks");
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(this::tick, 2, 2, TimeUnit.SECONDS);
    }

    WebSocketServlet servlet() {
        return new WebSocketServlet() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                // Each connection gets a new Socket, so the session field belongs to that one
                // connection.
                factory.setCreator((request, response) -> new Socket());
            }
        };
    }

    @WebSocket
    public class Socket {
        private Session session;

        @OnWebSocketConnect
        public void onConnect(Session session) {
            this.session = session;
            // The set is a concurrent one because onMessage adds to it while tick reads it.
            sessions.put(session, ConcurrentHashMap.newKeySet());
        }

        @OnWebSocketMessage
        public void onMessage(String message) {
            // Splitting with limit -1 keeps empty fields. Only the text after the first separator
            // is subscribed, and a formula already in the set is not added again.
            String[] request = message.split(StandInServer.REQUEST, -1);
            if (request[0].equals("opWSAddExcelRTDVector") && request.length > 1) {
                sessions.get(session).add(request[1]);
            }
        }

        @OnWebSocketClose
        public void onClose(int status, String reason) {
            sessions.remove(session);
        }
    }

    private static String utc(Date time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    /**
     * The value of a formula of live names at a time; null when it does not evaluate. A live name
     * with a contract month ("brent_live_jan27") ticks around that contract's last close.
     */
    String value(String formula, Date time) throws SQLException {
        // Gives seconds since UTC midnight; for example, 12:00:00 UTC gives 43200.0.
        double seconds = (time.getTime() % 86400000L) / 1000.0;
        StringBuffer expression = new StringBuffer();
        // Each lowercase identifier is a candidate live name. Numbers and operators are left as
        // written.
        Matcher m = Pattern.compile("[a-z_][a-z0-9_]*").matcher(formula);
        while (m.find()) {
            String replacement = m.group();
            // A name ending in an underscore, three letters and two digits is split into base and
            // month: "brent_live_jan27" gives "brent_live" and "jan27", which is parsed as MMMyy.
            Matcher contract = Pattern.compile("(.+)_([a-z]{3}\\d\\d)").matcher(m.group());
            Date month = contract.matches() ? jalbevik.CommonMethods.convertDate(contract.group(2), "MMMyy") : null;
            // Used as the upper bound on price_date, so the latest close up to the end of that
            // date is used. The date is formatted in the JVM's default time zone.
            String day = new SimpleDateFormat("yyyy-MM-dd").format(time) + " 23:59:59";
            try (ResultSet rs = month != null ? server.query("select l.amplitude, l.period, (select value from contracts where curve=l.base and contract_date=? and price_date <= ?"
                    + " order by price_date desc limit 1) from live_series l where l.name=?", jalbevik.CommonMethods.convertDate(month, "yyyy-MM-dd HH:mm:ss"), day, contract.group(1))
                    : server.query("select l.amplitude, l.period, (select value from prices where name=l.base and price_date <= ? order by price_date desc limit 1)"
                    + " from live_series l where l.name=?", day, m.group())) {
                // With no live_series row or no stored close, the identifier stays in the
                // expression unchanged.
                if (rs.next() && rs.getString(3) != null) {
                    // The series' own sine (period in seconds) plus a quarter-size 600-second
                    // sine, so wave stays within ±1.25. For example, close 80, amplitude 0.01 and
                    // wave 0.5 give 80.4.
                    double wave = Math.sin(2 * Math.PI * seconds / rs.getDouble(2)) + Math.sin(2 * Math.PI * seconds / 600) / 4;
                    replacement = String.valueOf(Math.round(rs.getDouble(3) * (1 + rs.getDouble(1) * wave) * 1000) / 1000.0);
                }
            }
            m.appendReplacement(expression, replacement);
        }
        m.appendTail(expression);
        // The database evaluates the substituted expression to three decimals: "80.4*2" gives
        // 160.8. An expression it cannot evaluate gives null instead of an exception.
        try (ResultSet rs = server.query("select round((" + expression + "), 3)")) {
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            return null;
        }
    }

    /** A formula's ticks, one a minute from the start of the day start (dd-MMM-yyyy, UTC) to the end of end or now, newest first. */
    String chart(String formula, String start, String end) throws SQLException {
        StringBuilder table = new StringBuilder("Date!|%Value");
        Date from = jalbevik.CommonMethods.getUTCDate(start, "dd-MMM-yyyy");
        Date to = jalbevik.CommonMethods.getUTCDate(end, "dd-MMM-yyyy");
        if (from == null || to == null) {
            return table.toString();
        }
        // Takes the earlier of now and 23:59:59.999 of the end day, floored to a whole minute.
        long last = Math.min(System.currentTimeMillis(), to.getTime() + 86399999L) / 60000L * 60000L;
        // Holding the lock for every minute of the chart makes the scheduled tick wait until the
        // chart is built.
        synchronized (server.db) {
            for (long t = last; t >= from.getTime(); t -= 60000L) {
                String v = value(formula, new Date(t));
                if (v != null) {
                    // Turns the UTC timestamp into the dd-MMM-yyyy HH:mm:ss.SSS form of the table.
                    String day = jalbevik.CommonMethods.convertDate(utc(new Date(t)), "yyyy-MM-dd HH:mm:ss.SSS", "dd-MMM-yyyy HH:mm:ss.SSS");
                    table.append(StandInServer.RECORD).append(day).append(StandInServer.FIELD).append(v);
                }
            }
        }
        return table.toString();
    }

    private void tick() {
        Date now = new Date();
        try {
            List<String> names = new ArrayList<>();
            synchronized (server.db) {
                try (ResultSet rs = server.query("select name from live_series order by name")) {
                    while (rs.next()) {
                        names.add(rs.getString(1));
                    }
                }
                for (Map.Entry<Session, Set<String>> session : sessions.entrySet()) {
                    StringBuilder ticks = new StringBuilder();
                    // Sorted union of all live names and this session's formulas, so a subscribed
                    // formula equal to a name is evaluated only once.
                    Set<String> all = new java.util.TreeSet<>(names);
                    all.addAll(session.getValue());
                    for (String name : all) {
                        String v = value(name, now);
                        if (v != null) {
                            ticks.append(ticks.length() > 0 ? StandInServer.RECORD : "").append(name).append(StandInServer.FIELD).append(utc(now)).append(StandInServer.FIELD).append(v);
                        }
                    }
                    // Sends without waiting for delivery. A session whose formulas all fail still
                    // gets an empty message.
                    session.getKey().getRemote().sendStringByFuture(ticks.toString());
                }
            }
        } catch (SQLException | RuntimeException e) {
            // Catching here keeps the schedule running: an exception thrown out of tick would
            // cancel every later run.
            e.printStackTrace();
        }
    }
}
