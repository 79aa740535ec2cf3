package jalbevik;

import java.util.TimerTask;

/** Ends the Eikon connector of a TRThread that has not answered a retry in time, so its read returns. */
class RetryKillTask extends TimerTask {
    private TRThread thread;

    RetryKillTask(TRThread thread) {
        this.thread = thread;
    }

    public void run() {
        if (thread.line == null && thread.p != null) {
            thread.p.destroyForcibly();
        }
    }
}
