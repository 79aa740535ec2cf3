package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK of the company database settings: saves them and closes the dialog. */
class CloudDBOkListener implements ActionListener {
    private final FrmCloudDB form;

    CloudDBOkListener(FrmCloudDB form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent e) {
        form.saveSettings();
        form.dialog.dispose();
    }
}
