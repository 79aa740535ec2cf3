package jalbevik;

/** On Windows, brings an already running desktop program to the front and ends this one. */
class WindowsCheckThread extends Thread {

    public void run() {
        if (GetHWND.GetWindowHandle(Desktop.TITLE, "SunAwtFrame") != null) {
            System.exit(0);
        }
    }
}
