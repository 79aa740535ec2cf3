package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

/** OK of a ValueBox: closes it, keeping the value shown, a typed one too. */
class ValueBoxOkListener implements ActionListener {
    private final ValueBox box;

    ValueBoxOkListener(ValueBox box) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            box.valueSpinner.commitEdit();
        } catch (ParseException ex) {
        }
        box.dialogOwner.dispose();
    }
}
