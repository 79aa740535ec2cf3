package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The " X " of a ValueBox: closes it without a value. */
class ValueBoxCloseListener extends MouseAdapter {
    private final ValueBox box;

    ValueBoxCloseListener(ValueBox box) {
        this.box = box;
    }

    public void mouseClicked(MouseEvent e) {
        box.valueSpinner = null;
        box.dialogOwner.dispose();
    }
}
