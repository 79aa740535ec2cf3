package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel of the company database settings: closes the dialog, keeping nothing. */
class CloudDBCancelListener implements ActionListener {
    private final FrmCloudDB form;

    CloudDBCancelListener(FrmCloudDB form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent e) {
        form.dialog.dispose();
    }
}
