package jalbevik;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.PopupContainer;

/** Shows a popup of the ClipperData map in a window of its own. */
final class ChromiumPopupContainer implements PopupContainer {

    ChromiumPopupContainer(PopupContainerProvider provider) {
    }

    public void insertBrowser(Browser browser, Rectangle bounds) {
        SwingUtilities.invokeLater(new BrowserFrameRunnable(this, browser, bounds));
    }
}
