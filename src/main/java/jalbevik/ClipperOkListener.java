package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK of a FrmClipper: puts its clipper(...) call at the caret of the formula and closes it. */
class ClipperOkListener implements ActionListener {
    private final FrmClipper form;

    ClipperOkListener(FrmClipper form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent e) {
        form.insertFormula();
        form.dialog.dispose();
    }
}
