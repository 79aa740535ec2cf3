package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where a SaveBox was grabbed, for DialogMotionListener. */
class DialogMouseListener3 extends MouseAdapter {
    private SaveBox box;

    DialogMouseListener3(SaveBox box) {
        this.box = box;
    }

    public void mousePressed(MouseEvent e) {
        box.dragOffsetX = e.getX();
        box.dragOffsetY = e.getY();
    }
}
