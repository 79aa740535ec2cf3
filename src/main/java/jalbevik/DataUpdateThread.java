package jalbevik;

/** The RTD process's data: it logs in as the desktop program does and opens the live connection. */
class DataUpdateThread extends Thread {

    public void run() {
        StartupThread.login();
        new WebSocketAPI().start();
    }
}
