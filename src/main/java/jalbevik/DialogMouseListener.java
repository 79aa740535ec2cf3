package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/** Remembers where a DialogPanel title bar was grabbed, relative to its dialog. */
class DialogMouseListener extends MouseAdapter {
    private DialogPanel panel;
    private JDialog dialog;

    DialogMouseListener(DialogPanel panel, JDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    public void mousePressed(MouseEvent e) {
        panel.dragOffsetX = e.getXOnScreen() - dialog.getX();
        panel.dragOffsetY = e.getYOnScreen() - dialog.getY();
    }
}
