package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves a TableBox by where it was grabbed. */
class DragListener extends MouseMotionAdapter {
    private final TableBox box;

    DragListener(TableBox box) {
        this.box = box;
    }

    public void mouseDragged(MouseEvent e) {
        box.setLocation(e.getXOnScreen() - box.dragOffsetX, e.getYOnScreen() - box.dragOffsetY);
    }
}
