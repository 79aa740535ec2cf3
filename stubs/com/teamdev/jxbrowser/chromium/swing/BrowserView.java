// Stand-in for the embedded Chromium browser (JxBrowser). No browser engine runs here: pages are not
// loaded or rendered, and a document has no elements.
package com.teamdev.jxbrowser.chromium.swing;

import javax.swing.JPanel;

import com.teamdev.jxbrowser.chromium.Browser;

public class BrowserView extends JPanel {

    public BrowserView(Browser browser) {
    }
}
