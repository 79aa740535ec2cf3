package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Close of the accounts tab ends the form, a helper process the Excel add-in started. */
class CloseListener implements ActionListener {

    CloseListener(PanelAccountMain panel) {
    }

    public void actionPerformed(ActionEvent e) {
        FrmUsersAndPermissions.f.dispose();
        System.exit(0);
    }
}
