package jalbevik;

import javax.swing.JLabel;

/** The enlarge/restore button of a chart's title bar. */
class MaximiseLabel extends JLabel {

    MaximiseLabel(BorderPanel panel, String text) {
        super(text);
    }
}
