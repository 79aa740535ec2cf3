/*
 * On press, stores in the EditBox the pointer's offset from its dialog's top-left, which
 * EditBoxMotionListener subtracts while dragging the dialog.
 */
package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where an EditBox was grabbed. */
class EditBoxMouseListener extends MouseAdapter {
    private final EditBox box;

    EditBoxMouseListener(EditBox box) {
        this.box = box;
    }

    public void mousePressed(MouseEvent e) {
        box.dragOffsetX = e.getXOnScreen() - box.dialog.getX();
        box.dragOffsetY = e.getYOnScreen() - box.dialog.getY();
    }
}
