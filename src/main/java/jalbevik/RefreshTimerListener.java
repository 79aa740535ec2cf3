/*
 * Reloads the PanelAccountMain list on each timer tick through the static loadlist.
 */
package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTimerListener implements ActionListener {

    RefreshTimerListener(PanelAccountMain panel) {
    }

    public void actionPerformed(ActionEvent e) {
        PanelAccountMain.loadlist();
    }
}
