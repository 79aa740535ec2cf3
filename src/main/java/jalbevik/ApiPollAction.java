package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Polls a running ExcelAPI job for the download window. */
class ApiPollAction implements ActionListener {

    ApiPollAction(ExcelAPI api) {
    }

    public void actionPerformed(ActionEvent e) {
    }
}
