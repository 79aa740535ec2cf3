/*
 * On press, stores the pointer's offset from the box's corner; for example, pressing at screen x
 * 150 on a box at x 100 stores 50.
 */
package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where an InputBox2 was grabbed. */
class InputBox2MouseListener extends MouseAdapter {
    private final InputBox2 box;

    InputBox2MouseListener(InputBox2 box) {
        this.box = box;
    }

    public void mousePressed(MouseEvent e) {
        box.dragOffsetX = e.getXOnScreen() - box.getX();
        box.dragOffsetY = e.getYOnScreen() - box.getY();
    }
}
