package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/** The " X " of an InputBox2: closes it without texts. */
class InputBox2CloseListener extends MouseAdapter {
    private final InputBox2 box;

    InputBox2CloseListener(InputBox2 box, JDialog parent) {
        this.box = box;
    }

    public void mouseClicked(MouseEvent e) {
        box.textArea1 = null;
        box.dispose();
    }
}
