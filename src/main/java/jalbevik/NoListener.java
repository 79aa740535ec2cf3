/*
 * Records No as the QuestionBox answer and closes the box.
 */
package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** No of a QuestionBox. */
class NoListener implements ActionListener {
    private QuestionBox box;

    NoListener(QuestionBox box, JDialog parent, boolean undecorated) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        // The answer goes into the static QuestionBox.sel before dispose.
        QuestionBox.sel = "No";
        box.dispose();
    }
}
