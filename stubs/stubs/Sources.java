// Part of the stand-in web service (stubs.StandInServer): the outside data sources the program reads
// over HTTP. ClipperData (/jalbevik-1/webresources/data/...: flows and other trends of its own waves,
// for a known Basic account, of the products it subscribed to; /ClipperDataMap/: the map's login
// pages), Nasdaq Data Link (/api/v3/datasets...: datasets of stored series, for a known api_key),
// a LIM server (/rs/api/datapoints: CSV of a stored series, for a known Basic account), Freepoint
// market data (/api/...: its catalogue, forward curves, FX forwards, stocks and IEA flows, computed
// from the stored data and waves), and the series of shared workbook sheets (opInsertShareExcelTS,
// getOpShareExcelValue). Every answer comes from the stand-in's database and the request.
package stubs;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.servlet.http.HttpServletRequest;

class Sources {
    private final StandInServer server;

    Sources(StandInServer server) {
        this.server = server;
    }

    /** The reply to a request of one of the sources, null when there is no such page or the account is not known. */
    String answer(String path, String[] args, HttpServletRequest request) throws SQLException {
        if (path.startsWith("/api/v3/datasets")) {
            return server.column("select 1 from api_keys where service='nasdaq' and key=?", "", request.getParameter("api_key")).isEmpty() ? null
                    : path.equals("/api/v3/datasets.json") ? search(request) : dataset(path.substring(17, path.length() - 5), request.getParameter("start_date"), request.getParameter("end_date"));
        } else if (path.equals("/rs/api/datapoints")) {
            String account = request.getHeader("Authorization") == null ? "" : new String(java.util.Base64.getDecoder().decode(request.getHeader("Authorization").replace("Basic ", "")));
            return server.column("select 1 from api_keys where service='morningstar' and key=?", "", account).isEmpty() ? null : lim(request);
        } else if (path.equals("/api/search")) {
            return freepointSearch(request.getParameter("type"));
        } else if (path.startsWith("/api/fundamentals/flow/iea/")) {
            String[] p = path.split("/");
            return freepoint("iea", p[5] + "/" + p[6], LocalDate.parse(p[7]), request);
        } else if (path.startsWith("/api/")) {
            String type = server.column("select type from freepoint_symbols where code=?", "", path);
            return type.isEmpty() ? null : freepoint(type, path, LocalDate.parse(type.equals("fxrate") ? request.getParameter("start") : request.getParameter("cob_date") == null ? request.getParameter("end") : request.getParameter("cob_date")), request);
        } else if (path.equals("/datalink/getOpClipperOptions")) {
            return server.column("select code || '!|%' || name from clipper_options where kind=? order by rank", StandInServer.RECORD, args[0]);
        } else if (path.startsWith("/jalbevik-1/webresources/data/")) {
            String account = request.getHeader("Authorization") == null ? "" : new String(java.util.Base64.getDecoder().decode(request.getHeader("Authorization").replace("Basic ", "")));
            String products = server.column("select products from clipper_accounts where username || ':' || password = ?", "", account);
            if (products.isEmpty()) {
                request.setAttribute("status", 401);
                return "";
            }
            return clipper(path.substring(30).split("/"), ("," + products + ",").contains("," + path.split("/")[path.contains("/flowdata/") ? 5 : 6] + ","));
        } else if (path.equals("/ClipperDataMap/")) {
            return "<html><body><form action=\"https://appserver.clipperdata.com/ClipperDataMap/j_security_check\" method=\"post\">"
                    + "<input name=\"j_username\"><input name=\"j_password\" type=\"password\"><button type=\"submit\">Login</button></form></body></html>";
        } else if (path.equals("/ClipperDataMap/j_security_check")) {
            Map<String, String> form = new java.util.HashMap<>();
            for (String field : String.join("@|+", args).split("&")) {
                form.put(field.split("=", 2)[0], java.net.URLDecoder.decode(field.split("=", 2).length > 1 ? field.split("=", 2)[1] : "", java.nio.charset.StandardCharsets.UTF_8));
            }
            boolean known = !server.column("select 1 from clipper_accounts where username=? and password=?", "", form.get("j_username"), form.get("j_password")).isEmpty();
            request.setAttribute("status", 302);
            request.setAttribute("location", known ? "https://clipperdata.bigoceandata.com/map/gmap.aspx" : "https://appserver.clipperdata.com/ClipperDataMap/?error=login");
            return "";
        } else if (path.equals("/map/gmap.aspx")) {
            return "<html><body>ClipperData map</body></html>";
        } else if (path.equals("/datalink/opInsertShareExcelTS")) {
            boolean rows = args[2].equals("true");
            String along = rows ? "col_no" : "row_no", across = rows ? "row_no" : "col_no";
            server.update("drop table if exists temp.\"" + args[5] + "\"");
            server.update("create temp table \"" + args[5] + "\" as select d.value || ' 00:00:00' as price_date, cast(v.value as real) as price_value from shares d join shares v"
                    + " on v.host=d.host and v.sheet=d.sheet and v." + along + "=d." + along + " where d.host=? and d.sheet=? and d." + across + "=? and v." + across + "=?"
                    + " and (?='' or d.username=?) and d.value like '____-__-__'", args[0], args[1], args[3].isEmpty() ? "1" : args[3], args[4].isEmpty() ? "2" : args[4], args[6], args[6]);
            return "";
        } else if (path.equals("/datalink/getOpShareExcelValue")) {
            return server.column("select price_value from \"" + args[0] + "\" where price_date <= ? order by price_date desc limit 1", "", args[1].substring(0, 10) + " 23:59:59");
        }
        return null;
    }

