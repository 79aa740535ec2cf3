package jalbevik;

/** Registers the RTD server and keeps it running. */
class RTDRegistrationThread extends Thread {

    public void run() {
        RTDServerRegistration.rtdstart();
    }
}
