// Stand-in for the embedded Chromium browser (JxBrowser); see Browser.
package com.teamdev.jxbrowser.chromium.dom;

public class By {
    final String tag;

    private By(String tag) {
        this.tag = tag;
    }

    public static By tagName(String tag) {
        return new By(tag);
    }
}
