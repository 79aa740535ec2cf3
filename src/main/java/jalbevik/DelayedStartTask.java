package jalbevik;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;

/**
 * Starts the desktop program's background services once the start has logged in: the live
 * connection, the live chart and live table lists, the catalogue, function and permission group
 * trees, and the check every minute that no other machine has logged in to the account since.
 */
class DelayedStartTask extends TimerTask {

    public void run() {
        new WebSocketAPI().start();
        new LiveTreeLoader().start();
        new LiveTableThread().start();
        new HistoryUpdateThread().start();
        new TreeModelThread().start();
        new GroupModelThread().start();
        JDialog dialog = new JDialog();
        dialog.setLocation(CommonMethods.getMonitorPoint(100, 100));
        new Timer(true).schedule(new TimerTask() {
            public void run() {
                new CheckLoginThread(dialog).start();
            }
        }, 0, 60000);
    }
}
