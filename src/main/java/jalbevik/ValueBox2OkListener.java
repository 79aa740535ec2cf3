package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JSpinner;

/** OK of a ValueBox2: closes it, keeping the values shown, typed ones too. */
class ValueBox2OkListener implements ActionListener {
    private final ValueBox2 box;

    ValueBox2OkListener(ValueBox2 box) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        for (JSpinner spinner : new JSpinner[] {box.upperSpinner, box.lowerSpinner}) {
            try {
                spinner.commitEdit();
            } catch (ParseException ex) {
            }
        }
        box.dialogOwner.dispose();
    }
}
