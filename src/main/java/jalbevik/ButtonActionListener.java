package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An option of a SaveBox: it becomes the answer and the box closes. */
class ButtonActionListener implements ActionListener {
    private SaveBox box;
    private int option;

    ButtonActionListener(SaveBox box, int option) {
        this.box = box;
        this.option = option;
    }

    public void actionPerformed(ActionEvent e) {
        SaveBox.sel = box.buttons[option].getText();
        box.dialog.dispose();
    }
}
