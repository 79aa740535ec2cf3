// Stand-in for the embedded Chromium browser (JxBrowser); see Browser.
package com.teamdev.jxbrowser.chromium;

public interface PopupHandler {
    PopupContainer handlePopup(PopupParams params);
}
