package jalbevik;

import java.util.TimerTask;

/** Starts the desktop program's background services once the start has logged in. */
class DelayedStartTask extends TimerTask {

    public void run() {
    }
}
