package jalbevik;

import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/** Remembers where the title bar was grabbed; a double-click enlarges or restores the window. */
class BrowserPanelClickListener extends BrowserMaximiseListener {
    private BrowserPanel panel;

    BrowserPanelClickListener(BrowserPanel panel, JFrame frame) {
        super(panel, frame);
        this.panel = panel;
    }

    public void mousePressed(MouseEvent e) {
        panel.pX = e.getX();
        panel.pY = e.getY();
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            super.mouseClicked(e);
        }
    }
}
