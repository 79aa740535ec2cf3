package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/** A double-click on the Region From list chooses all its regions, or, when all are chosen, none. */
class ClipperRegionFromMouseListener extends MouseAdapter {
    private final FrmClipper form;

    ClipperRegionFromMouseListener(FrmClipper form) {
        this.form = form;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            toggleAll(form.regionFromList);
        }
    }

    /** Chooses all the regions of a list, or, when all are chosen, none. */
    static void toggleAll(JList list) {
        if (list.getSelectedIndices().length == list.getModel().getSize()) {
            list.clearSelection();
        } else {
            list.setSelectionInterval(0, list.getModel().getSize() - 1);
        }
    }
}
