// Stand-in for the embedded Chromium browser (JxBrowser). No browser engine runs here: pages are not
// loaded or rendered, and a document has no elements.
package com.teamdev.jxbrowser.chromium.dom;

import java.util.ArrayList;
import java.util.List;

public class DOMDocument {

    public List<DOMElement> findElements(By by) {
        return new ArrayList<>();
    }
}
