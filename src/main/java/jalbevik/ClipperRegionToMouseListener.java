package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double-click on the Region To list chooses all its regions, or, when all are chosen, none. */
class ClipperRegionToMouseListener extends MouseAdapter {
    private final FrmClipper form;

    ClipperRegionToMouseListener(FrmClipper form) {
        this.form = form;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            ClipperRegionFromMouseListener.toggleAll(form.regionToList);
        }
    }
}
