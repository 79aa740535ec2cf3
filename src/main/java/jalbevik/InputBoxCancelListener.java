package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** Cancel of an InputBox: closes it without a text. */
class InputBoxCancelListener implements ActionListener {
    private final InputBox box;

    InputBoxCancelListener(InputBox box, JDialog parent) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.textArea = null;
        box.dispose();
    }
}
