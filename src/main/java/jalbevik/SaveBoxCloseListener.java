package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The " X " of a SaveBox closes it without an answer. */
class SaveBoxCloseListener extends MouseAdapter {
    private SaveBox box;

    SaveBoxCloseListener(SaveBox box) {
        this.box = box;
    }

    public void mouseClicked(MouseEvent e) {
        SaveBox.sel = "";
        box.dialog.dispose();
    }
}
