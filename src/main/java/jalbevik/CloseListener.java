package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/** Close of a tab of the users and permissions form ends the form, a helper process the Excel add-in started. */
class CloseListener implements ActionListener {

    CloseListener(JPanel panel) {
    }

    public void actionPerformed(ActionEvent e) {
        FrmUsersAndPermissions.f.dispose();
        System.exit(0);
    }
}
