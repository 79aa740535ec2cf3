package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** OK of an InputBox: closes it, keeping the text. */
class InputBoxOkListener implements ActionListener {
    private final InputBox box;

    InputBoxOkListener(InputBox box, JDialog parent) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.dispose();
    }
}
