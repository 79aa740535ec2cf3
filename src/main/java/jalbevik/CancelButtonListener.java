package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel of a ValueBox: closes it without a value. */
class CancelButtonListener implements ActionListener {
    private final ValueBox box;

    CancelButtonListener(ValueBox box) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.valueSpinner = null;
        box.dialogOwner.dispose();
    }
}
