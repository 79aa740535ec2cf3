package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where a MsgBox was grabbed, for DragHandler. */
class MouseHandler extends MouseAdapter {
    private MsgBox msgBox;

    MouseHandler(MsgBox msgBox) {
        this.msgBox = msgBox;
    }

    public void mousePressed(MouseEvent e) {
        msgBox.dragOffsetX = e.getX();
        msgBox.dragOffsetY = e.getY();
    }
}
