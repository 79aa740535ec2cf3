/*
 * Stores, on each press, the cursor's distance from the ListSelect dialog's top-left corner in the
 * box's dragOffset fields, which ListSelectMotionListener reads.
 */
package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where a ListSelect was grabbed. */
class ListSelectMouseListener extends MouseAdapter {
    private final ListSelect box;

    ListSelectMouseListener(ListSelect box) {
        this.box = box;
    }

    public void mousePressed(MouseEvent e) {
        // Both values are screen coordinates: cursor 300 and dialog 290 give an offset of 10.
        box.dragOffsetX = e.getXOnScreen() - box.dialog.getX();
        box.dragOffsetY = e.getYOnScreen() - box.dialog.getY();
    }
}
