package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/** The " X " of an InputBox: closes it without a text. */
class InputBoxCloseListener extends MouseAdapter {
    private final InputBox box;

    InputBoxCloseListener(InputBox box, JDialog parent) {
        this.box = box;
    }

    public void mouseClicked(MouseEvent e) {
        box.textArea = null;
        box.dispose();
    }
}
