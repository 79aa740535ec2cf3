package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** Cancel of an EditBox: closes it, saving nothing. */
class CancelActionListener implements ActionListener {
    private final EditBox box;

    CancelActionListener(EditBox box, JDialog frame) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.dialog.dispose();
    }
}
