package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel of a FrmClipper: closes it, the formula unchanged. */
class ClipperCancelListener implements ActionListener {
    private final FrmClipper form;

    ClipperCancelListener(FrmClipper form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent e) {
        form.dialog.dispose();
    }
}
