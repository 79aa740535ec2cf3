package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** OK of a ListSelect: closes it, keeping the selection. */
class ListSelectOkListener implements ActionListener {
    private final ListSelect box;

    ListSelectOkListener(ListSelect box, JDialog dialog) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.dialog.dispose();
    }
}
