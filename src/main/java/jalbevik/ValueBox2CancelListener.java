package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel of a ValueBox2: closes it without values. */
class ValueBox2CancelListener implements ActionListener {
    private final ValueBox2 box;

    ValueBox2CancelListener(ValueBox2 box) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.upperSpinner = null;
        box.dialogOwner.dispose();
    }
}
