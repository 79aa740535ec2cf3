package jalbevik;

import java.util.TimerTask;

/** Ends the Eikon connector of a TRThread that has not answered in time, so its read returns. */
class ProcessKillTask extends TimerTask {
    private TRThread thread;

    ProcessKillTask(TRThread thread) {
        this.thread = thread;
    }

    public void run() {
        if (thread.line == null && thread.p != null) {
            thread.p.destroyForcibly();
        }
    }
}
