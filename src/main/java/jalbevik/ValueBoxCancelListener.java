package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel of a ValueBox: closes it without a value. */
class ValueBoxCancelListener implements ActionListener {
    private final ValueBox box;

    ValueBoxCancelListener(ValueBox box) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.valueSpinner = null;
        box.dialogOwner.dispose();
    }
}
