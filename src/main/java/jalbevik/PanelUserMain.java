package jalbevik;

import javax.swing.JPanel;

/** Tab of the users and permissions form. */
class PanelUserMain extends JPanel {

    PanelUserMain(FrmUsersAndPermissions form) {
    }
}
