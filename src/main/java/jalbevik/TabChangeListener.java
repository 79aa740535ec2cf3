/*
 * On a tab switch, reloads the chosen panel: the account list through the static
 * PanelAccountMain.loadlist, a permission panel through its own load; other tabs are left as they
 * are.
 */
package jalbevik;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Reloads the list of the tab chosen. */
class TabChangeListener implements ChangeListener {

    /**
     * The form is not kept; the tabbed pane is read from a static field.
     */
    TabChangeListener(FrmUsersAndPermissions form) {
    }

    public void stateChanged(ChangeEvent e) {
        if (FrmUsersAndPermissions.tabbedPane.getSelectedComponent() instanceof PanelAccountMain) {
            PanelAccountMain.loadlist();
        } else if (FrmUsersAndPermissions.tabbedPane.getSelectedComponent() instanceof PermissionPanel) {
            ((PermissionPanel) FrmUsersAndPermissions.tabbedPane.getSelectedComponent()).load();
        }
    }
}
