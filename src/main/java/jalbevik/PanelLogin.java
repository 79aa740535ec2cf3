/*
 * Lays out the login form at fixed, scaled positions and drives the login state through one
 * button. A login sends the encoded token to WebServiceAPI.opLogin and splits the reply into
 * account fields. It passes them to StartupThread, copies five of them into FrmUsersAndPermissions
 * statics, saves the token to WebServiceAPI.userInfoFile and rebuilds the tabs. The loggedIn flag
 * decides whether the button logs in or out. When WebServiceAPI.loginToken() is non-empty, the
 * constructor runs the same login with it.
 */
package jalbevik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The User Login tab: logs a user in with a name and a password, keeps the login for the program and
 * tells the workbook, then shows the tabs the user's type allows (an admin's; all of them for the
 * vendor's admin; else Accounts). Logout takes the tabs away. A login kept from before is logged in
 * again when the tab opens.
 */
class PanelLogin extends JPanel {
    /**
     * Every bound and font size below is multiplied by this factor from CommonMethods.getScale2.
     */
    private final float scale = CommonMethods.getScale2(1650);
    private final String workbookname, addinname;
    final JTextField userField = new JTextField();
    final JPasswordField passwordField = new JPasswordField();
    final JButton loginButton = new JButton(SQLiteAPI.getTranslate("Login", Jalbevik.lang));
    final JLabel messageLabel = new JLabel("");
    /**
     * Set only by a successful login and cleared by logout.
     */
    private boolean loggedIn;

    PanelLogin(FrmUsersAndPermissions form, String workbookname, String addinname) {
        this.workbookname = workbookname;
        this.addinname = addinname;
        setLayout(null);
        setBackground(CColor.colorBG2);
        String[] labels = {"User Login", "User Name", "Password"};
        for (int i = 0; i < labels.length; i++) {
            JLabel label = new JLabel(SQLiteAPI.getTranslate(labels[i], Jalbevik.lang));
            label.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, i == 0 ? 16 : 14), scale));
            // Row i sits at y = 20 + 50·i, so at 20, 70 and 120, level with the two fields below;
            // index 0 is the title, in the larger font.
            label.setBounds((int) (20 * scale), (int) ((20 + 50 * i) * scale), (int) (150 * scale), (int) (30 * scale));
            add(label);
        }
        userField.setBounds((int) (170 * scale), (int) (70 * scale), (int) (250 * scale), (int) (30 * scale));
        passwordField.setBounds((int) (170 * scale), (int) (120 * scale), (int) (250 * scale), (int) (30 * scale));
        loginButton.setBounds((int) (170 * scale), (int) (170 * scale), (int) (120 * scale), (int) (30 * scale));
        JButton closeButton = new JButton(SQLiteAPI.getTranslate("Close", Jalbevik.lang));
        closeButton.setBounds((int) (300 * scale), (int) (170 * scale), (int) (120 * scale), (int) (30 * scale));
        messageLabel.setForeground(Color.BLUE);
        messageLabel.setBounds((int) (20 * scale), (int) (220 * scale), (int) (630 * scale), (int) (30 * scale));
        messageLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        loginButton.addActionListener(e -> {
            if (!loggedIn) {
                // Name and password are joined by a comma before encoding, the same form the saved
                // token has.
                login(CommonMethods.encode(userField.getText() + "," + new String(passwordField.getPassword())));
            } else {
                logout();
            }
        });
        closeButton.addActionListener(new CloseListener(this));
        add(userField);
        add(passwordField);
        add(loginButton);
        add(closeButton);
        add(messageLabel);
        // A refused saved token only leaves its reason in messageLabel.
        if (!WebServiceAPI.loginToken().isEmpty()) {
            login(WebServiceAPI.loginToken());
        }
    }

    /** Logs in with the encoded "user,password"; false, with the reason shown, when it is refused. */
    boolean login(String token) {
        String reply = WebServiceAPI.opLogin(token);
        // The -1 limit keeps trailing empty fields in the count.
        String[] account = reply.split("\\!\\|\\%", -1);
        // Fewer than 11 fields is a refusal: an empty reply means the server could not be reached,
        // anything else means wrong credentials.
        if (account.length < 11) {
            messageLabel.setText(SQLiteAPI.getTranslate(reply.isEmpty() ? "The server cannot be reached." : "Wrong user name or password.", Jalbevik.lang));
            return false;
        }
        StartupThread.account(account);
        // Only an accepted token replaces the saved one.
        CommonMethods.writeFile(WebServiceAPI.userInfoFile, token);
        // Positions used: 0 company id, 1 displayed user name, 2 user type, 3 company, 4 company
        // type, 5 user id.
        FrmUsersAndPermissions.companyid = account[0];
        FrmUsersAndPermissions.usertype = account[2];
        FrmUsersAndPermissions.company = account[3];
        FrmUsersAndPermissions.companytype = account[4];
        FrmUsersAndPermissions.userid = account[5];
        if (!workbookname.isEmpty()) {
            new ExcelAPI().callExcelLoginStatusMacro(workbookname, addinname, account[2]);
        }
        FrmUsersAndPermissions.removetabs();
        // Non-admins get the Accounts tabs, admins of a vendor company get all tabs, and other
        // admins get the admin tabs.
        if (!account[2].equals("admin")) {
            FrmUsersAndPermissions.addAccountstabs();
        } else if (account[4].equals("vendor")) {
            FrmUsersAndPermissions.addalltabs();
        } else {
            FrmUsersAndPermissions.addtabs();
        }
        userField.setText(account[1]);
        // The password is cleared once it is accepted; the name field shows the name the server
        // returned.
        passwordField.setText("");
        loggedIn = true;
        loginButton.setText(SQLiteAPI.getTranslate("Logout", Jalbevik.lang));
        messageLabel.setText(SQLiteAPI.getTranslate("Logged in", Jalbevik.lang) + ": " + account[1] + ", " + account[3]);
        return true;
    }

    void logout() {
        FrmUsersAndPermissions.removetabs();
        FrmUsersAndPermissions.userid = "";
        loggedIn = false;
        loginButton.setText(SQLiteAPI.getTranslate("Login", Jalbevik.lang));
        messageLabel.setText(SQLiteAPI.getTranslate("Logged out", Jalbevik.lang));
    }
}
