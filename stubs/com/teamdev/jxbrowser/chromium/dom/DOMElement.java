// Stand-in for the embedded Chromium browser (JxBrowser); see Browser.
package com.teamdev.jxbrowser.chromium.dom;

public interface DOMElement {
    String getAttribute(String name);

    void setAttribute(String name, String value);

    void click();
}
