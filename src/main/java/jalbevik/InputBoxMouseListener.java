/*
 * On press, stores the pointer's offset from the box's corner; for example, pressing at screen x
 * 150 on a box at x 100 stores 50.
 */
package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where an InputBox was grabbed. */
class InputBoxMouseListener extends MouseAdapter {
    private final InputBox box;

    InputBoxMouseListener(InputBox box) {
        this.box = box;
    }

    public void mousePressed(MouseEvent e) {
        box.dragOffsetX = e.getXOnScreen() - box.getX();
        box.dragOffsetY = e.getYOnScreen() - box.getY();
    }
}
