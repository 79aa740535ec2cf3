package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** OK of an InputBox2: closes it, keeping the texts. */
class InputBox2OkListener implements ActionListener {
    private final InputBox2 box;

    InputBox2OkListener(InputBox2 box, JDialog parent) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.dispose();
    }
}
