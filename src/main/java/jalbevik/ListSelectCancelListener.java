package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** Cancel of a ListSelect: closes it without a selection. */
class ListSelectCancelListener implements ActionListener {
    private final ListSelect box;

    ListSelectCancelListener(ListSelect box, JDialog dialog) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.list.clearSelection();
        box.dialog.dispose();
    }
}
