package jalbevik;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The local database files/cs.db: cached credentials, translations, company database settings and
 * the temporary series tables that formulas are evaluated over.
 */
public class SQLiteAPI {

    private static Connection connection;

    static synchronized Connection connect() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:sqlite:" + CommonMethods.getCurr() + "/files/cs.db");
            try (Statement st = connection.createStatement()) {
                st.executeUpdate("create table if not exists tbl_credentials (username text primary key, companyid text, usertype text, company text, userid text, lastmac text, lasttime integer, logout text, saved integer)");
                st.executeUpdate("create table if not exists tbl_translate (lang text, source text, target text)");
                st.executeUpdate("create table if not exists tbl_db_settings (scope text primary key, type text, endpoint text, port text, name text, username text, password text)");
            }
        }
        return connection;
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

    /** The company's database settings {type, endpoint, port, name, user, encoded password}; [0] is null when none. */
    public static String[] getOpDBSettingsFromGlobal() {
        return dbSettings("global");
    }

    /** This machine's copy of the company database settings; empty when none. */
    public static String[] getOpDBSettingsFromLocal() {
        String[] settings = dbSettings("local");
        return settings[0] == null ? new String[0] : settings;
    }
}
