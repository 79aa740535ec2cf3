package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where an EditBox was grabbed. */
class EditBoxMouseListener extends MouseAdapter {
    private final EditBox box;

    EditBoxMouseListener(EditBox box) {
        this.box = box;
    }

    public void mousePressed(MouseEvent e) {
        box.contentWidth = e.getXOnScreen() - box.dialog.getX();
        box.contentHeight = e.getYOnScreen() - box.dialog.getY();
    }
}
