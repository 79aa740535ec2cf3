package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/** The " X " of a TableBox: stops its page loading and closes it. */
class TableBoxCloseListener extends MouseAdapter {
    private final TableBox box;

    TableBoxCloseListener(TableBox box, JDialog gui) {
        this.box = box;
    }

    public void mouseClicked(MouseEvent e) {
        box.refreshTimer.stop();
        box.dispose();
    }
}