    /**
     * The ClipperData records of a request, XML: for a flow (flowdata/product/from/to/start/end/freq)
     * the weeks or months between start and end (dd-MMM-yyyy), for another trend type
     * (data/type/product/freq/region) the last two years'; each a record of the barrels, the week
     * (of its week-year) or month (1-12), and the year. Without the product in the account, one
     * record that says so.
     */
    private String clipper(String[] p, boolean subscribed) {
        StringBuilder xml = new StringBuilder("<dataRecords>");
        boolean flow = p[0].equals("flowdata");
        String frequency = p[flow ? 6 : 3];
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("dd-MMM-yyyy", java.util.Locale.ENGLISH);
        LocalDate end = flow ? LocalDate.parse(p[5], format) : LocalDate.now();
        LocalDate start = flow ? LocalDate.parse(p[4], format) : end.minusYears(2);
        int seed = Math.abs(String.join("/", java.util.Arrays.copyOfRange(p, 1, 4)).hashCode());
        for (LocalDate d = start; subscribed && !d.isAfter(end); d = d.plusDays(1)) {
            boolean weekly = frequency.equals("Weekly");
            if (weekly ? d.getDayOfWeek() == DayOfWeek.WEDNESDAY : d.getDayOfMonth() == 1) {
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(java.sql.Date.valueOf(d));
                double barrels = Math.round((200000 + seed % 500000) * (1 + 0.3 * Math.sin(d.toEpochDay() / 20.0 + seed)) * (weekly ? 1 : 4.3));
                xml.append("<dataRecord><response>USER_SUBSCRIBED</response><bbls>").append(barrels).append("</bbls><weekOrMonth>")
                        .append(weekly ? cal.get(java.util.Calendar.WEEK_OF_YEAR) : d.getMonthValue()).append("</weekOrMonth><year>")
                        .append(weekly ? cal.getWeekYear() : d.getYear()).append("</year></dataRecord>");
            }
        }
        return xml.append(subscribed ? "" : "<dataRecord><response>USER_NOT_SUBSCRIBED_FOR_PRODUCT</response></dataRecord>").append("</dataRecords>").toString();
    }

    /** The page of the datasets whose codes or names hold the query; none past the last page. */
    private String search(HttpServletRequest request) throws SQLException {
        int perPage = Integer.parseInt(request.getParameter("per_page")), page = Integer.parseInt(request.getParameter("page"));
        JsonArrayBuilder datasets = Json.createArrayBuilder();
        int found = 0;
        try (ResultSet rs = server.query("select database_code, dataset_code, name, columns from nasdaq_datasets where lower(database_code || '/' || dataset_code || ' ' || name) like ?"
                + " order by 1, 2 limit ? offset ?", "%" + request.getParameter("query").toLowerCase() + "%", perPage, (page - 1) * perPage)) {
            while (rs.next()) {
                found++;
                datasets.add(Json.createObjectBuilder().add("database_code", rs.getString(1)).add("dataset_code", rs.getString(2)).add("name", rs.getString(3))
                        .add("column_names", Json.createArrayBuilder(java.util.List.of(rs.getString(4).split(",")))));
            }
        }
        return found == 0 && page > 1 ? null : Json.createObjectBuilder().add("datasets", datasets).build().toString();
    }

    /** A dataset "DB/CODE": its columns, and its rows between two dates (yyyy-MM-dd), newest first, from the stored series. */
    private String dataset(String code, String start, String end) throws SQLException {
        String[] d = server.row("select name, columns, series from nasdaq_datasets where database_code || '/' || dataset_code = ?", code).split(java.util.regex.Pattern.quote(StandInServer.FIELD));
        if (d.length < 3) {
            return null;
        }
        JsonArrayBuilder data = Json.createArrayBuilder();
        try (ResultSet rs = server.query("select substr(price_date, 1, 10), value from prices where name=? and price_date between ? and ? order by price_date desc", d[2], start, end + " 23:59:59")) {
            while (rs.next()) {
                JsonArrayBuilder row = Json.createArrayBuilder().add(rs.getString(1));
                for (String column : d[1].split(",")) {
                    double v = rs.getDouble(2);
                    switch (column) {
                        case "Date":
                            break;
                        case "Open":
                            row.add(Math.round((v - 0.3) * 100) / 100.0);
                            break;
                        case "High":
                            row.add(Math.round((v + 0.8) * 100) / 100.0);
                            break;
                        case "Low":
                            row.add(Math.round((v - 0.8) * 100) / 100.0);
                            break;
                        case "Volume":
                            row.add(Math.round(150000 + 40000 * Math.sin(LocalDate.parse(rs.getString(1)).toEpochDay() / 7.0)));
                            break;
                        default:
                            row.add(v);
                    }
                }
                data.add(row);
            }
        }
        return Json.createObjectBuilder().add("dataset", Json.createObjectBuilder().add("database_code", code.split("/")[0]).add("dataset_code", code.split("/")[1])
                .add("name", d[0]).add("column_names", Json.createArrayBuilder(java.util.List.of(d[1].split(",")))).add("data", data)).build().toString();
    }

