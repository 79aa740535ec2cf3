package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/** Enlarges the browser window to its monitor, or gives it back its size. */
class BrowserMaximiseListener extends MouseAdapter {
    private BrowserPanel panel;
    private JFrame frame;

    BrowserMaximiseListener(BrowserPanel panel, JFrame frame) {
        this.panel = panel;
        this.frame = frame;
    }

    public void mouseClicked(MouseEvent e) {
        ClipperDataApp.maximiseChart2(frame, panel);
    }
}
