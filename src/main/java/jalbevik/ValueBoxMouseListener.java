/*
 * On press, stores the pointer's screen distance from the dialog's corner in the box; pressing at
 * x 500 on a dialog at 420 stores 80.
 */
package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where a ValueBox was grabbed. */
class ValueBoxMouseListener extends MouseAdapter {
    private final ValueBox box;

    ValueBoxMouseListener(ValueBox box) {
        this.box = box;
    }

    public void mousePressed(MouseEvent e) {
        box.dragOffsetX = e.getXOnScreen() - box.dialogOwner.getX();
        box.dragOffsetY = e.getYOnScreen() - box.dialogOwner.getY();
    }
}
