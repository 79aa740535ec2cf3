/*
 * Checks three local database functions: saving and reloading the last account, dropping the
 * temporary series tables, and translating text both ways with a fallback to the input.
 */
package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class SQLiteAPITest {

    @Test
    void theLastAccountSavedIsLoadedBackWhenNoUserIsNamed() {
        Desktop.username = "dave";
        Desktop.company = "Dave Ltd";
        SQLiteAPI.insertCredentials();
        Desktop.username = "";
        Desktop.company = "";
        // With an empty name, getCredentials loads the last saved account into Desktop.username
        // and Desktop.company.
        SQLiteAPI.getCredentials("");
        assertEquals("dave", Desktop.username);
        assertEquals("Dave Ltd", Desktop.company);
    }

    @Test
    void onlyTheTemporarySeriesTablesAreDropped() throws Exception {
        try (Statement st = SQLiteAPI.connect().createStatement()) {
            st.executeUpdate("create table if not exists csdata_x_brent_null (price_date text)");
            st.executeUpdate("create table if not exists tbl_price_symbol (price_curve text)");
            // Only the csdata_ table is removed. group_concat lists the names still present, which
            // leaves tbl_price_symbol alone.
            SQLiteAPI.deleteAllSQLiteForCS();
            try (ResultSet rs = st.executeQuery("select group_concat(name) from sqlite_master where name in ('csdata_x_brent_null','tbl_price_symbol')")) {
                assertEquals("tbl_price_symbol", rs.getString(1));
            }
        }
    }

    @Test
    void textIsTranslatedWhenALanguageHasIt() throws Exception {
        try (Statement st = SQLiteAPI.connect().createStatement()) {
            st.executeUpdate("insert into tbl_translate values ('zh', 'Cancel', '取消')");
        }
        assertEquals("取消", SQLiteAPI.getTranslate("Cancel", "zh"));
        assertEquals("Cancel", SQLiteAPI.reverseTranslate("取消", "zh"));
        // Translating into English, or into a language that lacks the word, returns the text
        // unchanged.
        assertEquals("Cancel", SQLiteAPI.getTranslate("Cancel", "en"));
        assertEquals("OK", SQLiteAPI.getTranslate("OK", "zh"));
    }
}
