package jalbevik;

import javax.swing.JPanel;

/** Tab of the users and permissions form. */
class PanelCompanyMain extends JPanel {

    PanelCompanyMain(FrmUsersAndPermissions form) {
    }
}
