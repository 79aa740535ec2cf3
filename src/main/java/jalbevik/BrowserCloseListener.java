/*
 * Closes the browser window when its close label is double-clicked.
 */
package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/** A double-click on X closes the browser window. */
class BrowserCloseListener extends MouseAdapter {
    private JFrame frame;

    BrowserCloseListener(BrowserPanel panel, JFrame frame) {
        this.frame = frame;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            // Dropping the frame from the app's window list before dispose keeps the list from
            // holding a closed window.
            ClipperDataApp.frames.remove(frame);
            frame.dispose();
        }
    }
}
