package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/** The " X " of a ListSelect: closes it without a selection. */
class ListSelectCloseListener extends MouseAdapter {
    private final ListSelect box;

    ListSelectCloseListener(ListSelect box, JDialog dialog) {
        this.box = box;
    }

    public void mouseClicked(MouseEvent e) {
        box.list.clearSelection();
        box.dialog.dispose();
    }
}
