package jalbevik;

/** Tells Excel that the RTD server has new values. */
class UpdateNotifier implements Runnable {
    private final RTD_CS server;

    UpdateNotifier(RTD_CS server) {
        this.server = server;
    }

    public void run() {
        server.updateEvent.updateNotify();
    }
}
