// Stand-in for the embedded Chromium browser (JxBrowser). No browser engine runs here: pages are not
// loaded or rendered, and a document has no elements.
package com.teamdev.jxbrowser.chromium.dom;

public interface DOMElement {
    String getAttribute(String name);

    void setAttribute(String name, String value);

    void click();
}
