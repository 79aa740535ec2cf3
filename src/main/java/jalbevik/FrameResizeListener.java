package jalbevik;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Moving or resizing a chart changes its dashboard. */
class FrameResizeListener extends ComponentAdapter {
    private ChartThread thread;
    /** The bounds the chart was loaded with, or last changed to. */
    Rectangle known;

    FrameResizeListener(ChartThread thread) {
        this.thread = thread;
    }

    public void componentResized(ComponentEvent e) {
        Rectangle bounds = e.getComponent().getBounds();
        if (!bounds.equals(known)) {
            known = bounds;
            Desktop.setChanged(thread.viewMode);
        }
    }

    public void componentMoved(ComponentEvent e) {
        componentResized(e);
    }
}
