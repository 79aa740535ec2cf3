package jalbevik;

/** Releases Excel's callback when the RTD server terminates. */
class DisconnectTask implements Runnable {
    private final RTD_CS server;

    DisconnectTask(RTD_CS server) {
        this.server = server;
    }

    public void run() {
        server.updateEvent.release();
    }
}
