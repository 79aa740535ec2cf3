package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where a SaveBox was grabbed, for SaveBoxMotionListener. */
class SaveBoxMouseListener extends MouseAdapter {
    private SaveBox box;

    SaveBoxMouseListener(SaveBox box) {
        this.box = box;
    }

    public void mousePressed(MouseEvent e) {
        box.dragOffsetX = e.getX();
        box.dragOffsetY = e.getY();
    }
}
