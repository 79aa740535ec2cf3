// Stand-in for the embedded Chromium browser (JxBrowser); see Browser.
package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

public interface PopupContainer {
    void insertBrowser(Browser browser, Rectangle initialBounds);
}
