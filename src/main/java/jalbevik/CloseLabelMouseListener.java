package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The " X " of a DialogPanel closes its dialog. */
class CloseLabelMouseListener extends MouseAdapter {
    private DialogPanel panel;

    CloseLabelMouseListener(DialogPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent e) {
        panel.close();
    }
}
