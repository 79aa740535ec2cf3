// Stand-in for the embedded Chromium browser (JxBrowser). No browser engine runs here: pages are not
// loaded or rendered, and a document has no elements.
package com.teamdev.jxbrowser.chromium.dom;

public class By {

    public static By tagName(String tag) {
        return new By();
    }
}
