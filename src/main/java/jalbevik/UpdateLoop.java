package jalbevik;

/** Refreshes the RTD server's topics every second until the server terminates. */
class UpdateLoop implements Runnable {
    private final RTD_CS server;

    UpdateLoop(RTD_CS server) {
        this.server = server;
    }

    public void run() {
        while (!server.terminate) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            server.updateServerData();
        }
    }
}
