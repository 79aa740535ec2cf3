package jalbevik;

import javax.swing.JLabel;

/** The enlarge/restore button of a browser window's title bar. */
class BrowserMaximiseLabel extends JLabel {

    BrowserMaximiseLabel(BrowserPanel panel, String text) {
        super(text);
    }
}
