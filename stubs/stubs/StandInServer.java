// Stand-in for the vendor's web service (the /datalink/ pages and operations the program calls), in one
// process on 127.0.0.1. Every answer is computed from the request and its own SQLite database, which is
// built at each start from stubs/data/seed.sql.
// Usage: java stubs.StandInServer <port> <database file> <seed.sql>
package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class StandInServer extends HttpServlet {
    static final String FIELD = "!|%";
    static final String RECORD = "%|!";
    static final String REQUEST = "\\@\\|\\+";

    final Connection db;
    final LiveTicks live;
    final Sources sources = new Sources(this);

    StandInServer(Connection db) {
        this.db = db;
        this.live = new LiveTicks(this);
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1], args[2]).join();
    }

    public static Server start(int port, String dbFile, String seedFile) throws Exception {
        Files.deleteIfExists(Paths.get(dbFile));
        Connection db = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
        try (Statement st = db.createStatement()) {
            for (String sql : new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8).split(";\\s*\\n")) {
                if (!sql.replaceAll("(?m)^--.*$", "").trim().isEmpty()) {
                    st.executeUpdate(sql);
                }
            }
        }
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        StandInServer service = new StandInServer(db);
        context.addServlet(new ServletHolder(service), "/*");
        context.addServlet(new ServletHolder(service.live.servlet()), "/datalink/webSocketServer");
        server.setHandler(context);
        server.start();
        return server;
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo() == null ? request.getServletPath() : request.getServletPath() + request.getPathInfo();
        String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        try {
            synchronized (db) {
                reply = answer(path, body, request);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            reply = null;
        }
        System.out.println(request.getMethod() + " " + path + " " + body + " -> " + (reply == null ? "404" : reply.length() + " chars"));
        if (request.getAttribute("status") != null) {
            response.setStatus((Integer) request.getAttribute("status"));
            response.setHeader(request.getAttribute("location") == null ? "WWW-Authenticate" : "Location",
                    request.getAttribute("location") == null ? "Basic realm=\"stand-in\"" : (String) request.getAttribute("location"));
        }
        if (reply == null) {
            response.sendError(404);
            return;
        }
        response.setContentType("text/plain; charset=utf-8");
        response.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The reply to a request, or null when there is no such page. */
    String answer(String path, String body, HttpServletRequest request) throws SQLException {
        String[] args = body.split(REQUEST, -1);
        switch (path) {
            case "/":
                return "<html><body>chartvendor stand-in</body></html>";
            case "/datalink/":
                return "datalink";
            case "/datalink/log2HeavyLifting.html":
                return column("select host from servers where kind='heavylifting' order by rank", "\n");
            case "/datalink/log2Service.html":
                return column("select host from servers where kind='service' order by rank", "\n");
            case "/datalink/log2CN.html":
                return column("select host from servers where kind='cn' order by rank", "\n");
            case "/datalink/log2.html":
                return column("select host from servers where kind='websocket' order by rank", "\n");
            case "/datalink/opLogin":
                return login(args, false);
            case "/datalink/opFirstLogin":
                return login(args, true);
            case "/datalink/getOpLocalLinkAndLock":
                return row("select local_db, lock from companies where companyid=?", body);
            case "/datalink/parseFormulaToEquation":
                return normalise(body);
            case "/datalink/getOpFunctions":
                return column("select name from functions order by name", RECORD);
            case "/datalink/getOpFunctionList":
                return column("select name from functions where instr('@|+' || ? || '@|+', '@|+' || category || '@|+') > 0 order by name", RECORD, body);
            case "/datalink/getOpMaxDate":
                return evaluate(fields(args[0]), "", "", "select max(price_date) from (%s)", date -> jalbevik.CommonMethods.convertDate(date, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy"));
            case "/datalink/getOpSeriesTable":
                return evaluate(fields(args[0]), args[2], args[3], "%s order by price_date desc", null);
            case "/datalink/getOpCurveTable":
                return curve(fields(args[0]), args[2]);
            case "/datalink/getOpLiveChart":
                return live.chart(args[0], args[2], args[3]);
            case "/datalink/getOpOTCEdit":
                return otc(args[0], args[1]);
            case "/datalink/opSaveOTCEdit":
                for (String record : body.split(java.util.regex.Pattern.quote(RECORD))) {
                    String[] f = record.split(java.util.regex.Pattern.quote(FIELD), -1);
                    if (f.length == 8) {
                        update("insert or replace into otc_edits values (?,?,?,?,?)", f[1], f[2], f[0], jalbevik.CommonMethods.isNumeric(f[5]) ? Double.valueOf(f[5]) : null, f[7]);
                    }
                }
                return "";
            case "/datalink/getOpTree":
                return tree(args);
            case "/datalink/opSaveLive":
                update("insert into live_" + (args[0].equals("table") ? "tables" : "charts") + " values (?,?,?)", args[1], args[2], args[3]);
                return "";
            case "/datalink/getOpPermissions":
                return permissions(args[0], args[1]);
            case "/datalink/opSetPermission":
                return setPermission(args[0], args[1], args[2], args[3], args[4].equals("t"));
            case "/datalink/opAddPermissionGroup":
                update("insert or ignore into permission_groups values (?,?)", args[0], args[1]);
                return "";
            case "/datalink/opDeletePermissionGroup":
                for (String table : new String[] {"permission_groups", "group_features"}) {
                    update("delete from " + table + " where companyid=? and groupname=?", args[0], args[1]);
                }
                update("update users set groupname='' where companyid=? and groupname=?", args[0], args[1]);
                return "";
            case "/datalink/getOpDBSettingsGlobal":
                return row("select db_type, db_endpoint, db_port, db_name, db_username, db_password from companies where companyid=? and db_type<>''", body);
            case "/datalink/opSetDBSettingsGlobal":
                update("update companies set db_type=?, db_endpoint=?, db_port=?, db_name=?, db_username=?, db_password=?, local_db=? where companyid=?",
                        args[1], args[2], args[3], args[4], args[5], args[6], args[1] + "://" + args[2] + ":" + args[3] + "/" + args[4], args[0]);
                return "";
            default:
                return sources.answer(path, args, request);
        }
    }

    /** A formula as it is evaluated: without a leading "=", lower case outside quotes. */
    static String normalise(String formula) {
        StringBuilder sb = new StringBuilder();
        String[] parts = formula.trim().replaceFirst("^=", "").split("\"", -1);
        for (int i = 0; i < parts.length; i++) {
            sb.append(i > 0 ? "\"" : "").append(i % 2 == 0 ? parts[i].toLowerCase() : parts[i]);
        }
        return sb.toString();
    }

    /**
     * Evaluates a formula over the stored series between two dd-MMM-yyyy dates (either may be
     * empty): a table of its dates and values, or, given a reply, that reply's first value.
     * "" when the formula names no stored series or does not evaluate.
     */
    String evaluate(String formula, String start, String end, String query, java.util.function.UnaryOperator<String> reply) throws SQLException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[a-z_][a-z0-9_]*").matcher(normalise(formula));
        while (m.find()) {
            String name = m.group();
            if (!column("select 1 from prices where name=? limit 1", "", name).isEmpty()) {
                update("create temp table if not exists \"" + name + "\" as select price_date, value as price_value from prices where name=?", name);
            } else if (name.matches(".+_[a-z]{3}\\d\\d")) {
                java.util.Date month = jalbevik.CommonMethods.convertDate(name.substring(name.length() - 5), "MMMyy");
                if (month != null) {
                    update("create temp table if not exists \"" + name + "\" as select price_date, value as price_value from contracts where curve=? and contract_date=?",
                            name.substring(0, name.length() - 6), jalbevik.CommonMethods.convertDate(month, "yyyy-MM-dd HH:mm:ss"));
                }
            }
        }
        try (ResultSet rs = query(String.format(query, jalbevik.SQLiteAPI.nest(db, normalise(formula))), jalbevik.SQLiteAPI.range(start, end))) {
            return reply == null ? jalbevik.SQLiteAPI.table(rs) : rs.next() && rs.getString(1) != null ? reply.apply(rs.getString(1)) : "";
        } catch (SQLException e) {
            System.out.println(formula + ": " + e.getMessage());
            return "";
        }
    }

    /**
     * The forward curve of a formula of curve names as of a date (dd-MMM-yyyy, or "Latest()" or
     * "Today()" with an optional +n/-n days): each contract's date and value, nearest first.
     */
    String curve(String formula, String date) throws SQLException {
        String asOf = date.replace(" ", "");
        java.util.Date day = jalbevik.CommonMethods.convertDate(asOf, "dd-MMM-yyyy");
        if (asOf.startsWith("Latest()") || asOf.startsWith("Today()")) {
            String days = asOf.substring(asOf.indexOf(')') + 1).replace("+", "");
            day = jalbevik.CommonMethods.DateAdd(new java.util.Date(), days.isEmpty() ? 0 : Integer.parseInt(days));
        }
        if (day == null) {
            return "";
        }
        String last = column("select max(price_date) from contracts where price_date <= ?", "", jalbevik.CommonMethods.convertDate(day, "yyyy-MM-dd") + " 23:59:59");
        StringBuffer rewritten = new StringBuffer();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[a-z_][a-z0-9_]*").matcher(normalise(formula));
        while (m.find()) {
            String name = m.group();
            if (!column("select 1 from curves where curve=?", "", name).isEmpty()) {
                update("drop table if exists temp.\"curve_" + name + "\"");
                update("create temp table \"curve_" + name + "\" as select contract_date as price_date, value as price_value from contracts where curve=? and price_date=?", name, last);
                name = "curve_" + name;
            }
            m.appendReplacement(rewritten, name);
        }
        m.appendTail(rewritten);
        try (ResultSet rs = query(jalbevik.SQLiteAPI.nest(db, rewritten.toString()) + " order by price_date", jalbevik.SQLiteAPI.range("", ""))) {
            return jalbevik.SQLiteAPI.table(rs);
        } catch (SQLException e) {
            System.out.println(formula + ": " + e.getMessage());
            return "";
        }
    }

    /**
     * The OTC quotes of a forward curve as of a date (as curve() takes it): per contract, the date
     * of the close, the curve, the contract, a bid and an ask around the close, the value as last
     * edited, the close, and whether it is to be verified.
     */
    String otc(String formula, String date) throws SQLException {
        String curve = normalise(formula);
        String asOf = date.replace(" ", "");
        java.util.Date day = asOf.startsWith("Latest()") || asOf.startsWith("Today()") ? new java.util.Date() : jalbevik.CommonMethods.convertDate(asOf, "dd-MMM-yyyy");
        StringBuilder sb = new StringBuilder("DateTime!|%Product!|%Contract!|%Bid!|%Ask!|%Value!|%Original!|%To Verify");
        try (ResultSet rs = query("select c.price_date, c.curve, c.contract_date, round(c.value - 0.05, 2), round(c.value + 0.05, 2), coalesce(e.value, c.value), c.value, coalesce(e.verify, 'false')"
                + " from contracts c left join otc_edits e on e.curve = c.curve and e.contract_date = c.contract_date and e.price_date = c.price_date"
                + " where c.curve = ?1 and c.price_date = (select max(price_date) from prices where name = ?1 and price_date <= ?2) order by c.contract_date",
                curve, jalbevik.CommonMethods.convertDate(day == null ? new java.util.Date() : day, "yyyy-MM-dd") + " 23:59:59")) {
            while (rs.next()) {
                sb.append(RECORD);
                for (int i = 1; i <= 8; i++) {
                    sb.append(i > 1 ? FIELD : "").append(rs.getString(i));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Tree records: "folder|name::id" of the saved live tables (id: their rows) or live charts (id:
     * the formula); "folder|name - description::field" of the catalogue (curves too when the flag
     * is true); "category|name::name" of the functions (Curve ones when asked); "group|user::userid"
     * of the company's permission groups.
     */
    String tree(String[] args) throws SQLException {
        if (args[0].equals("live") && args.length > 4) {
            return args[4].equals("table") ? column("select folder || '|' || name || '::' || rows from live_tables order by folder, name", RECORD)
                    : column("select folder || '|' || name || '::' || formula from live_charts order by folder, name", RECORD);
        }
        if (args[0].equals("hist") && args[1].equals("functions")) {
            return column("select category || '|' || name || '::' || name from functions where category<>'Curve' or ?=category order by category, name", RECORD, args[2]);
        }
        if (args[0].equals("hist")) {
            return column("select folder || '|' || name || ' - ' || description || '::' || field from catalogue where ? like 'true%' or field='close' order by folder, name", RECORD, args[1]);
        }
        return args[0].equals("group") ? column("select groupname || '|' || username || '::' || userid from users where companyid=? and groupname<>'' order by 1", RECORD, args[args.length - 1]) : "";
    }

    /** A formula with each catalogue item "name.field" written as the stored series or curve's name. */
    String fields(String formula) throws SQLException {
        StringBuffer sb = new StringBuffer();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([a-z_][a-z0-9_]*)\\.([a-z_]+)").matcher(normalise(formula));
        while (m.find()) {
            m.appendReplacement(sb, column("select 1 from catalogue where name=? and field=?", "", m.group(1), m.group(2)).isEmpty() ? m.group() : m.group(1));
        }
        return m.appendTail(sb).toString();
    }

    /**
     * The permissions of a kind, as a table: a header, then a row per name with "t" or "f" for each
     * column. group: a company's permission groups and the features the company may use; user: its
     * users and its groups; company: the companies and all features.
     */
    String permissions(String kind, String companyid) throws SQLException {
        String[] sql = kind.equals("group") ? new String[] {"Group", "select groupname from permission_groups where companyid=?1 order by groupname",
                "select c.feature from company_features c join features f using (feature) where companyid=?1 order by rank", "select groupname || '|' || feature from group_features where companyid=?1"}
                : kind.equals("user") ? new String[] {"User", "select username from users where companyid=?1 order by username",
                "select groupname from permission_groups where companyid=?1 order by groupname", "select username || '|' || groupname from users where companyid=?1"}
                : new String[] {"Company", "select company from companies where ?1 is not null order by company", "select feature from features where ?1 is not null order by rank",
                "select company || '|' || feature from company_features join companies using (companyid) where ?1 is not null"};
        String[] columns = column(sql[2], RECORD, companyid).split(java.util.regex.Pattern.quote(RECORD));
        java.util.List<String> pairs = java.util.Arrays.asList(column(sql[3], RECORD, companyid).split(java.util.regex.Pattern.quote(RECORD)));
        StringBuilder sb = new StringBuilder(sql[0] + (columns[0].isEmpty() ? "" : FIELD + String.join(FIELD, columns)));
        for (String name : column(sql[1], RECORD, companyid).split(java.util.regex.Pattern.quote(RECORD))) {
            if (name.isEmpty() || columns[0].isEmpty()) {
                continue;
            }
            sb.append(RECORD).append(name);
            for (String c : columns) {
                sb.append(FIELD).append(pairs.contains(name + "|" + c) ? "t" : "f");
            }
        }
        return sb.toString();
    }

    /** Gives (value true) or takes a column of a kind's table from a name: a feature, or a user's group. */
    String setPermission(String kind, String companyid, String name, String column, boolean value) throws SQLException {
        if (kind.equals("user")) {
            update(value ? "update users set groupname=?3 where companyid=?1 and username=?2" : "update users set groupname='' where companyid=?1 and username=?2 and groupname=?3", companyid, name, column);
        } else if (kind.equals("group")) {
            update(value ? "insert or ignore into group_features select companyid, ?2, feature from company_features where companyid=?1 and feature=?3"
                    : "delete from group_features where companyid=?1 and groupname=?2 and feature=?3", companyid, name, column);
        } else {
            String id = column("select companyid from companies where company=?", "", name);
            update(value ? "insert or ignore into company_features values (?,?)" : "delete from company_features where companyid=? and feature=?", id, column);
            if (!value) {
                update("delete from group_features where companyid=? and feature=?", id, column);
            }
        }
        return "";
    }

    void update(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /** The first column of a query's rows, joined by the separator. */
    String column(String sql, String separator, Object... params) throws SQLException {
        StringBuilder sb = new StringBuilder();
        try (ResultSet rs = query(sql, params)) {
            while (rs.next()) {
                sb.append(sb.length() > 0 ? separator : "").append(rs.getString(1));
            }
        }
        return sb.toString();
    }

    /** The first row of a query as one record, "" when there is none. */
    String row(String sql, Object... params) throws SQLException {
        StringBuilder sb = new StringBuilder();
        try (ResultSet rs = query(sql, params)) {
            if (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    sb.append(i > 1 ? FIELD : "").append(rs.getString(i) == null ? "" : rs.getString(i));
                }
            }
        }
        return sb.toString();
    }

    ResultSet query(String sql, Object... params) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        ps.closeOnCompletion();
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps.executeQuery();
    }

    /**
     * opLogin and opFirstLogin: request token@|+mac@|+disk id@|+version, the token being the
     * client's encoded "user,password". The reply is the account with its last login; "null"
     * without a token, "Error" for a wrong user or password. opFirstLogin also records this
     * machine as the last login.
     */
    String login(String[] args, boolean register) throws SQLException {
        if (args[0].isEmpty()) {
            return "null";
        }
        String[] credentials = jalbevik.CommonMethods.decode(args[0]).split(",", -1);
        String userid = column("select userid from users where username=? and password=?", "", credentials[0], credentials.length > 1 ? credentials[1] : "");
        if (userid.isEmpty()) {
            return "Error";
        }
        if (register) {
            update("update users set lastmac=?, lasthdd=?, lastversion=?, lasttime=datetime('now'), logout='0' where userid=?", args[1], args[2], args[3], userid);
        }
        return row("select u.companyid, u.username, u.usertype, c.company, c.companytype, u.userid, u.lastmac,"
                + " case when u.lasttime='' then '' else u.lasttime || '.0' end, u.lastversion, u.lasthdd, u.logout"
                + " from users u join companies c on c.companyid=u.companyid where u.userid=?", userid);
    }
}
