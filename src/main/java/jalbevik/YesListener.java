/*
 * Sets the static QuestionBox.sel to "Yes", then disposes the box it was built for.
 */
package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** Yes of a QuestionBox. */
class YesListener implements ActionListener {
    private QuestionBox box;

    YesListener(QuestionBox box, JDialog parent, boolean undecorated) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        QuestionBox.sel = "Yes";
        box.dispose();
    }
}
