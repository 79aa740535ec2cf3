/*
 * Shows the account menu on a right-click, selecting the row under the pointer first so the menu
 * acts on that account.
 */
package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A right-click on an account selects its row and shows the account menu. */
class AccountTableMouseListener extends MouseAdapter {
    private PanelAccountMain panel;

    AccountTableMouseListener(PanelAccountMain panel) {
        this.panel = panel;
    }

    /**
     * The platform decides whether the press or the release is the popup trigger, so both events
     * go through popup.
     */
    public void mousePressed(MouseEvent e) {
        popup(e);
    }

    public void mouseReleased(MouseEvent e) {
        popup(e);
    }

    private void popup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int row = PanelAccountMain.accountTable.rowAtPoint(e.getPoint());
            // A click below the last row gives -1, so the selection stays as it was but the menu
            // still opens.
            if (row >= 0) {
                PanelAccountMain.accountTable.setRowSelectionInterval(row, row);
            }
            PanelAccountMain.showPopupMenu(panel, e);
        }
    }
}
