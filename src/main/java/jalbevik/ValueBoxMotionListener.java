/*
 * While dragging, places the box's dialog so the grabbed point stays under the pointer,
 * subtracting the offset stored on press.
 */
package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves a ValueBox by where it was grabbed. */
class ValueBoxMotionListener extends MouseMotionAdapter {
    private final ValueBox box;

    ValueBoxMotionListener(ValueBox box) {
        this.box = box;
    }

    public void mouseDragged(MouseEvent e) {
        box.dialogOwner.setLocation(e.getXOnScreen() - box.dragOffsetX, e.getYOnScreen() - box.dragOffsetY);
    }
}
