package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the progress of a running ExcelAPI job in the download window. */
class ApiPollAction implements ActionListener {
    private final ExcelAPI api;

    ApiPollAction(ExcelAPI api) {
        this.api = api;
    }

    public void actionPerformed(ActionEvent e) {
        ExcelDownload.progressBar.setIndeterminate(api.total == 0);
        ExcelDownload.progressBar.setMaximum(api.total);
        ExcelDownload.progressBar.setValue(api.done);
        ExcelDownload.outText.setText(api.done + " / " + api.total + "  " + api.current);
    }
}
