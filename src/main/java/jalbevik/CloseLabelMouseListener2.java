package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The " X " of a ValueBox: closes it without a value. */
class CloseLabelMouseListener2 extends MouseAdapter {
    private final ValueBox box;

    CloseLabelMouseListener2(ValueBox box) {
        this.box = box;
    }

    public void mouseClicked(MouseEvent e) {
        box.valueSpinner = null;
        box.dialogOwner.dispose();
    }
}
