// Stand-in for the embedded Chromium browser (JxBrowser). No browser engine runs here: pages are not
// loaded or rendered, and a document has no elements.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;

public class Browser {
    private String url = "about:blank";

    public void setPopupHandler(PopupHandler handler) {
    }

    public void loadURL(String url) {
        this.url = url;
    }

    public boolean isLoading() {
        return false;
    }

    public String getURL() {
        return url;
    }

    public DOMDocument getDocument() {
        return new DOMDocument();
    }
}
