package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/** The " X " of an EditBox: closes it, saving nothing. */
class EditBoxCloseListener extends MouseAdapter {
    private final EditBox box;

    EditBoxCloseListener(EditBox box, JDialog frame) {
        this.box = box;
    }

    public void mouseClicked(MouseEvent e) {
        box.dialog.dispose();
    }
}
