/*
 * While an EditBox is dragged, places its dialog at the pointer's screen position minus the
 * offsets EditBoxMouseListener stored on press.
 */
package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves an EditBox by where it was grabbed. */
class EditBoxMotionListener extends MouseMotionAdapter {
    private final EditBox box;

    EditBoxMotionListener(EditBox box) {
        this.box = box;
    }

    public void mouseDragged(MouseEvent e) {
        box.dialog.setLocation(e.getXOnScreen() - box.dragOffsetX, e.getYOnScreen() - box.dragOffsetY);
    }
}
