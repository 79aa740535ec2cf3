package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/** A double-click on an item of a ListSelect chooses it. */
class ListSelectItemListener extends MouseAdapter {
    private final ListSelect box;

    ListSelectItemListener(ListSelect box, JDialog dialog) {
        this.box = box;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && box.list.getSelectedIndex() >= 0) {
            box.dialog.dispose();
        }
    }
}
