/*
 * Repositions a ListSelect's dialog on every drag event, in screen coordinates.
 */
package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves a ListSelect by where it was grabbed. */
class ListSelectMotionListener extends MouseMotionAdapter {
    private final ListSelect box;

    ListSelectMotionListener(ListSelect box) {
        this.box = box;
    }

    public void mouseDragged(MouseEvent e) {
        // Subtracting the press offset keeps the grabbed point under the cursor: offset 10 and
        // cursor 300 give 290.
        box.dialog.setLocation(e.getXOnScreen() - box.dragOffsetX, e.getYOnScreen() - box.dragOffsetY);
    }
}
