package jalbevik;

import javax.swing.JPanel;

/** User Login tab of the users and permissions form. */
class PanelLogin extends JPanel {

    PanelLogin(FrmUsersAndPermissions form, String workbook, String addin) {
    }
}
