package jalbevik;

import javax.swing.JLabel;

/** The close button of a browser window's title bar. */
class BrowserCloseLabel extends JLabel {

    BrowserCloseLabel(BrowserPanel panel, String text) {
        super(text);
    }
}
