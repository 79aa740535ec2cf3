/*
 * Handles JxBrowser popup requests by returning a new ChromiumPopupContainer built around this
 * handler for each request. The map passed to the constructor is not stored.
 */
package jalbevik;

import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupHandler;
import com.teamdev.jxbrowser.chromium.PopupParams;

final class PopupContainerProvider implements PopupHandler {

    PopupContainerProvider(ClipperDataMap map) {
    }

    @Override
    public PopupContainer handlePopup(PopupParams popupParams) {
        return new ChromiumPopupContainer(this);
    }
}
