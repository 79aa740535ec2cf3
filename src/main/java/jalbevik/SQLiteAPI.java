package jalbevik;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;

/**
 * The local database files/cs.db: cached credentials, translations, company database settings and
 * the temporary series tables that formulas are evaluated over.
 */
public class SQLiteAPI {

    private static Connection connection;
    /** The dates complexNest's query filters on, bound by selectSQLiteForCS on the same thread. */
    private static final ThreadLocal<Object[]> nestParams = new ThreadLocal<>();

    static synchronized Connection connect() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:sqlite:" + CommonMethods.getCurr() + "/files/cs.db");
            try (Statement st = connection.createStatement()) {
                st.executeUpdate("create table if not exists tbl_credentials (username text primary key, companyid text, usertype text, company text, userid text, lastmac text, lasttime integer, logout text, saved integer)");
                st.executeUpdate("create table if not exists tbl_translate (lang text, source text, target text)");
                st.executeUpdate("create table if not exists tbl_db_settings (scope text primary key, type text, endpoint text, port text, name text, username text, password text)");
            }
            createSchema(connection);
        }
        return connection;
    }

    /**
     * The internal data, in cs.db or the company's database: internal series (price_date
     * yyyy-MM-dd HH:mm:ss), internal forward curves (their contracts as of each date) and the cells
     * of shared workbook sheets.
     */
    static final String[] SCHEMA = {
        "create table tbl_price_data (price_curve varchar(100), price_column varchar(100), price_date varchar(19), price_value double precision, folder varchar(200), primary key (price_curve, price_column, price_date))",
        "create table tbl_price_symbol (price_curve varchar(100), price_column varchar(100), price_date varchar(19), contract_date varchar(19), price_value double precision)",
        "create table tbl_share_excel (share_host varchar(200), share_sheet varchar(100), share_user varchar(100), row_no int, col_no int, cell_value varchar(100))"};

    /** Creates the tables of SCHEMA that the database does not have yet. */
    static void createSchema(Connection db) throws SQLException {
        for (String table : SCHEMA) {
            try (Statement st = db.createStatement()) {
                st.executeUpdate(table);
            } catch (SQLException exists) {
            }
        }
        try (Statement st = db.createStatement()) {
            for (String table : SCHEMA) {
                st.executeQuery("select count(*) from " + table.split(" ")[2]).close();
            }
        }
    }

    /** Name prefixes of the temporary series tables, one per data source. */
    static final String[] TEMP_PREFIXES = {"csdata_", "bdh_", "trh_", "qdh_", "clipper_", "wss_", "limsr_", "shareexcel_", "internal_", "freepoint_"};

    /** Drops the temporary series tables that earlier runs left in cs.db. */
    public static synchronized void deleteAllSQLiteForCS() {
        try (Statement st = connect().createStatement()) {
            List<String> tables = new ArrayList<>();
            try (ResultSet rs = st.executeQuery("select name from sqlite_master where type='table'")) {
                while (rs.next()) {
                    for (String prefix : TEMP_PREFIXES) {
                        if (rs.getString(1).startsWith(prefix)) {
                            tables.add(rs.getString(1));
                        }
                    }
                }
            }
            for (String table : tables) {
                st.executeUpdate("drop table if exists \"" + table + "\"");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Loads the cached account of username (the last one saved when username is empty) into Desktop. */
    public static synchronized void getCredentials(String username) {
        try (PreparedStatement ps = connect().prepareStatement("select * from tbl_credentials where username=? or ?='' order by saved desc limit 1")) {
            ps.setString(1, username);
            ps.setString(2, username);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    Desktop.username = rs.getString("username");
                    Desktop.companyid = rs.getString("companyid");
                    Desktop.usertype = rs.getString("usertype");
                    Desktop.company = rs.getString("company");
                    Desktop.userid = rs.getString("userid");
                    Desktop.lastmac = rs.getString("lastmac");
                    Desktop.lasttime = new java.util.Date(rs.getLong("lasttime"));
                    Desktop.logout = rs.getString("logout");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Caches the account that has just logged in. */
    public static synchronized void insertCredentials() {
        try (PreparedStatement ps = connect().prepareStatement("insert or replace into tbl_credentials values (?,?,?,?,?,?,?,?,?)")) {
            ps.setString(1, Desktop.username);
            ps.setString(2, Desktop.companyid);
            ps.setString(3, Desktop.usertype);
            ps.setString(4, Desktop.company);
            ps.setString(5, Desktop.userid);
            ps.setString(6, Desktop.lastmac);
            ps.setLong(7, Desktop.lasttime == null ? 0 : Desktop.lasttime.getTime());
            ps.setString(8, Desktop.logout);
            ps.setLong(9, System.currentTimeMillis());
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static String lookup(String sql, String a, String b) {
        try {
            synchronized (SQLiteAPI.class) {
                try (PreparedStatement ps = connect().prepareStatement(sql)) {
                    ps.setString(1, a);
                    ps.setString(2, b);
                    try (ResultSet rs = ps.executeQuery()) {
                        return rs.next() ? rs.getString(1) : null;
                    }
                }
            }
        } catch (SQLException e) {
            return null;
        }
    }

    /** The text in the language lang; the text itself when there is no translation. */
    public static String getTranslate(String text, String lang) {
        String target = "en".equals(lang) ? null : lookup("select target from tbl_translate where source=? and lang=?", text, lang);
        return target == null ? text : target;
    }

    /** The English text of a translated one; the text itself when there is none. */
    public static String reverseTranslate(String text, String lang) {
        String source = "en".equals(lang) ? null : lookup("select source from tbl_translate where target=? and lang=?", text, lang);
        return source == null ? text : source;
    }

    private static String[] dbSettings(String scope) {
        String[] settings = new String[6];
        try {
            synchronized (SQLiteAPI.class) {
                try (PreparedStatement ps = connect().prepareStatement("select type, endpoint, port, name, username, password from tbl_db_settings where scope=?")) {
                    ps.setString(1, scope);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            for (int i = 0; i < 6; i++) {
                                settings[i] = rs.getString(i + 1);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return settings;
    }

    /** The company's database settings, kept by the web service: {type, endpoint, port, name, user, encoded password}; [0] is null when none. */
    public static String[] getOpDBSettingsFromGlobal() {
        String reply = WebServiceAPI.op(WebServiceAPI.serverURL, "getOpDBSettingsGlobal", Desktop.companyid);
        return reply.isEmpty() ? new String[6] : reply.split("\\!\\|\\%", -1);
    }

    /** Keeps the company's database settings on this machine, the password encoded. */
    public static void opCloudSettingsToLocal(String type, String endpoint, String port, String name, String username, String password) {
        try (PreparedStatement ps = connect().prepareStatement("insert or replace into tbl_db_settings values ('local',?,?,?,?,?,?)")) {
            ps.setString(1, type);
            ps.setString(2, endpoint);
            ps.setString(3, port);
            ps.setString(4, name);
            ps.setString(5, username);
            ps.setString(6, CommonMethods.encode(password));
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        company = null;
    }

    /** The JDBC URL of a database of a type as FrmCloudDB names them. */
    static String jdbcURL(String type, String endpoint, String port, String name) {
        return type.equals("Postgresql") ? "jdbc:postgresql://" + endpoint + ":" + port + "/" + name
                : type.equals("Oracle") ? "jdbc:oracle:thin:@" + endpoint + ":" + port + ":" + name
                : type.contains("Microsoft SQL Server") ? "jdbc:sqlserver://" + endpoint + ":" + port + ";databaseName=" + name + ";trustServerCertificate=true"
                : "jdbc:mysql://" + endpoint + ":" + port + "/" + name;
    }

    /** A connection to the company's database of the FrmUsersAndPermissions settings. */
    static Connection cloud() throws SQLException {
        return DriverManager.getConnection(jdbcURL(FrmUsersAndPermissions.db_type, FrmUsersAndPermissions.db_endpoint, FrmUsersAndPermissions.db_port, FrmUsersAndPermissions.db_name),
                FrmUsersAndPermissions.db_username, FrmUsersAndPermissions.db_password);
    }

    /**
     * Connects to the company's database of the FrmUsersAndPermissions settings, creates the
     * internal-data schema there and keeps the settings with the web service as the company's, the
     * password encoded. A failure is shown and keeps nothing.
     */
    static void createCloud() {
        try (Connection db = cloud()) {
            createSchema(db);
            WebServiceAPI.op(WebServiceAPI.serverURL, "opSetDBSettingsGlobal", String.join("@|+", Desktop.companyid, FrmUsersAndPermissions.db_type, FrmUsersAndPermissions.db_endpoint,
                    FrmUsersAndPermissions.db_port, FrmUsersAndPermissions.db_name, FrmUsersAndPermissions.db_username, CommonMethods.encode(FrmUsersAndPermissions.db_password)));
        } catch (SQLException e) {
            e.printStackTrace();
            new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Database Error", Jalbevik.lang), e.getMessage(), false);
        }
    }

    public static void opCreatePostgresCloud() {
        createCloud();
    }

    public static void opCreateMySQLCloud() {
        createCloud();
    }

    public static void opCreateMicrosoftSQLCloud() {
        createCloud();
    }

    public static void opCreateOracleCloud() {
        createCloud();
    }

    /** This machine's copy of the company database settings; empty when none. */
    public static String[] getOpDBSettingsFromLocal() {
        String[] settings = dbSettings("local");
        return settings[0] == null ? new String[0] : settings;
    }
    /** (Re)fills table with the records of data ("date!|%value" joined by "%|!"); records whose date does not parse are skipped. */
    public static synchronized void insertSQLiteForCS(String table, String data, String dateFormat) {
        try (Statement st = connect().createStatement()) {
            st.executeUpdate("create table if not exists \"" + table + "\" (price_date text primary key, price_value real)");
            try (PreparedStatement ps = connect().prepareStatement("insert or replace into \"" + table + "\" values (?,?)")) {
                for (String record : (data == null ? "" : data).split("\\%\\|\\!", -1)) {
                    String[] fields = record.split("\\!\\|\\%", -1);
                    Date date = CommonMethods.convertDate(fields[0].trim(), dateFormat);
                    if (date != null && fields.length > 1) {
                        ps.setString(1, CommonMethods.convertDate(date, "yyyy-MM-dd HH:mm:ss"));
                        ps.setObject(2, CommonMethods.isNumeric(fields[1]) ? Double.valueOf(fields[1]) : null);
                        ps.executeUpdate();
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A query evaluating formula over the tables (or views) its names stand for, joined on their
     * dates: columns price_date and price_value, dates filtered by two parameters.
     */
    public static String nest(Connection db, String formula) throws SQLException {
        List<String> tables = new ArrayList<>();
        try (ResultSet rs = db.createStatement().executeQuery("select name from sqlite_master union select name from sqlite_temp_master")) {
            while (rs.next()) {
                tables.add(rs.getString(1).toLowerCase());
            }
        }
        List<String> used = new ArrayList<>();
        StringBuffer expression = new StringBuffer();
        Matcher m = Pattern.compile("\"[^\"]*\"|'[^']*'|[\\p{L}_][\\p{L}\\p{Nd}_.]*", Pattern.UNICODE_CHARACTER_CLASS).matcher(formula);
        while (m.find()) {
            String name = m.group().toLowerCase();
            if (tables.contains(name)) {
                if (!used.contains(name)) {
                    used.add(name);
                }
                m.appendReplacement(expression, "t" + used.indexOf(name) + ".price_value");
            }
        }
        m.appendTail(expression);
        if (used.isEmpty()) {
            throw new SQLException("no series in " + formula);
        }
        StringBuilder sql = new StringBuilder("select t0.price_date as price_date, (" + expression + ") as price_value from \"" + used.get(0) + "\" t0");
        for (int i = 1; i < used.size(); i++) {
            sql.append(" join \"").append(used.get(i)).append("\" t").append(i).append(" on t").append(i).append(".price_date=t0.price_date");
        }
        return sql.append(" where t0.price_date between ? and ?").toString();
    }

    /** The first and last instant of a dd-MMM-yyyy range, as stored in the series tables. */
    public static Object[] range(String start, String end) {
        Date from = CommonMethods.convertDate(start, "dd-MMM-yyyy");
        Date to = CommonMethods.convertDate(end, "dd-MMM-yyyy");
        return new Object[] {from == null ? "0000" : CommonMethods.convertDate(from, "yyyy-MM-dd"), to == null ? "9999" : CommonMethods.convertDate(to, "yyyy-MM-dd") + " 23:59:59"};
    }

    /** The query of the formula in f[0] over the local series tables, between start and end (dd-MMM-yyyy). */
    public static String complexNest(String[] f, String start, String end, String options) {
        try {
            String sql = nest(connect(), f[0]);
            nestParams.set(range(start, end));
            return sql;
        } catch (SQLException e) {
            e.printStackTrace();
            return "select null as price_date, null as price_value where 0";
        }
    }

    /** A table of rows "date!|%value" after a header record, dates as dd-MMM-yyyy HH:mm:ss.SSS. */
    public static String table(ResultSet rs) throws SQLException {
        StringBuilder sb = new StringBuilder("Date!|%Value");
        while (rs.next()) {
            Date date = CommonMethods.convertDate(rs.getString(1), "yyyy-MM-dd HH:mm:ss");
            sb.append("%|!").append(date == null ? rs.getString(1) : CommonMethods.convertDate(date, "dd-MMM-yyyy HH:mm:ss.SSS")).append("!|%").append(rs.getObject(2) == null ? "null" : new BigDecimal(rs.getDouble(2)).round(new MathContext(10)).stripTrailingZeros().toPlainString());
        }
        return sb.toString();
    }

    /** Runs a query of complexNest; the reply has a header record, as the web service's. */
    public static String selectSQLiteForCS(String sql, boolean detailed) {
        Object[] params = nestParams.get();
        nestParams.remove();
        try {
            synchronized (SQLiteAPI.class) {
                try (PreparedStatement ps = connect().prepareStatement(sql)) {
                    for (int i = 0; params != null && i < ps.getParameterMetaData().getParameterCount(); i++) {
                        ps.setObject(i + 1, params[i]);
                    }
                    try (ResultSet rs = ps.executeQuery()) {
                        return table(rs);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The value of table at the latest date on or before date ("yyyy-MM-dd ..." or dd-MMM-yyyy); null when none. */
    public static String parseFormulaWithValues(String table, String date) {
        Date day = CommonMethods.convertDate(date, "yyyy-MM-dd");
        if (day == null) {
            day = CommonMethods.convertDate(date, "dd-MMM-yyyy");
        }
        if (day == null) {
            return null;
        }
        try {
            synchronized (SQLiteAPI.class) {
                try (PreparedStatement ps = connect().prepareStatement("select price_value from \"" + table + "\" where price_date <= ? order by price_date desc limit 1")) {
                    ps.setString(1, CommonMethods.convertDate(day, "yyyy-MM-dd") + " 23:59:59");
                    try (ResultSet rs = ps.executeQuery()) {
                        return rs.next() ? rs.getString(1) : null;
                    }
                }
            }
        } catch (SQLException e) {
            return null;
        }
    }

    private static Connection company;

    /** The internal database: the company's once its settings exist, else files/cs.db. */
    static synchronized Connection internalDB() throws SQLException {
        if (FrmUsersAndPermissions.local_db.equals("") || FrmUsersAndPermissions.db_type.equals("")) {
            return connect();
        }
        if (company == null || company.isClosed()) {
            company = cloud();
        }
        return company;
    }

    /** Stores rows {date yyyy-MM-dd HH:mm:ss, value or null} as the column of the internal series curve, in folder, in place of that column's rows. */
    public static synchronized void opInsertInternal(String curve, String column, String folder, List<String[]> rows) throws SQLException {
        Connection db = internalDB();
        try (PreparedStatement delete = db.prepareStatement("delete from tbl_price_data where price_curve=? and price_column=?");
                PreparedStatement insert = db.prepareStatement("insert into tbl_price_data (price_curve, price_column, price_date, price_value, folder) values (?,?,?,?,?)")) {
            delete.setString(1, curve);
            delete.setString(2, column);
            delete.executeUpdate();
            for (String[] row : rows) {
                insert.setString(1, curve);
                insert.setString(2, column);
                insert.setString(3, row[0]);
                insert.setObject(4, row[1] == null ? null : Double.valueOf(row[1]));
                insert.setString(5, folder);
                insert.executeUpdate();
            }
        }
    }

    /** The rows of a query of the internal database with parameters: columns joined by "!|%", rows by "%|!". */
    static synchronized String internalRows(String sql, Object... params) {
        StringBuilder rows = new StringBuilder();
        try (PreparedStatement ps = internalDB().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                int columns = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    rows.append(rows.length() > 0 ? "%|!" : "").append(rs.getString(1));
                    for (int i = 2; i <= columns; i++) {
                        rows.append("!|%").append(rs.getString(i));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows.toString();
    }

    /** Loads the column of an internal series into a local table. */
    public static void loadInternal(String curve, String column, String table) {
        insertSQLiteForCS(table, internalRows("select price_date, price_value from tbl_price_data where price_curve=? and price_column=?", curve, column), "yyyy-MM-dd HH:mm:ss");
    }

    /** The value of the column of an internal series at a date (dd-MMM-yyyy, or "Latest()"/"Today()"), "null" when none. */
    public static String parseFormulaWithValues(String curve, String column, String date, boolean flag) {
        String table = "internal_" + WebServiceAPI.c.toLowerCase() + "_" + CommonMethods.nextRandomString();
        loadInternal(curve, column, table);
        String value = parseFormulaWithValues(table, CommonMethods.decodeDate(date.replace("Latest()", "Today()")));
        return value == null ? "null" : value;
    }

    /** Loads the contracts of an internal forward curve's column, as of a date, into a local table; the formula token for it. */
    public static String InsertIntCurve(String curve, String column, String table, String date) {
        Date day = CommonMethods.convertDate(CommonMethods.decodeDate(date.replace("Latest()", "Today()")), "dd-MMM-yyyy");
        insertSQLiteForCS(table, internalRows("select contract_date, price_value from tbl_price_symbol where price_curve=? and price_column=? and price_date="
                + "(select max(price_date) from tbl_price_symbol where price_curve=? and price_column=? and price_date<=?)", curve, column, curve, column,
                CommonMethods.convertDate(day == null ? new Date() : day, "yyyy-MM-dd") + " 23:59:59"), "yyyy-MM-dd HH:mm:ss");
        return table;
    }

    /** The first value a query of the internal database answers, "0" when none. */
    public static String selectSQLiteForInternal(String sql, boolean single) {
        try {
            synchronized (SQLiteAPI.class) {
                try (Statement st = internalDB().createStatement(); ResultSet rs = st.executeQuery(sql)) {
                    return rs.next() && rs.getString(1) != null ? rs.getString(1) : "0";
                }
            }
        } catch (SQLException e) {
            return "0";
        }
    }

    /** Stores a forward curve ("contract date!|%value" records) as a local table; the formula token for it. */
    public static String insertExtCurve(String table, String data, String dateFormat) {
        insertSQLiteForCS(table, data, dateFormat);
        return table;
    }

    /** The query of the curve formula in f[0] over the local curve tables, contract by contract. */
    public static String arrangeCurveFormulaNest(String[] f, String[] curves) {
        String sql = complexNest(f, "", "", "");
        return sql + " order by price_date";
    }

    /**
     * Loads a series of a workbook sheet shared in the internal database (tbl_share_excel) into a
     * local table: its dates (yyyy-MM-dd) in column rollDay and its values in column betweenDaysBack,
     * or, betweenFlag, in those rows; the sheet of the user column, when one is named.
     */
    public static void opInsertShareExcelTS(String source, String name, boolean betweenFlag, int rollDay, int betweenDaysBack, String table, String column) {
        String along = betweenFlag ? "col_no" : "row_no";
        String across = betweenFlag ? "row_no" : "col_no";
        insertSQLiteForCS(table, internalRows("select d.cell_value, v.cell_value from tbl_share_excel d join tbl_share_excel v on v.share_host=d.share_host and v.share_sheet=d.share_sheet"
                + " and v." + along + "=d." + along + " where d.share_host=? and d.share_sheet=? and d." + across + "=? and v." + across + "=? and (?='' or d.share_user=?)",
                source, name, rollDay, betweenDaysBack, column, column), "yyyy-MM-dd");
    }
}
