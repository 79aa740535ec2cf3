/*
 * Registered as mouse and mouse-motion listener on each component, this class shows a resize
 * cursor near the edges and resizes on drag. Pressing on an edge records the edge bits, the start
 * bounds and the screen point. Each drag then recomputes the bounds from that start, so the size
 * follows the total movement instead of adding up steps. Releasing ends the resize.
 */
package jalbevik;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Lets undecorated windows be resized by dragging their edges, in steps of the snap size. */
public class ComponentResizer extends MouseAdapter {
    /**
     * Width in pixels of the band inside the component's border where a press starts a resize.
     */
    private static final int EDGE = 5;
    /**
     * Drags from the west or north edge can't shrink the component below this, and the east and
     * south clamps use it too.
     */
    private Dimension minimumSize = new Dimension(10, 10);
    private Dimension snapSize = new Dimension(1, 1);
    private int direction;
    private Rectangle startBounds;
    private int startX;
    private int startY;

    public void setMinimumSize(Dimension minimumSize) {
        this.minimumSize = minimumSize;
    }

    public void setSnapSize(Dimension snapSize) {
        this.snapSize = snapSize;
    }

    public void registerComponent(Component... components) {
        for (Component c : components) {
            c.addMouseListener(this);
            c.addMouseMotionListener(this);
        }
    }

    /** Bits 1 west, 2 east, 4 north, 8 south of the edges the point is on. */
    private static int edges(Component c, int x, int y) {
        // A point near two edges sets both bits: the top-left corner gives 1|4 = 5.
        return (x < EDGE ? 1 : 0) | (x >= c.getWidth() - EDGE ? 2 : 0) | (y < EDGE ? 4 : 0) | (y >= c.getHeight() - EDGE ? 8 : 0);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        int d = edges(e.getComponent(), e.getX(), e.getY());
        // Indexed by the edge bits: 5 is NW, 6 NE, 9 SW, 10 SE. A 3 (west and east at once, on a
        // very narrow component) gets the default cursor, and so does any value past 10.
        int[] cursors = {Cursor.DEFAULT_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, 0, Cursor.N_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR,
            Cursor.NE_RESIZE_CURSOR, 0, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR};
        e.getComponent().setCursor(Cursor.getPredefinedCursor(d < cursors.length ? cursors[d] : Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // While a resize runs the cursor is kept, even when a fast drag leaves the component.
        if (startBounds == null) {
            e.getComponent().setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        direction = edges(e.getComponent(), e.getX(), e.getY());
        // null marks a press away from the edges, and mouseDragged then ignores the drag.
        startBounds = direction == 0 ? null : e.getComponent().getBounds();
        // Screen coordinates, because moving the west or north edge moves the component under the
        // pointer.
        startX = e.getXOnScreen();
        startY = e.getYOnScreen();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        startBounds = null;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (startBounds == null) {
            return;
        }
        // Integer division snaps the move toward zero: with a snap width of 10, a move of 27 gives
        // 20 and -27 gives -20.
        int dx = (e.getXOnScreen() - startX) / snapSize.width * snapSize.width;
        int dy = (e.getYOnScreen() - startY) / snapSize.height * snapSize.height;
        Rectangle b = new Rectangle(startBounds);
        if ((direction & 1) != 0) {
            // Caps the move so the width stays at the minimum or above: width 100, minimum 10 and
            // dx 95 give dx 90, x moved by 90 and width 10.
            dx = Math.min(dx, b.width - minimumSize.width);
            b.x += dx;
            b.width -= dx;
        }
        if ((direction & 2) != 0) {
            b.width = Math.max(minimumSize.width, b.width + dx);
        }
        if ((direction & 4) != 0) {
            dy = Math.min(dy, b.height - minimumSize.height);
            b.y += dy;
            b.height -= dy;
        }
        if ((direction & 8) != 0) {
            b.height = Math.max(minimumSize.height, b.height + dy);
        }
        e.getComponent().setBounds(b);
        // Lays out the children again at the new size.
        e.getComponent().validate();
    }
}
