package jalbevik;

/** The value of a limsr(host, curve, field) series at a date. */
class MSHistory {
    String result;

    MSHistory(String host, String curve, String field, String start, String end, String table) {
    }
}
