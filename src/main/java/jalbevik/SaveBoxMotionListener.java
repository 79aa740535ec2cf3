/*
 * While dragging, puts the dialog at the pointer's screen point minus the offset stored on press,
 * so the grabbed point stays under the pointer.
 */
package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves a SaveBox with the mouse. */
class SaveBoxMotionListener extends MouseMotionAdapter {
    private SaveBox box;

    SaveBoxMotionListener(SaveBox box) {
        this.box = box;
    }

    public void mouseDragged(MouseEvent e) {
        box.dialog.setLocation(e.getXOnScreen() - box.dragOffsetX, e.getYOnScreen() - box.dragOffsetY);
    }
}
