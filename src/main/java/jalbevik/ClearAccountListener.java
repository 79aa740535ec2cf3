/*
 * Hands the action to the given account panel's clearAccount, reading nothing from the event.
 */
package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAccountListener implements ActionListener {
    private PanelAccountMain panel;

    ClearAccountListener(PanelAccountMain panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.clearAccount();
    }
}
