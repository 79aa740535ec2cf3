package jalbevik;

/** The value of a limsr(host, curve, field) series at the end date (yyyy-MM-dd), loaded by MSThread. */
class MSHistory {
    String result;

    MSHistory(String host, String curve, String field, String start, String end, String table) {
        new MSThread(host, curve, field, start, end, table).run();
        result = SQLiteAPI.parseFormulaWithValues(table, CommonMethods.convertDate(end, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
    }
}
