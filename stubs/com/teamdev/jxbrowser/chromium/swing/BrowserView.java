// Stand-in for the embedded Chromium browser (JxBrowser); see Browser.
package com.teamdev.jxbrowser.chromium.swing;

import javax.swing.JPanel;

import com.teamdev.jxbrowser.chromium.Browser;

public class BrowserView extends JPanel {

    public BrowserView(Browser browser) {
    }
}
