/*
 * On mouse press, stores in the TableBox the pointer's screen offset from its top-left, which
 * DragListener subtracts while dragging to move it.
 */
package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where a TableBox was grabbed. */
class DragStartListener extends MouseAdapter {
    private final TableBox box;

    DragStartListener(TableBox box) {
        this.box = box;
    }

    public void mousePressed(MouseEvent e) {
        box.dragOffsetX = e.getXOnScreen() - box.getX();
        box.dragOffsetY = e.getYOnScreen() - box.getY();
    }
}
