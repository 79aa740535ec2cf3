package jalbevik;

/** Asks the web service, on its own thread, for what its request names: "getServers", the servers to use. */
class MQClient extends Thread {
    private final String request;

    MQClient(String request, boolean wait) {
        this.request = request;
    }

    public void run() {
        if (request.equals("getServers")) {
            WebServiceAPI.getFirstURL();
            WebServiceAPI.getFirstURL2();
        }
    }
}
