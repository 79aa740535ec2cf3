package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** OK of a TableBox: stops its page loading and closes it. */
class OkListener implements ActionListener {
    private final TableBox box;

    OkListener(TableBox box, JDialog gui) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.refreshTimer.stop();
        box.dispose();
    }
}
