package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves a ValueBox2 by where it was grabbed. */
class DialogDragListener2 extends MouseMotionAdapter {
    private final ValueBox2 box;

    DialogDragListener2(ValueBox2 box) {
        this.box = box;
    }

    public void mouseDragged(MouseEvent e) {
        box.dialogOwner.setLocation(e.getXOnScreen() - box.dragOffsetX, e.getYOnScreen() - box.dragOffsetY);
    }
}
