package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UsersFormTest {

    @BeforeAll
    static void server() throws Exception {
        // StandIn guards start, so only the first call in the run starts the server and copies the
        // files.
        StandIn.start();
    }

    @AfterEach
    void close() {
        FrmUsersAndPermissions.f.dispose();
    }

    /** The form's Nimbus look stays with it, as it would in a process of its own. */
    @AfterAll
    static void look() {
        CommonMethods.setLookFeel("Metal");
    }

    /** Starts the form as the add-in does, with a stored login; its login tab. */
    static PanelLogin open(String user, String password) throws Exception {
        StandIn.login(user, password);
        // The previous test's disposed form is still in f, so the wait below must look for a
        // different instance, not just any showing one.
        FrmUsersAndPermissions before = FrmUsersAndPermissions.f;
        String book = ExcelTest.book("users", "cell\tS\tA1\tx");
        // The form is modal, so showing it blocks this thread until it closes; that is why main
        // runs here and not on the test thread.
        Thread launch = new Thread(() -> Jalbevik.main(new String[] {"FrmUsersAndPermissions", ExcelTest.ADDIN, book, "p", "10:10"}));
        launch.start();
        StandIn.await(() -> FrmUsersAndPermissions.f != before && FrmUsersAndPermissions.f.isShowing());
        // Without this wait, a message box opened by a later action could start its own loop
        // before the form's and hold it there.
        StandIn.awaitModalLoop();
        launch.join(500);
        // After half a second the launch thread must still be blocked inside the modal form.
        assertTrue(launch.isAlive(), "the modal form holds its launch until it closes");
        // Index 0 is the login tab for every user type, as the lists in the first test show.
        return (PanelLogin) FrmUsersAndPermissions.tabbedPane.getComponentAt(0);
    }

    /** Chooses a tab, as a click on it does. */
    static Component tab(int index) throws Exception {
        SwingUtilities.invokeAndWait(() -> FrmUsersAndPermissions.tabbedPane.setSelectedIndex(index));
        return FrmUsersAndPermissions.tabbedPane.getComponentAt(index);
    }

    static List<String> tabs() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < FrmUsersAndPermissions.tabbedPane.getTabCount(); i++) {
            titles.add(FrmUsersAndPermissions.tabbedPane.getTitleAt(i));
        }
        return titles;
    }

    static void login(PanelLogin tab, String user, String password) throws Exception {
        // Setting the fields and clicking run as one event-thread task, and the callers read the
        // tabs right after, so they rely on the login finishing inside the click.
        SwingUtilities.invokeAndWait(() -> {
            tab.userField.setText(user);
            tab.passwordField.setText(password);
            tab.loginButton.doClick();
        });
    }

    @Test
    void theLoginTabShowsTheTabsOfTheUsersTypeKeepsTheLoginAndTellsTheWorkbook() throws Exception {
        // The stored password is wrong, so the form starts with only its login tab.
        PanelLogin tab = open("bob", "wrong");
        assertEquals(List.of("User Login"), tabs());
        login(tab, "bob", "builder42");
        assertEquals(List.of("User Login", "Accounts"), tabs());
        assertEquals("user", FrmUsersAndPermissions.usertype);
        assertEquals("bob,builder42", CommonMethods.decode(CommonMethods.readFile(WebServiceAPI.userInfoFile)));
        assertTrue(CommonMethods.readFile("users.txt").contains("ExcelLoginStatus\tuser\t"));
        // A second press while logged in logs out and removes every tab but the login one.
        SwingUtilities.invokeAndWait(tab.loginButton::doClick);
        assertEquals(List.of("User Login"), tabs());
        // An empty password fails and sets the message label.
        login(tab, "carol", "");
        assertEquals("Wrong user name or password.", tab.messageLabel.getText());
        assertEquals(List.of("User Login"), tabs());
        login(tab, "alice", "wonderland");
        // The user types differ in their tabs: "user" gets two, alice's type gets four and the
        // vendor victor gets five.
        assertEquals(List.of("User Login", "Accounts", "Permission Groups", "User Permissions"), tabs());
        SwingUtilities.invokeAndWait(tab.loginButton::doClick);
        login(tab, "victor", "vendor99");
        assertEquals(5, tabs().size());
        assertEquals("vendor", FrmUsersAndPermissions.companytype);
    }

    static Consumer<Container> type(String... texts) {
        return w -> {
            for (int i = 0; i < texts.length; i++) {
                // The i-th text goes into the i-th text component in component order; get throws
                // if the dialog has fewer fields than texts.
                StandIn.all(w, JTextComponent.class).get(i).setText(texts[i]);
            }
        };
    }

    @Test
    void accountsAreStoredEncodedOnSaveKeptOnCancelAndCleared() throws Exception {
        open("alice", "wonderland");
        PanelAccountMain accounts = (PanelAccountMain) tab(1);
        String files = CommonMethods.getCurr() + "/files/";
        // Row 2 opens the Nasdaq settings and row 0 the Clipperdata settings, as the dialog titles
        // show.
        PanelAccountMain.accountTable.setRowSelectionInterval(2, 2);
        StandIn.answer(accounts::editAccount, "Nasdaq Account Settings", type("KEY-1"), "Save");
        // Cancel must leave the saved KEY-1 in the file.
        StandIn.answer(accounts::editAccount, "Nasdaq Account Settings", type("KEY-2"), "Cancel");
        assertEquals("KEY-1", CommonMethods.decode(CommonMethods.readFile(files + "nasdaq")));
        PanelAccountMain.accountTable.setRowSelectionInterval(0, 0);
        StandIn.answer(accounts::editAccount, "Clipperdata Account Settings", type("clip", "p+w"), "Save");
        StandIn.answer(accounts::editAccount, "Clipperdata Account Settings", type("other", "x"), "Cancel");
        // The Clipperdata file holds the user and the separately encoded password, joined by a
        // comma and encoded as a whole, so the password needs a second decode.
        String[] clipper = CommonMethods.decode(CommonMethods.readFile(files + "clipperdata")).split(",");
        assertEquals("clip", clipper[0]);
        assertEquals("p+w", CommonMethods.decode(clipper[1]));
        // Answering Yes empties the file to "".
        StandIn.answer(accounts::clearAccount, "Clear Account Settings", w -> { }, "Yes");
        assertEquals("", CommonMethods.readFile(files + "clipperdata"));
    }

    static void click(JTable table, String row, String column) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Layout has to be valid before getCellRect gives the cell's real bounds.
            table.getTopLevelAncestor().validate();
            int r = 0;
            // The row is found by its first column; a name not in the table runs past the end and
            // throws.
            while (!table.getValueAt(r, 0).equals(row)) {
                r++;
            }
            Rectangle cell = table.getCellRect(r, table.getColumnModel().getColumnIndex(column), true);
            // The click is dispatched straight to the table at the centre of the cell, with a
            // click count of 1 and the left button.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, (int) cell.getCenterX(), (int) cell.getCenterY(), 1, false, MouseEvent.BUTTON1));
        });
    }

    static String permissions(String kind) {
        StringBuilder sb = new StringBuilder();
        for (String[] row : WebServiceOps.getOpPermissions(kind)) {
            // Each row is comma-joined and ends with ";", so a group list with only its header
            // reads "Group,...,LIMS;".
            sb.append(String.join(",", row)).append(";");
        }
        return sb.toString();
    }

    static void press(PermissionPanel tab, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> StandIn.button(tab, text).doClick());
    }

    @Test
    void thePermissionTabsChangeGroupsUsersAndCompaniesOnTheServer() throws Exception {
        open("victor", "vendor99");
        PermissionPanel groups = (PermissionPanel) tab(2);
        SwingUtilities.invokeAndWait(() -> ((PanelPermissionGroupMain) groups).groupField.setText("Desk"));
        press(groups, "Add Group");
        click(groups.table, "Desk", "Nasdaq");
        // Desk's flags follow the column order in the header below: the ninth, Nasdaq, is the only
        // one set.
        assertTrue(permissions("group").contains(";Desk,f,f,f,f,f,f,f,f,t,f,f,f;"), permissions("group"));
        PermissionPanel users = (PermissionPanel) tab(3);
        click(users.table, "victor", "Desk");
        assertEquals("User,Desk;victor,t;", permissions("user"));
        PermissionPanel companies = (PermissionPanel) tab(4);
        click(companies.table, "Borealis Energy", "Wind");
        // Taking Nasdaq from the vendor's own company clears Desk's Nasdaq flag on the server, as
        // the check two lines on shows.
        click(companies.table, "Jalbevik Data", "Nasdaq");
        assertTrue(permissions("company").contains(";Borealis Energy,t,t,f,f,f,f,f,f,f,f,t,f;"), permissions("company"));
        assertTrue(permissions("group").contains(";Desk,f,f,f,f,f,f,f,f,f,f,f;"), permissions("group"));
        // A second click gives Nasdaq back, so the header checked after deleting the group is
        // complete.
        click(companies.table, "Jalbevik Data", "Nasdaq");
        tab(2);
        groups.table.setRowSelectionInterval(0, 0);
        // Desk is the only group and sits in row 0; deleting it leaves only headers, and the user
        // list loses its Desk column.
        press(groups, "Delete Group");
        assertEquals("Group,Series,Curves,Live,Excel,Internal,Share Excel,Bloomberg,Eikon,Nasdaq,ClipperData,Wind,LIMS;", permissions("group"));
        assertEquals("User;", permissions("user"));
    }

    static int tables(String url) throws Exception {
        try (Connection db = DriverManager.getConnection(url, "jalbevik", "jalbevik"); Statement st = db.createStatement()) {
            int n = 0;
            for (String table : new String[] {"tbl_price_data", "tbl_price_symbol", "tbl_share_excel"}) {
                try {
                    // A missing table makes the query throw, so that table is neither dropped nor
                    // counted.
                    st.executeQuery("select count(*) from " + table).close();
                    // Counting also drops, so every call resets the database: the calls before the
                    // test start both databases empty, and a later count of 0 shows nothing new
                    // was created.
                    st.executeUpdate("drop table " + table);
                    n++;
                } catch (Exception absent) {
                }
            }
            return n;
        }
    }

    static Consumer<Container> settings(String type, String port, String password) {
        return w -> {
            // The first combo box takes the database type; the five text fields then take the
            // host, the port, two "jalbevik" entries and the password, in that order.
            StandIn.all(w, JComboBox.class).get(0).setSelectedItem(type);
            type("127.0.0.1", port, "jalbevik", "jalbevik", password).accept(w);
        };
    }

    @Test
    void theCompanyDatabaseGetsTheInternalSchemaAndItsSettingsAreKeptForTheCompanyAndThisMachine() throws Exception {
        String postgres = "jdbc:postgresql://127.0.0.1:5432/jalbevik", mysql = "jdbc:mysql://127.0.0.1:3306/jalbevik";
        tables(postgres);
        tables(mysql);
        open("victor", "vendor99");
        PermissionPanel companies = (PermissionPanel) tab(4);
        try {
            Runnable settings = () -> StandIn.button(companies, "Database Settings").doClick();
            StandIn.answer(settings, "InternalDB Settings", settings("Postgresql", "5432", "jalbevik"), "OK");
            // 3 means all of the internal schema's tables were created in PostgreSQL.
            assertEquals(3, tables(postgres));
            assertEquals("Postgresql", SQLiteAPI.getOpDBSettingsFromLocal()[0]);
            StandIn.answer(settings, "InternalDB Settings", settings("MySQL 8+", "3306", "jalbevik"), "OK");
            assertEquals(3, tables(mysql));
            // A wrong password makes the program call System.exit; runUntilExit catches that exit,
            // presses each MsgBox on the way and returns the texts they showed.
            List<String> seen = StandIn.runUntilExit(() -> {
                try {
                    StandIn.answer(settings, "InternalDB Settings", settings("Postgresql", "5432", "wrong"), "OK");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }, MsgBox.class);
            assertTrue(seen.get(0).contains("password authentication failed"), seen.get(0));
            String[] global = SQLiteAPI.getOpDBSettingsFromGlobal();
            // The company-wide settings stay at the last database that worked, with the password
            // stored encoded in the sixth field.
            assertEquals("MySQL 8+|127.0.0.1|3306|jalbevik|jalbevik|jalbevik", String.join("|", global[0], global[1], global[2], global[3], global[4], CommonMethods.decode(global[5])));
            assertEquals("3306", SQLiteAPI.getOpDBSettingsFromLocal()[2]);
            assertEquals("MySQL 8+://127.0.0.1:3306/jalbevik", WebServiceOps.getOpLocalLinkAndLock("3")[0]);
            // The earlier count already dropped the PostgreSQL tables, so 0 shows the failed
            // attempt created none.
            assertEquals(0, tables(postgres));
        } finally {
            // These static fields outlive the form, so they are cleared for the tests that follow.
            FrmUsersAndPermissions.db_type = "";
            FrmUsersAndPermissions.local_db = "";
        }
    }

}
