/*
 * Keeps the grabbed point under the pointer by subtracting the offset that InputBox2MouseListener
 * stored on press, so that listener must have run first.
 */
package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves an InputBox2 by where it was grabbed. */
class InputBox2MotionListener extends MouseMotionAdapter {
    private final InputBox2 box;

    InputBox2MotionListener(InputBox2 box) {
        this.box = box;
    }

    public void mouseDragged(MouseEvent e) {
        box.setLocation(e.getXOnScreen() - box.dragOffsetX, e.getYOnScreen() - box.dragOffsetY);
    }
}
