package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** OK of a MsgBox: closes the message; the caller decides what follows. */
class JalbevikActionListener implements ActionListener {
    private MsgBox msgBox;

    JalbevikActionListener(MsgBox msgBox, JDialog owner) {
        this.msgBox = msgBox;
    }

    public void actionPerformed(ActionEvent e) {
        msgBox.dispose();
    }
}
