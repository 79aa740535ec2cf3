/*
 * Wraps a Chromium browser in a Swing window and shows it. It is a Runnable, so all of its Swing
 * work runs on whatever thread the caller schedules it on. run() puts the browser view inside a
 * MaximisablePanel, which becomes the frame's content. It then registers the frame in
 * ClipperDataApp.frames and attaches a ComponentResizer. Position and size are both derived from
 * ClipperDataMap.scale.
 */
package jalbevik;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JFrame;

/**
 * Creates and shows a borderless, resizable utility frame hosting a browser view.
 */
final class BrowserFrameRunnable implements Runnable {

    private final Browser browser;
    private final Rectangle bounds;

    BrowserFrameRunnable(ChromiumPopupContainer popupContainer, final Browser browser, Rectangle bounds) {
  		this.browser = browser;
 		this.bounds = bounds;
    }

    @Override
    public final void run() {
        JFrame frame;

        BrowserView browserView = new BrowserView(browser);
        // The preferred size only feeds pack(); the explicit setSize further down then replaces it
        // with 800x600 scaled.
        browserView.setPreferredSize(bounds.getSize());

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();	 
        frame = new JFrame(gs[0].getDefaultConfiguration());
        ClipperDataApp.frames.add(frame);
        ComponentResizer resizer = new ComponentResizer();
        // The minimum is 200x150 logical pixels, so at scale 2 the resizer stops shrinking at
        // 400x300.
        resizer.setMinimumSize(new Dimension((int)(200*ClipperDataMap.scale),(int)(150*ClipperDataMap.scale)));
        resizer.registerComponent(frame);
        resizer.setSnapSize(new Dimension((int)(10*ClipperDataMap.scale),(int)(10*ClipperDataMap.scale)));
        MaximisablePanel panel = new MaximisablePanel(frame,browserView);
        frame.setContentPane(panel);
        frame.setType(Window.Type.UTILITY);
        frame.setUndecorated(true);
        frame.pack();
        Point p = new Point();
        // Only y is scaled, and the 30-pixel offset is scaled with it: a monitor origin y of 0 at
        // scale 1.5 gives y = 45, while x is used unchanged.
        p.setLocation(CommonMethods.getMonitorPoint(0).getX(), (int)((CommonMethods.getMonitorPoint(0).getY()+30.0)*ClipperDataMap.scale));
        frame.setLocation(p);
        frame.setSize((int)(800*ClipperDataMap.scale), (int)(600*ClipperDataMap.scale));
        frame.setVisible(true);
        frame.toFront();
    }
}
