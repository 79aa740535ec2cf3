package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The " X " of a ValueBox2: closes it without values. */
class ValueBox2CloseListener extends MouseAdapter {
    private final ValueBox2 box;

    ValueBox2CloseListener(ValueBox2 box) {
        this.box = box;
    }

    public void mouseClicked(MouseEvent e) {
        box.upperSpinner = null;
        box.dialogOwner.dispose();
    }
}
