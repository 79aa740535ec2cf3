package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK of a ValueBox: closes it, keeping the value. */
class OkButtonListener implements ActionListener {
    private final ValueBox box;

    OkButtonListener(ValueBox box) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.dialogOwner.dispose();
    }
}
