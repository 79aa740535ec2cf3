/*
 * Moves the browser window while its title bar is dragged, using the grab point the panel's press
 * handler stores in pX and pY.
 */
package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JFrame;

/** Dragging the title bar moves the browser window. */
class BrowserDragListener extends MouseMotionAdapter {
    private BrowserPanel panel;
    private JFrame frame;

    BrowserDragListener(BrowserPanel panel, JFrame frame) {
        this.panel = panel;
        this.frame = frame;
    }

    public void mouseDragged(MouseEvent e) {
        // This passes how far the pointer has moved from the grab point: grabbed at (40,10) and
        // dragged to (45,12) gives (5,2).
        ClipperDataApp.setLocations(frame, e.getX() - panel.pX, e.getY() - panel.pY);
    }
}
