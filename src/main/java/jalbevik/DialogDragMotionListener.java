/*
 * Moves the dialog as its DialogPanel title bar is dragged, using the grab offsets
 * DialogMouseListener stores in the panel on press, so the grabbed point stays under the pointer.
 */
package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JDialog;

/** Moves a dialog by its DialogPanel title bar. */
class DialogDragMotionListener extends MouseMotionAdapter {
    private DialogPanel panel;
    private JDialog dialog;

    DialogDragMotionListener(DialogPanel panel, JDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    public void mouseDragged(MouseEvent e) {
        dialog.setLocation(e.getXOnScreen() - panel.dragOffsetX, e.getYOnScreen() - panel.dragOffsetY);
    }
}
