package jalbevik;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Reloads the accounts list when its tab is chosen. */
class TabChangeListener implements ChangeListener {

    TabChangeListener(FrmUsersAndPermissions form) {
    }

    public void stateChanged(ChangeEvent e) {
        if (FrmUsersAndPermissions.tabbedPane.getSelectedComponent() instanceof PanelAccountMain) {
            PanelAccountMain.loadlist();
        }
    }
}
