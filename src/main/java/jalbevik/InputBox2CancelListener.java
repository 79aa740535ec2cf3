/*
 * Cancel leaves textArea1 null after the box closes, while OK leaves it set, so the two outcomes
 * differ in that field.
 */
package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** Cancel of an InputBox2: closes it without texts. */
class InputBox2CancelListener implements ActionListener {
    private final InputBox2 box;

    InputBox2CancelListener(InputBox2 box, JDialog parent) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        box.textArea1 = null;
        box.dispose();
    }
}
