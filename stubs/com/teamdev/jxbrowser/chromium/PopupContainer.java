// Stand-in for the embedded Chromium browser (JxBrowser). No browser engine runs here: pages are not
// loaded or rendered, and a document has no elements.
package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

public interface PopupContainer {
    void insertBrowser(Browser browser, Rectangle initialBounds);
}
