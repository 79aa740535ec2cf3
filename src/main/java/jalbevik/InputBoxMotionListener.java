/*
 * Keeps the grabbed point under the pointer by subtracting the offset that InputBoxMouseListener
 * stored on press, so that listener must have run first.
 */
package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves an InputBox by where it was grabbed. */
class InputBoxMotionListener extends MouseMotionAdapter {
    private final InputBox box;

    InputBoxMotionListener(InputBox box) {
        this.box = box;
    }

    public void mouseDragged(MouseEvent e) {
        box.setLocation(e.getXOnScreen() - box.dragOffsetX, e.getYOnScreen() - box.dragOffsetY);
    }
}
