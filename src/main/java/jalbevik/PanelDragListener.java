package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Dragging the title bar moves the chart; with the right button, all charts of its dashboard. */
class PanelDragListener extends MouseMotionAdapter {
    private BorderPanel panel;
    private JFrame frame;

    PanelDragListener(BorderPanel panel, JFrame frame) {
        this.panel = panel;
        this.frame = frame;
    }

    public void mouseDragged(MouseEvent e) {
        int dx = e.getX() - panel.pressX;
        int dy = e.getY() - panel.pressY;
        if (SwingUtilities.isRightMouseButton(e)) {
            Desktop.setLocations(Desktop.dashBoardOf(panel).chartNumber, dx, dy);
        } else {
            frame.setLocation(frame.getX() + dx, frame.getY() + dy);
        }
    }
}
