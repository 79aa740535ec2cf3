package jalbevik;

/** Message-queue client of the Excel helpers. */
class MQClient extends Thread {

    MQClient(String request, boolean wait) {
    }
}