    /** The CSV datapoints of a LIM symbol's field between two dates: Close is the stored close, Open, High and Low steps from it. */
    private String lim(HttpServletRequest request) throws SQLException {
        String field = request.getParameter("cols");
        double step = field.equals("Close") ? 0 : field.equals("Open") ? -0.3 : field.equals("High") ? 0.8 : field.equals("Low") ? -0.8 : Double.NaN;
        String series = server.column("select series from lim_symbols where symbol=?", "", request.getParameter("symbols"));
        if (series.isEmpty() || Double.isNaN(step)) {
            return null;
        }
        return "Date," + field + "\n" + server.column("select substr(price_date, 1, 10) || ',' || round(value + ?, 2) from prices where name=? and price_date between ? and ? order by price_date",
                "\n", step, series, request.getParameter("startdate"), request.getParameter("enddate") + " 23:59:59");
    }

    /** The Freepoint catalogue of a type: [[[code, description, path, symbol id], ...]]. */
    private String freepointSearch(String type) throws SQLException {
        JsonArrayBuilder symbols = Json.createArrayBuilder();
        try (ResultSet rs = server.query("select code, description, path, symbol_id from freepoint_symbols where type=? order by path, code", type)) {
            while (rs.next()) {
                symbols.add(Json.createArrayBuilder().add(rs.getString(1)).add(rs.getString(2)).add(rs.getString(3)).add(rs.getString(4)));
            }
        }
        return Json.createArrayBuilder().add(symbols).build().toString();
    }

    /**
     * A Freepoint series as of a close (cob): a price curve's contracts between start and end (its
     * stored forward curve), an FX rate's forwards by period, a stock's weekly quantities or an IEA
     * flow's monthly ones between start and end; the last three from the symbol's wave.
     */
    private String freepoint(String type, String code, LocalDate cob, HttpServletRequest request) throws SQLException {
        JsonArrayBuilder rows = Json.createArrayBuilder();
        String[] wave = server.row("select series, base, amplitude, period from freepoint_symbols where code=? or type='iea' and ?='iea'", code, type).split(java.util.regex.Pattern.quote(StandInServer.FIELD));
        if (type.equals("price curves")) {
            try (ResultSet rs = server.query("select substr(contract_date, 1, 10), value from contracts where curve=? and price_date=? and contract_date between ? and ? order by contract_date",
                    wave[0], cob + " 00:00:00", request.getParameter("start"), request.getParameter("end") + " 23:59:59")) {
                while (rs.next()) {
                    rows.add(Json.createObjectBuilder().add("cobDt", cob + "T00:00:00").add("curveStartDt", rs.getString(1) + "T00:00:00").add("price", rs.getDouble(2)));
                }
            }
            return rows.build().toString();
        }
        double base = Double.parseDouble(wave[1]), amplitude = Double.parseDouble(wave[2]), period = Double.parseDouble(wave[3]);
        if (type.equals("fxrate")) {
            String[] periods = {"t", "1W", "1M", "3M", "6M", "12M"};
            double[] days = {0, 7, 30, 91, 182, 365};
            for (int i = 0; i < periods.length; i++) {
                double spot = base + amplitude * Math.sin(cob.toEpochDay() / period);
                rows.add(Json.createObjectBuilder().add("FX_PERIOD_CD", periods[i]).add("FX_VALUE", Math.round((spot + 0.00006 * days[i]) * 100000) / 100000.0));
            }
            return rows.build().toString();
        }
        boolean iea = type.equals("iea");
        for (LocalDate d = LocalDate.parse(request.getParameter("start")); !d.isAfter(LocalDate.parse(request.getParameter("end"))); d = d.plusDays(1)) {
            if (iea ? d.getDayOfMonth() == 1 : d.getDayOfWeek() == DayOfWeek.FRIDAY) {
                double v = Math.round(base + amplitude * Math.sin(ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), d) / period) + (iea ? code.hashCode() % 50 : 0));
                rows.add(Json.createObjectBuilder().add(iea ? "DATE" : "EFFECTIVE_DATE", d + "T00:00:00").add(iea ? "KBD_QTY" : "QTY", v));
            }
        }
        return rows.build().toString();
    }
}
