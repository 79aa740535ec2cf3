package jalbevik;

/** Loads a column of a curve of the company's internal database into a local table. */
class InternalThread extends Thread {

    InternalThread(String curve, String column, String table) {
    }
}
