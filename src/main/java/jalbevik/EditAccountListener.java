/*
 * Forwards each action event it receives to editAccount of the PanelAccountMain given at
 * construction.
 */
package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditAccountListener implements ActionListener {
    private PanelAccountMain panel;

    EditAccountListener(PanelAccountMain panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.editAccount();
    }
}
