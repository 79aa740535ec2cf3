package jalbevik;

import javax.swing.JPanel;

/** Tab of the users and permissions form. */
class PanelPermissionGroupMain extends JPanel {

    PanelPermissionGroupMain(FrmUsersAndPermissions form) {
    }
}
