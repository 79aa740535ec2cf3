package jalbevik;

/** Loads a limsr(host, curve, field) series into a local table. */
class MSThread extends Thread {

    MSThread(String host, String curve, String field, String start, String end, String table) {
    }
}
