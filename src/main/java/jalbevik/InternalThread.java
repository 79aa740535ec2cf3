package jalbevik;

/** Loads a column of an internal series, from the company's database once its settings exist, else from cs.db, into a local table. */
class InternalThread extends Thread {
    private final String curve;
    private final String column;
    private final String table;

    InternalThread(String curve, String column, String table) {
        this.curve = curve;
        this.column = column;
        this.table = table;
    }

    public void run() {
        SQLiteAPI.loadInternal(curve, column, table);
        WebServiceAPI.temptable = true;
    }
}
