/*
 * Moves a MsgBox's dialog as it is dragged, keeping the grabbed point under the pointer by
 * subtracting the MsgBox's stored offsets.
 */
package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves a MsgBox with the mouse. */
class DragHandler extends MouseMotionAdapter {
    private MsgBox msgBox;

    DragHandler(MsgBox msgBox) {
        this.msgBox = msgBox;
    }

    public void mouseDragged(MouseEvent e) {
        msgBox.selfDialog.setLocation(e.getXOnScreen() - msgBox.dragOffsetX, e.getYOnScreen() - msgBox.dragOffsetY);
    }
}
