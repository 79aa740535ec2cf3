package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK of a ValueBox2: closes it, keeping the values. */
class OkButtonListener2 implements ActionListener {
    private final ValueBox2 box;

    OkButtonListener2(ValueBox2 box) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.dialogOwner.dispose();
    }
}
