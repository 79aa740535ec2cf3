package jalbevik;

import javax.swing.JLabel;

/** The close button of a chart's title bar. */
class CloseLabel extends JLabel {

    CloseLabel(BorderPanel panel, String text) {
        super(text);
    }
}
