/*
 * While dragging, places the box's dialog so the grabbed point stays under the pointer,
 * subtracting the offset stored in the box on press.
 */
package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves a ValueBox2 by where it was grabbed. */
class ValueBox2MotionListener extends MouseMotionAdapter {
    private final ValueBox2 box;

    ValueBox2MotionListener(ValueBox2 box) {
        this.box = box;
    }

    public void mouseDragged(MouseEvent e) {
        box.dialogOwner.setLocation(e.getXOnScreen() - box.dragOffsetX, e.getYOnScreen() - box.dragOffsetY);
    }
}
