package jalbevik;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a limsr(host, curve, field) series from a LIM server into a local table: a GET of its
 * datapoints between two dates (yyyy-MM-dd), with the Morningstar account of files/morningstar as
 * Basic authorization; the reply is CSV, a header line, then "date,value" lines.
 */
class MSThread extends Thread {
    private final String url;
    private final String start;
    private final String end;
    private final String table;

    MSThread(String host, String curve, String field, String start, String end, String table) {
        this.url = "http://" + host + "/rs/api/datapoints?symbols=" + curve + "&cols=" + field + "&startdate=" + start + "&enddate=" + end;
        this.start = start;
        this.end = end;
        this.table = table;
    }

    public void run() {
        StringBuilder rows = new StringBuilder();
        try {
            String[] lines = WebServiceAPI.send(url.replace(" ", "%20"), null, AutoProxy.pac, 30000, "Authorization",
                    "Basic " + CommonMethods.readFile(CommonMethods.getCurr() + "/files/morningstar").trim()).split("\\r?\\n");
            for (int i = 1; i < lines.length; i++) {
                rows.append(i > 1 ? "%|!" : "").append(lines[i].replace(",", "!|%"));
            }
        } catch (IOException e) {
            System.out.println("limsr: " + e.getMessage());
        }
        if (rows.length() > 0) {
            SQLiteAPI.insertSQLiteForCS(table, rows.toString(), "yyyy-MM-dd");
            Jalbevik.thirdParty.put(table, new ArrayList<>(List.of(CommonMethods.convertDate(start, "yyyy-MM-dd"), CommonMethods.convertDate(end, "yyyy-MM-dd"))));
            WebServiceAPI.temptable = true;
        }
    }
}
