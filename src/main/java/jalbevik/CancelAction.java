package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Cancel Download" ends the download process. */
class CancelAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
