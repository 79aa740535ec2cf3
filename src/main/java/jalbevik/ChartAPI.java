/*
 * Builds the row-and-column string tables that charts display, from a formula text, a curve name
 * and a date range. The series and curve methods scan the formula for calls to external sources:
 * bdh, rhistory, qseries, clipper, wss, limsr, shareexcel, internal, and freepoint under one
 * company setting. Each call is replaced by a generated variable name, and that source's data is
 * loaded into local tables. Jalbevik.thirdParty maps such names to the date span already loaded,
 * so a request inside that span skips the reload. If any source is found, the rewritten formula is
 * evaluated through SQLiteAPI; otherwise the formula goes to WebServiceOps, and a series may be
 * fetched as date chunks in parallel. Each method splits the returned text on a record separator
 * and then a field separator, while joinRange builds such a field-joined string from one column of
 * a row list.
 */
package jalbevik;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

/**
 * Has only static methods and no fields. The state the methods share lives in other classes:
 * Jalbevik.thirdParty (variable name to loaded span), Desktop.loadedrtr (a counter that throttles
 * rhistory loads) and WebServiceAPI.temptable, which the series method resets.
 */
public class ChartAPI {

    /**
     * Reads the formula from index 0 and the curve name from index 2 of arrayList, with both dates
     * in dd-MMM-yyyy form. Every source loop rewrites the same formula string, so later steps see
     * the variable names and no longer the source calls. The result has one array per record and
     * one entry per field. A null series gives a 2x2 table of "0".
     */
    public static String[][] getSeriesChartString(ArrayList arrayList, String startDate, String endDate, boolean adjusted, boolean isSaturdayTrade, boolean isPredictive) {
        // extd_separator is plain text that joins the parts of a web-service request. The other
        // two are regex-escaped forms of "!|%" (between fields) and "%|!" (between records), which
        // String.split needs because | is a regex operator.
        String extd_separator = "@|+";
        String field_separator = "\\!\\|\\%";
        String record_separator = "\\%\\|\\!";

        boolean isExtendedFormat = false;

        // When CommonMethods.equals matches this list against the parsed formula, isExtendedFormat
        // becomes true. The csdata loading step further down then does not run, though the final
        // SQLite evaluation still does.
        String[] extd_fncs = {"average", "cbrt", "ceil", "degrees", "div", "exp", "floor", "ln", "log", "mod", "pi", "power", "radians", "round", "sign", "sqrt", "trunc",
            "width_bucket", "random", "setseed", "acos", "asin", "atan", "atan2", "cos", "cot", "sin", "tan", "monthly_stddev", "monthly_stddev_pop", "monthly_stddev_samp", "monthly_variance", "monthly_var_pop", "monthly_var_samp", "weekly_stddev", "weekly_stddev_pop", "weekly_stddev_samp", "weekly_variance", "weekly_var_pop", "weekly_var_samp", "yearly_stddev", "yearly_stddev_pop", "yearly_stddev_samp", "yearly_variance", "yearly_var_pop", "yearly_var_samp", "rolling_stddev", "rolling_stddev_pop", "rolling_stddev_samp", "rolling_variance", "rolling_var_pop", "rolling_var_samp",
            "shareexcel"
        };
        // Each flag records that one source appeared. If any flag is true at the end, the
        // rewritten formula is evaluated in SQLite rather than sent whole to the web service.
        boolean hasBBH = false, hasTRH = false, hasQDH = false, hasClipH = false, hasWSS = false, hasInternalCurve = false, hasMarketSol = false, hasShareExcel = false, hasFP=false;
        // All matchers below are built on this parsed text. A Matcher keeps the string it was
        // created with, so later reassignments of formula do not change which calls are found.
        String formula = WebServiceOps.parseFormulaToEquation((String) arrayList.get(0));
        if (CommonMethods.equals(extd_fncs, formula)) {
            isExtendedFormat = true;
        }
        String sql = "";
        // Lower-cased once here. It is appended to every csdata variable name and sent with each
        // web-service request.
        String curveName = ((String) arrayList.get(2)).toLowerCase();
        // Every started loader thread is kept in one of these lists so it can be joined again
        // before evaluation. Each is already joined right after it starts, so those later joins
        // return at once.
        Vector<Thread> bbt = new Vector<Thread>();
        Vector<Thread> trt = new Vector<Thread>();
        Vector<Thread> qdt = new Vector<Thread>();
        Vector<Thread> clipt = new Vector<Thread>();
        Vector<Thread> wst = new Vector<Thread>();
        Vector<Thread> mst = new Vector<Thread>();
        Vector<Thread> sexvt = new Vector<Thread>();
        Vector<Thread> intt = new Vector<Thread>();
        Vector<Thread> fpt = new Vector<Thread>();
        // Each pattern captures everything between "name(" and the first ")", so an argument list
        // cannot itself contain a closing parenthesis.
        Pattern bbhpat = Pattern.compile("bdh\\(([^)]+)\\)");
        java.util.regex.Matcher bbhmat = bbhpat.matcher(formula);
        Pattern trhpat = Pattern.compile("rhistory\\(([^)]+)\\)");
        java.util.regex.Matcher trhmat = trhpat.matcher(formula);
        Pattern qdlpat = Pattern.compile("qseries\\(([^)]+)\\)");
        java.util.regex.Matcher qdlmat = qdlpat.matcher(formula);
        Pattern clippat = Pattern.compile("clipper\\(([^)]+)\\)");
        java.util.regex.Matcher clipmat = clippat.matcher(formula);
        Pattern wsspat = Pattern.compile("wss\\(([^)]+)\\)");
        java.util.regex.Matcher wssmat = wsspat.matcher(formula);
        Pattern mspat = Pattern.compile("limsr\\(([^)]+)\\)");
        java.util.regex.Matcher msmat = mspat.matcher(formula);
        Pattern sexvpat = Pattern.compile("shareexcel\\(([^)]+)\\)");
        java.util.regex.Matcher sexvmat = sexvpat.matcher(formula);
        Pattern intpat = Pattern.compile("internal\\(([^)]+)\\)");
        java.util.regex.Matcher intmat = intpat.matcher(formula);
        // fpmat stays null unless Desktop.companyid is "9". The freepoint loop below tests the
        // same condition, so the matcher is only used when it exists.
        java.util.regex.Matcher fpmat = null;
        if(Desktop.companyid.equals("9")) {
            Pattern fppat = Pattern.compile("freepoint\\(([^)]+)\\)");
            fpmat = fppat.matcher(formula);
        }
        // BBThread receives yyyyMMdd dates, for example 05-Mar-2021 becomes 20210305. TRThread,
        // QDLThread, ClipperMainThread and FreepointThread receive the original dd-MMM-yyyy text
        // instead.
        String stdate = CommonMethods.convertDate(startDate, "dd-MMM-yyyy", "yyyyMMdd");
        String endate = CommonMethods.convertDate(endDate, "dd-MMM-yyyy", "yyyyMMdd");
        
        // yyyy-MM-dd dates used by the wss and limsr sources
        String stdate1 = CommonMethods.convertDate(startDate, "dd-MMM-yyyy", "yyyy-MM-dd");
        String endate1 = CommonMethods.convertDate(endDate, "dd-MMM-yyyy", "yyyy-MM-dd");
        // Each source loop follows the same steps: parse the arguments, build a stable variable
        // name, swap the call text for that name, look up the recorded span, and load only if the
        // request falls outside it.
        while (bbhmat.find()) {
            hasBBH = true;
            // The replaceAll calls drop a space before or after a quote, and the split cuts on the
            // "," between quoted arguments; the -1 keeps empty trailing parts. For example, the
            // group "ABC","PX_LAST" splits into "ABC and PX_LAST", and the quotes are then
            // stripped from each part.
            String[] str = bbhmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String symbol = str[0].replaceAll("\\\"", "");
            String field = str[1].replaceAll("\\\"", "");
            // Characters outside a-z, A-Z and 0-9 become underscores, and the parts are joined
            // after "bdh_" and WebServiceAPI.c in lower case. For example, symbol ABC.X and field
            // PX_LAST give bdh_<c>_abc_x_px_last. The same call therefore maps to the same name on
            // every request, which the cache lookup relies on.
            String var_name = "bdh_" + WebServiceAPI.c.toLowerCase() + "_" + symbol.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + field.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("bdh(" + bbhmat.group(1) + ")", var_name);
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            // If no span is recorded, get returns null, the next call throws, and the empty catch
            // leaves fromDT and toDT null.
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            // Loading is skipped only when both the start and the end fall inside the recorded
            // span. For example, a span of 01-Jan to 31-Mar covers a request from 15-Feb to
            // 10-Mar, but a request ending 10-Apr triggers a full reload.
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(startDate, "dd-MMM-yyyy"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endDate, "dd-MMM-yyyy"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD " + var_name);
            } else {
                // The thread is joined straight after start, so the loads run one at a time and
                // each finishes before the next call is parsed.
                Thread thread = new BBThread(symbol, field, stdate, endate, var_name);
                bbt.add(thread);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        while (trhmat.find()) {
            hasTRH = true;
            String[] str = trhmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String symbol = str[0].replaceAll("\\\"", "");
            String field = str[1].replaceAll("\\\"", "");
            String var_name = "trh_" + WebServiceAPI.c.toLowerCase() + "_" + symbol.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + field.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("rhistory(" + trhmat.group(1) + ")", var_name);
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(startDate, "dd-MMM-yyyy"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endDate, "dd-MMM-yyyy"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD " + var_name);
            } else {
                // Polls at random intervals under one second until the shared Desktop.loadedrtr is
                // 3 or less. The counter is raised just before start, so concurrent callers count
                // this load too.
                while (Desktop.loadedrtr > 3) {
                    try {
                        Thread.sleep((int) (Math.random() * 1000));
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                Thread thread = new TRThread(symbol, field, startDate, endDate, var_name);
                trt.add(thread);
                Desktop.loadedrtr += 1;
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        while (qdlmat.find()) {
            hasQDH = true;
            String[] str = qdlmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String symbol = str[0].replaceAll("\\\"", "");
            String field = str[1].replaceAll("\\\"", "");
            String var_name = "qdh_" + WebServiceAPI.c.toLowerCase() + "_" + symbol.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + field.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("qseries(" + qdlmat.group(1) + ")", var_name);
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(startDate, "dd-MMM-yyyy"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endDate, "dd-MMM-yyyy"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD " + var_name);
            } else {
                Thread thread = new QDLThread(symbol, field, startDate, endDate, var_name);
                qdt.add(thread);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Clipper calls take four quoted arguments, plus a fifth direction only when the asset
        // class is exactly "flow". With four arguments, direction stays empty and the variable
        // name ends in "_", for example clipper_<c>_a_b_c_monthly_.
        while (clipmat.find()) {
            hasClipH = true;
            String[] str = clipmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String assetClass = str[0].replaceAll("\\\"", "");
            String items = str[1].replaceAll("\\\"", "");
            String sub_product = str[2].replaceAll("\\\"", "");
            String period = str[3].replaceAll("\\\"", "");
            String direction = "";
            if (assetClass.equals("flow")) {
                direction = str[4].replaceAll("\\\"", "");
            }
            String var_name = "clipper_" + WebServiceAPI.c.toLowerCase() + "_" + assetClass.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + items.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_"
                    + sub_product.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + period.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + direction.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("clipper(" + clipmat.group(1) + ")", var_name);
            ArrayList<Date> dte = null;
            try {
                // The lookup and the reads are in separate try blocks, but the effect matches the
                // other loops: both dates stay null when nothing is recorded.
                dte = Jalbevik.thirdParty.get(var_name);
            } catch (Exception err) {
            }
            Date fromDT = null, toDT = null;
            try {
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(startDate, "dd-MMM-yyyy"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endDate, "dd-MMM-yyyy"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD " + var_name);
            } else {
                // Only the clipper loader receives isPredictive.
                Thread thread = new ClipperMainThread(assetClass, items, sub_product, period, direction, startDate, endDate, var_name, isPredictive);
                clipt.add(thread);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        while (wssmat.find()) {
            hasWSS = true;
            String[] str = wssmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String ticker = str[0].replaceAll("\\\"", "");
            String field = str[1].replaceAll("\\\"", "");
            String var_name = "wss_" + WebServiceAPI.c.toLowerCase() + "_" + ticker.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + field.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("wss(" + wssmat.group(1) + ")", var_name);
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(startDate, "dd-MMM-yyyy"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endDate, "dd-MMM-yyyy"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD " + var_name);
            } else {
                // WindThread and MSThread get yyyy-MM-dd dates from stdate1 and endate1.
                Thread thread = new WindThread(ticker, field, stdate1, endate1, var_name);
                wst.add(thread);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        while (msmat.find()) {
            hasMarketSol = true;
            String[] str = msmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String host = str[0].replaceAll("\\\"", "");
            String curveName1 = str[1].replaceAll("\\\"", "");
            String field = str[2].replaceAll("\\\"", "");
            // The host argument is not part of the name. The same curve and field requested from
            // two hosts therefore share one variable and one cache entry.
            String var_name = "limsr_" + WebServiceAPI.c.toLowerCase() + "_" + curveName1.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + field.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("limsr(" + msmat.group(1) + ")", var_name);
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(startDate, "dd-MMM-yyyy"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endDate, "dd-MMM-yyyy"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD " + var_name);
            } else {
                Thread thread = new MSThread(host, curveName1, field, stdate1, endate1, var_name);
                mst.add(thread);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        
        // The name ends in CommonMethods.nextRandomString, so there is no span lookup, and every
        // shareexcel call is loaded on each request. Five quoted arguments are required, and a
        // sixth, when present, becomes userIdentity.
        while (sexvmat.find()) {
            String var_name = "shareexcel_" + WebServiceAPI.c.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
            String[] str = sexvmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String host = str[0].replaceAll("\\\"", "");
            String sheet = str[1].replaceAll("\\\"", "");
            String row = str[2].replaceAll("\\\"", "");
            String col1 = str[3].replaceAll("\\\"", "");
            String col2 = str[4].replaceAll("\\\"", "");
            String userIdentity = "";
            if (str.length == 6) {
                userIdentity = str[5].replaceAll("\\\"", "");
            }            
            
            // && binds tighter than ||, so this reads as (local_db set and host starts with
            // Desktop.company + "|") or host starts with "personal|".
            if ((!FrmUsersAndPermissions.local_db.equals("")) && host.startsWith(Desktop.company + "|") || host.startsWith("personal|")) {
                hasShareExcel = true;
            } else {
                // a share that is not local clears the flags set by the sources above
                hasBBH = false;
                hasTRH = false;
                hasQDH = false;
                hasClipH = false;
                hasWSS = false;
                hasMarketSol = false;
                hasShareExcel = false;
            }
            // The replace happens whichever way the test above went, so the call text is swapped
            // for the variable name in both cases.
            formula = formula.replace("shareexcel(" + sexvmat.group(1) + ")", var_name);
            Thread thread = new ShareExcelThread(host, sheet, row, col1, col2, var_name, userIdentity);
            sexvt.add(thread);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        
        // The argument is split on '.' as curve.column with no quote stripping. For example,
        // internal(spot.close) gives curve "spot" and column "close". An argument with no dot
        // makes str[1] throw ArrayIndexOutOfBoundsException out of this method.
        while (intmat.find()) {
            hasInternalCurve = true;
            String var_name = "internal_" + WebServiceAPI.c.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
            String[] str = intmat.group(1).split("\\.", -1);
            String curveName1 = str[0];
            String column_name = str[1];
            formula = formula.replace("internal(" + intmat.group(1) + ")", var_name);
            Thread thread = new InternalThread(curveName1, column_name, var_name);
            intt.add(thread);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // Two quoted arguments leave reason and endMonth empty. Three set endMonth, and four set
        // reason and then endMonth.
        if(Desktop.companyid.equals("9")) {
            while (fpmat.find()) {
                hasFP = true;
                String var_name = "freepoint_" + WebServiceAPI.c.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
                String[] str = fpmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
                String host = str[0].replaceAll("\\\"", "");
                String key = str[1].replaceAll("\\\"", "");
                String reason = "";
                String endMonth = "";
                if (str.length == 3) {
                    endMonth = str[2].replaceAll("\\\"", "");
                } else if (str.length == 4) {
                    reason = str[2].replaceAll("\\\"", "");
                    endMonth = str[3].replaceAll("\\\"", "");
                }
                formula = formula.replace("freepoint(" + fpmat.group(1) + ")", var_name);
                // Today is cut to midnight so that it compares equal to a parsed end date with no
                // time part.
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                Date now = today.getTime();
                Date eDate = CommonMethods.convertDate(endDate, "dd-MMM-yyyy");
                // For the curve and fx hosts, an end date of today or later is replaced with
                // CommonMethods.convertNow("dd-MMM-yyyy", 60). endDate is the method parameter, so
                // every later range check, csdata load and SQL build uses the new value.
                if (host.equals("curve") || host.equals("fx")) {
                    if (eDate.after(now) || eDate.equals(now)) {
                        endDate = CommonMethods.convertNow("dd-MMM-yyyy", 60);
                    }
                }
                Thread thread = new FreepointThread(host, key, reason, endMonth, startDate, endDate, var_name);
                fpt.add(thread);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Runs only when some source was found and the formula is not in extended format. The
        // remaining curve references are then loaded too, so the whole formula can be evaluated in
        // SQLite.
        if ((hasBBH || hasTRH || hasClipH || hasWSS || hasMarketSol || hasShareExcel || hasInternalCurve || hasQDH || hasFP) && !isExtendedFormat) {
            // load the remaining curve references of the formula into local tables
            String[] ops = WebServiceOps.getOpFunctions();
            // Matches roll/next function calls, including their parentheses, or any run of
            // letters, digits, '_', '.' and "'" in Unicode classes. For example, "next_year(x) +
            // spot" yields the tokens next_year(x) and spot.
            String intEx = "roll_contract\\(([^)]+)\\)|roll_month\\(([^)]+)\\)|next_curve\\(([^)]+)\\)|next_qtr\\(([^)]+)\\)|next_quarter\\(([^)]+)\\)|next_summer\\(([^)]+)\\)|next_winter\\(([^)]+)\\)|next_half\\(([^)]+)\\)|next_year\\(([^)]+)\\)|[\\p{L}\\p{Nd}_.']+";
            Pattern opptrn = Pattern.compile(intEx, Pattern.UNICODE_CHARACTER_CLASS);
            java.util.regex.Matcher opm = opptrn.matcher(formula);
            while (opm.find()) {
                System.out.println("M10=" + opm.group());
                // Skips operator functions, numbers, variables already substituted by a source
                // loop, and the SQL words then, else, end, is, null and isnull. Whatever is left
                // is treated as a curve reference.
                if (!CommonMethods.equals(ops, opm.group().toLowerCase())) {
                    if (!CommonMethods.isNumeric(opm.group())) {
                        if (
                            !opm.group().contains("trh_") &&
                            !opm.group().contains("clipper_") &&
                            !opm.group().contains("bdh_") &&
                            !opm.group().contains("limsr_") &&
                            !opm.group().contains("qdh_") &&
                            !opm.group().contains("wss_") &&
                            !opm.group().contains("internal_") &&
                            !opm.group().contains("shareexcel_") &&
                            !opm.group().contains("freepoint_") &&
                            !opm.group().toLowerCase().equals("then") && 
                            !opm.group().toLowerCase().equals("else") &&
                            !opm.group().toLowerCase().equals("end") &&
                            !opm.group().toLowerCase().equals("is") &&
                            !opm.group().toLowerCase().equals("null") &&
                            !opm.group().toLowerCase().equals("isnull")
                        ) {
                            // The token's non-alphanumerics become '_', then roll, month,
                            // contract, next and year are shortened. For example, next_year(x)
                            // becomes next_year_x_, then n_y_x_, giving csdata_<c>_n_y_x__<curve>.
                            String var_name = "csdata_" + WebServiceAPI.c.toLowerCase() + "_" + opm.group().replaceAll("[^a-zA-Z0-9]", "_").replaceAll("roll", "r").replaceAll("month", "m").replaceAll("contract", "c").replaceAll("next", "n").replaceAll("year", "y").toLowerCase() + "_" + curveName.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
                            // String.replace swaps every literal occurrence of the token in the
                            // current formula, not just this match.
                            formula = formula.replace(opm.group(), var_name);
                            ArrayList<Date> dte = null;
                            Date fromDT = null, toDT = null;
                            try {
                                dte = Jalbevik.thirdParty.get(var_name);
                                fromDT = dte.get(0);
                                toDT = dte.get(1);
                            } catch (Exception err) {
                            }
                            if (CommonMethods.isWithinRange(CommonMethods.convertDate(startDate, "dd-MMM-yyyy"), fromDT, toDT)
                                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endDate, "dd-MMM-yyyy"), fromDT, toDT)) {
                                System.out.println("NO NEED TO UPLOAD " + var_name);
                            } else {
                                // The request is token, curve, start, end and adjusted flag joined
                                // with extd_separator, for example
                                // "spot@|+curve@|+01-Jan-2021@|+31-Jan-2021@|+TRUE". The returned
                                // table is stored under var_name.
                                SQLiteAPI.insertSQLiteForCS(var_name, WebServiceOps.getOpSeriesTable(opm.group() + extd_separator + curveName + extd_separator + startDate + extd_separator + endDate + extd_separator + String.valueOf(adjusted).toUpperCase(), true, true), "dd-MMM-yyyy HH:mm:ss.SSS");
                                try {
                                    // The new recorded span runs from the earlier of the old start
                                    // and the requested start to the later of the old end and the
                                    // requested end. For example, an old span of 01-Feb to 28-Feb
                                    // and a request of 15-Jan to 10-Feb record 15-Jan to 28-Feb.
                                    ArrayList<Date> timereg = new ArrayList<>();
                                    Date fromDate = null;
                                    if (fromDT == null) {
                                        fromDate = CommonMethods.convertDate(startDate, "dd-MMM-yyyy");
                                    } else {
                                        if (fromDT.after(CommonMethods.convertDate(startDate, "dd-MMM-yyyy"))) {
                                            fromDate = CommonMethods.convertDate(startDate, "dd-MMM-yyyy");
                                        } else {
                                            fromDate = fromDT;
                                        }
                                    }
                                    Date toDate = null;
                                    if (toDT == null) {
                                        toDate = CommonMethods.convertDate(endDate, "dd-MMM-yyyy");
                                    } else {
                                        if (toDT.before(CommonMethods.convertDate(endDate, "dd-MMM-yyyy"))) {
                                            toDate = CommonMethods.convertDate(endDate, "dd-MMM-yyyy");
                                        } else {
                                            toDate = toDT;
                                        }
                                    }
                                    timereg.add(fromDate);
                                    timereg.add(toDate);
                                    Jalbevik.thirdParty.put(var_name, timereg);
                                } catch (Exception ern) {
                                }
                            }
                        }
                    }
                }
            }
            try {
                Thread.sleep(2000);
            } catch (Exception err) {
            }
        }
        // Waits for every loader thread started above, so no source table is still being filled
        // when the SQL is built.
        for (int i = 0; i <= trt.size() - 1; i++) {
            try {
                trt.get(i).join();
            } catch (Exception ex) {ex.printStackTrace();}
        }
        for (int i = 0; i <= qdt.size() - 1; i++) {
            try {
                qdt.get(i).join();
            } catch (Exception ex) {ex.printStackTrace();}
        }
        for (int i = 0; i <= bbt.size() - 1; i++) {
            try {
                bbt.get(i).join();
            } catch (Exception ex) {ex.printStackTrace();}
        }
        for (int i = 0; i <= clipt.size() - 1; i++) {
            try {
                clipt.get(i).join();
            } catch (Exception ex) {ex.printStackTrace();}
        }
        for (int i = 0; i <= wst.size() - 1; i++) {
            try {
                wst.get(i).join();
            } catch (Exception ex) {ex.printStackTrace();}
        }
        for (int i = 0; i <= mst.size() - 1; i++) {
            try {
                mst.get(i).join();
            } catch (Exception ex) {ex.printStackTrace();}
        }
        for (int i = 0; i <= sexvt.size() - 1; i++) {
            try {
                sexvt.get(i).join();
            } catch (Exception ex) {ex.printStackTrace();}
        }
        for (int i = 0; i <= intt.size() - 1; i++) {
            try {
                intt.get(i).join();
            } catch (Exception ex) {ex.printStackTrace();}
        }
        for (int i = 0; i <= fpt.size() - 1; i++) {
            try {
                fpt.get(i).join();
            } catch (Exception ex) {ex.printStackTrace();}
        }
        // The function names of the Curve, Date, Math and Trigonometric groups. A formula
        // containing any of them is fetched in one request instead of date chunks.
        String[] ops = WebServiceOps.getOpFunctionList("Curve" + extd_separator + "Date" + extd_separator + "Math" + extd_separator + "Trigonometric");
        String series = "";
        // Newlines and carriage returns are removed before complexNest builds one SQL query over
        // the dates. The rows come back ordered by price_date, newest first.
        if (hasBBH || hasTRH || hasClipH || hasWSS || hasMarketSol || hasShareExcel || hasInternalCurve || hasQDH || hasFP) {
            String sxqq = formula;
            sxqq = sxqq.replace("\n", "");
            sxqq = sxqq.replace("\r", "");
            String[] blob = {sxqq};
            sql = SQLiteAPI.complexNest(blob, startDate, endDate, "");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            series = SQLiteAPI.selectSQLiteForCS(sql + " order by price_date desc", false);
        } else if (!CommonMethods.contains(ops, formula) && !startDate.equals("First()")) {
            int parts = 4;
            String formula1 = formula + extd_separator +  curveName;
            // The maximum date the web service reports for this formula is handed to splitDate
            // together with the requested range.
            String maxdate = WebServiceOps.getOpMaxDate(formula1);
            // Saturday-trade series use one chunk. Otherwise four chunks are requested.
            if(isSaturdayTrade) {
                parts = 1;
            }
            String[][] dmat = CommonMethods.splitDate(startDate, endDate, maxdate, parts);
            // The pool has one thread per chunk, so every chunk runs at the same time.
            // Executors.newFixedThreadPool throws IllegalArgumentException if splitDate returns
            // zero rows.
            ExecutorService pool = Executors.newFixedThreadPool(dmat.length);
            List futures = new ArrayList<Future>(dmat.length);
            // Chunks are submitted from the last row of dmat to the first. Only the first task
            // submitted, built from the last row, passes true as the second DataThread argument.
            for (int i = dmat.length - 1; i >= 0; i--) {
                String task = formula1 + extd_separator + dmat[i][0] + extd_separator + dmat[i][1] + extd_separator + String.valueOf(adjusted).toUpperCase();
                if (i == dmat.length - 1) {
                    futures.add(pool.submit(new DataThread(task, true, true, isSaturdayTrade)));
                } else {
                    futures.add(pool.submit(new DataThread(task, false, true, isSaturdayTrade)));
                }
            }
            // Future.get blocks until each chunk finishes. Results are concatenated in submission
            // order, which is the reverse of dmat's row order. A chunk that fails only prints its
            // exception and adds nothing.
            for (Object o : futures) {
                Future future = (Future) o;
                try {
                    series += (String) future.get();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                }
            }
            pool.shutdown();
        } else {
            // With no sources and a listed function or a First() start, the whole range goes out
            // as one request, passing isSaturdayTrade.
            series = WebServiceOps.getOpSeriesTable(formula + extd_separator + curveName + extd_separator + startDate + extd_separator + endDate + extd_separator + String.valueOf(adjusted).toUpperCase(), true, isSaturdayTrade);
        }
        // Reset on every non-null and null result alike, before the table is built.
        WebServiceAPI.temptable = false;
        if (series == null) {
            String[][] inst = {{"0", "0"}, {"0", "0"}};
            return inst;
        } else {
            // The -1 limit keeps trailing empty strings, so a trailing separator yields a last row
            // with one empty field. For example, "a!|%1%|!b!|%2" becomes {{a,1},{b,2}}.
            String[] rows = series.split(record_separator, -1);
            String[][] inst = new String[rows.length][];
            int i = 0;
            for (String row : rows) {
                String[] cols = row.split(field_separator, -1);
                inst[i++] = cols;
            }
            return inst;
        }
    }

    /**
     * Builds a curve chart for the single date in startDate. Each source is loaded over the 30
     * days that end on that date, and its value is put directly into the formula rather than left
     * as a variable. endDate is used only by the csdata curve tables and the final web-service
     * request. Unlike the series method, the formula is neither lower-cased nor parsed first.
     */
    public static String[][] getCurveChartString(ArrayList arrayList, String startDate, String endDate, boolean adjusted) {
        String extd_separator = "@|+";
        String field_separator = "\\!\\|\\%";
        String record_separator = "\\%\\|\\!";

        String formula = (String) arrayList.get(0);
        String curveName = (String) arrayList.get(2);
        
        String series = "";
        
        boolean hasBBH = false, hasTRH = false, hasQDH = false, hasClipH = false, hasWSS = false, hasInternalCurve = false, hasMarketSol = false, hasShareExcel = false;
        Pattern bbhpat = Pattern.compile("bdh\\(([^)]+)\\)");
        java.util.regex.Matcher bbhmat = bbhpat.matcher(formula);
        Pattern trhpat = Pattern.compile("rhistory\\(([^)]+)\\)");
        java.util.regex.Matcher trhmat = trhpat.matcher(formula);
        Pattern qdlpat = Pattern.compile("qseries\\(([^)]+)\\)");
        java.util.regex.Matcher qdlmat = qdlpat.matcher(formula);
        Pattern clippat = Pattern.compile("clipper\\(([^)]+)\\)");
        java.util.regex.Matcher clipmat = clippat.matcher(formula);
        Pattern wsspat = Pattern.compile("wss\\(([^)]+)\\)");
        java.util.regex.Matcher wssmat = wsspat.matcher(formula);
        Pattern mspat = Pattern.compile("limsr\\(([^)]+)\\)");
        java.util.regex.Matcher msmat = mspat.matcher(formula);
        Pattern shareexcelpat = Pattern.compile("shareexcel\\(([^)]+)\\)");
        java.util.regex.Matcher shareexcelmat = shareexcelpat.matcher(formula);
        Pattern intpat = Pattern.compile("internal\\(([^)]+)\\)");
        java.util.regex.Matcher intmat = intpat.matcher(formula);

        while (bbhmat.find()) {
            hasBBH = true;
            String[] str = bbhmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            // Here '-' in the symbol also becomes '_'. The name would map it to '_' anyway, so the
            // change only affects the symbol passed to BBHistory.
            String symbol = str[0].replaceAll("\\\"", "").replaceAll("-", "_");
            String field = str[1].replaceAll("\\\"", "");
            String var_name = "bdh_" + WebServiceAPI.c.toLowerCase() + "_" + symbol.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + field.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("bdh(" + bbhmat.group(1) + ")", var_name);
            String stdate = "", endate = "";
            // A start containing Latest() or Today() is read as today plus the day offset after
            // the first ")". For example, "Today()-2" splits into "Today(" and "-2", so the window
            // ends two days ago and starts 30 days before that. With nothing after ")", split
            // drops the empty tail, split[1] throws, and the offset falls back to 0.
            if (startDate.indexOf("Latest()") != -1 || startDate.indexOf("Today()") != -1) {
                String[] split = startDate.split("\\)");
                Calendar cal = Calendar.getInstance();
                int nodays;
                try {
                    nodays = Integer.parseInt(split[1]);
                } catch (Exception err) {
                    nodays = 0;
                }
                cal.add(Calendar.DATE, nodays);
                Date to = cal.getTime();
                endate = CommonMethods.convertDate(to, "yyyyMMdd");
                cal.add(Calendar.DATE, -30);
                Date from = cal.getTime();
                stdate = CommonMethods.convertDate(from, "yyyyMMdd");
            } else {
                // Otherwise the window ends on startDate itself and starts 30 days earlier.
                endate = CommonMethods.convertDate(startDate, "dd-MMM-yyyy", "yyyyMMdd");
                stdate = CommonMethods.DateAdd(startDate, -30, "yyyyMMdd");
            }
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            // When the window is already loaded, the stored value for the end date, given as
            // yyyy-MM-dd HH:mm:ss, replaces the variable name in the formula.
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(stdate, "yyyyMMdd"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endate, "yyyyMMdd"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD " + var_name);
                String newval = SQLiteAPI.parseFormulaWithValues(var_name, CommonMethods.convertDate(endate, "yyyyMMdd", "yyyy-MM-dd HH:mm:ss"));
                formula = formula.replace(var_name, newval);
            } else {
                // A cache miss fetches synchronously through BBHistory, and its value replaces the
                // variable name. An exception is printed and leaves the name in place.
                try {
                    BBHistory hist = new BBHistory(symbol, field, stdate, endate, var_name);
                    if (hist.value != null) {
                        formula = formula.replace(var_name, hist.value);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        while (trhmat.find()) {
            hasTRH = true;
            // Polls every 100 ms while Desktop.loadedrtr is above 5. The counter is raised only on
            // a cache miss, just before TRHistory runs.
            while (Desktop.loadedrtr > 5) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            String[] str = trhmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String symbol = str[0].replaceAll("\\\"", "");
            String field = str[1].replaceAll("\\\"", "");
            String var_name = "trh_" + WebServiceAPI.c.toLowerCase() + "_" + symbol.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + field.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("rhistory(" + trhmat.group(1) + ")", var_name);
            String stdate = "", endate = "";
            if (startDate.indexOf("Latest()") != -1 || startDate.indexOf("Today()") != -1) {
                String[] split = startDate.split("\\)");
                Calendar cal = Calendar.getInstance();
                int nodays;
                try {
                    nodays = Integer.parseInt(split[1]);
                } catch (Exception err) {
                    nodays = 0;
                }
                cal.add(Calendar.DATE, nodays);
                Date to = cal.getTime();
                endate = CommonMethods.convertDate(to, "dd-MMM-yyyy");
                cal.add(Calendar.DATE, -30);
                Date from = cal.getTime();
                stdate = CommonMethods.convertDate(from, "dd-MMM-yyyy");
            } else {
                endate = startDate;
                stdate = CommonMethods.DateAdd(startDate, -30, "dd-MMM-yyyy");
            }
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(stdate, "dd-MMM-yyyy"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endate, "dd-MMM-yyyy"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD CURVE " + var_name);
                String newval = SQLiteAPI.parseFormulaWithValues(var_name, CommonMethods.convertDate(endate, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss"));
                formula = formula.replace(var_name, newval);
            } else {
                Desktop.loadedrtr += 1;
                try {
                    TRHistory hist = new TRHistory(symbol, field, stdate, endate, var_name);
                    if (hist.value != null) {
                        formula = formula.replace(var_name, hist.value);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        while (qdlmat.find()) {
            hasQDH = true;
            String[] str = qdlmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String symbol = str[0].replaceAll("\\\"", "");
            String field = str[1].replaceAll("\\\"", "");
            String var_name = "qdh_" + WebServiceAPI.c.toLowerCase() + "_" + symbol.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + field.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("qseries(" + qdlmat.group(1) + ")", var_name);
            // Same 30-day window as the bdh loop, but in dd-MMM-yyyy, which QDLHistory,
            // ClipperHistory and ShareExcelHistory receive.
            String stdate = "", endate = "";
            if (startDate.indexOf("Latest()") != -1 || startDate.indexOf("Today()") != -1) {
                String[] split = startDate.split("\\)");
                Calendar cal = Calendar.getInstance();
                int nodays;
                try {
                    nodays = Integer.parseInt(split[1]);
                } catch (Exception err) {
                    nodays = 0;
                }
                cal.add(Calendar.DATE, nodays);
                Date to = cal.getTime();
                endate = CommonMethods.convertDate(to, "dd-MMM-yyyy");
                cal.add(Calendar.DATE, -30);
                Date from = cal.getTime();
                stdate = CommonMethods.convertDate(from, "dd-MMM-yyyy");
            } else {
                endate = startDate;
                stdate = CommonMethods.DateAdd(startDate, -30, "dd-MMM-yyyy");
            }
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(stdate, "dd-MMM-yyyy"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endate, "dd-MMM-yyyy"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD CURVE " + var_name);
                String newval = SQLiteAPI.parseFormulaWithValues(var_name, CommonMethods.convertDate(endate, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss"));
                // From this loop on, a null stored value leaves the variable name in the formula
                // unchanged.
                if (newval != null) {
                    formula = formula.replace(var_name, newval);
                }
            } else {
                QDLHistory hist = new QDLHistory(symbol, field, stdate, endate, var_name);
                if (hist.value != null) {
                    formula = formula.replace(var_name, hist.value);
                }
            }
        }
        while (clipmat.find()) {
            hasClipH = true;
            String[] str = clipmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String assetClass = str[0].replaceAll("\\\"", "");
            String items = str[1].replaceAll("\\\"", "");
            String sub_product = str[2].replaceAll("\\\"", "");
            String period = str[3].replaceAll("\\\"", "");
            String direction = "";
            if (assetClass.equals("flow")) {
                direction = str[4].replaceAll("\\\"", "");
            }
            String var_name = "clipper_" + WebServiceAPI.c.toLowerCase() + "_" + assetClass.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + items.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_"
                    + sub_product.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + period.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + direction.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("clipper(" + clipmat.group(1) + ")", var_name);
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            String stdate = "", endate = "";
            if (startDate.indexOf("Latest()") != -1 || startDate.indexOf("Today()") != -1) {
                String[] split = startDate.split("\\)");
                Calendar cal = Calendar.getInstance();
                int nodays;
                try {
                    nodays = Integer.parseInt(split[1]);
                } catch (Exception err) {
                    nodays = 0;
                }
                cal.add(Calendar.DATE, nodays);
                Date to = cal.getTime();
                endate = CommonMethods.convertDate(to, "dd-MMM-yyyy");
                cal.add(Calendar.DATE, -30);
                Date from = cal.getTime();
                stdate = CommonMethods.convertDate(from, "dd-MMM-yyyy");
            } else {
                endate = startDate;
                stdate = CommonMethods.DateAdd(startDate, -30, "dd-MMM-yyyy");
            }
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(stdate, "dd-MMM-yyyy"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endate, "dd-MMM-yyyy"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD CURVE " + var_name);
                String newval = SQLiteAPI.parseFormulaWithValues(var_name, CommonMethods.convertDate(endate, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss"));
                if (newval != null) {
                    formula = formula.replace(var_name, newval);
                }
            } else {
                ClipperHistory hist = new ClipperHistory(assetClass, items, sub_product, period, direction, stdate, endate, var_name);
                if (hist.value != null) {
                    formula = formula.replace(var_name, hist.value);
                }
            }
        }
        while (wssmat.find()) {
            hasWSS = true;
            String[] str = wssmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String ticker = str[0].replaceAll("\\\"", "");
            String field = str[1].replaceAll("\\\"", "");
            String var_name = "wss_" + WebServiceAPI.c.toLowerCase() + "_" + ticker.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase() + "_" + field.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
            formula = formula.replace("wss(" + wssmat.group(1) + ")", var_name);
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            String stdate = "", endate = "";
            if (startDate.indexOf("Latest()") != -1 || startDate.indexOf("Today()") != -1) {
                String[] split = startDate.split("\\)");
                Calendar cal = Calendar.getInstance();
                int nodays;
                try {
                    nodays = Integer.parseInt(split[1]);
                } catch (Exception err) {
                    nodays = 0;
                }
                cal.add(Calendar.DATE, nodays);
                Date to = cal.getTime();
                // wss and limsr windows use yyyy-MM-dd, matching the date form of their loaders.
                endate = CommonMethods.convertDate(to, "yyyy-MM-dd");
                cal.add(Calendar.DATE, -30);
                Date from = cal.getTime();
                stdate = CommonMethods.convertDate(from, "yyyy-MM-dd");
            } else {
                endate = CommonMethods.convertDate(startDate, "dd-MMM-yyyy", "yyyy-MM-dd");
                stdate = CommonMethods.DateAdd(startDate, -30, "yyyy-MM-dd");
            }
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(stdate, "yyyy-MM-dd"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endate, "yyyy-MM-dd"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD CURVE " + var_name);
                String newval = SQLiteAPI.parseFormulaWithValues(var_name, CommonMethods.convertDate(endate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
                if (newval != null) {
                    formula = formula.replace(var_name, newval);
                }
            } else {
                WindHistory hist = new WindHistory(ticker, field, stdate, endate, var_name);
                // WindHistory exposes its value as price, and MSHistory as result.
                if (hist.price != null) {
                    formula = formula.replace(var_name, hist.price);
                }
            }
        }
        while (msmat.find()) {
            hasMarketSol = true;
            // Unlike the series method, this name ends in a random suffix rather than the curve
            // and field.
            String var_name = "limsr_" + WebServiceAPI.c.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
            String[] str = msmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String host = str[0].replaceAll("\\\"", "");
            String curveName1 = str[1].replaceAll("\\\"", "");
            String field = str[2].replaceAll("\\\"", "");
            formula = formula.replace("limsr(" + msmat.group(1) + ")", var_name);
            String stdate = "", endate = "";
            if (startDate.indexOf("Latest()") != -1 || startDate.indexOf("Today()") != -1) {
                String[] split = startDate.split("\\)");
                Calendar cal = Calendar.getInstance();
                int nodays;
                try {
                    nodays = Integer.parseInt(split[1]);
                } catch (Exception err) {
                    nodays = 0;
                }
                cal.add(Calendar.DATE, nodays);
                Date to = cal.getTime();
                endate = CommonMethods.convertDate(to, "yyyy-MM-dd");
                cal.add(Calendar.DATE, -30);
                Date from = cal.getTime();
                stdate = CommonMethods.convertDate(from, "yyyy-MM-dd");
            } else {
                endate = CommonMethods.convertDate(startDate, "dd-MMM-yyyy", "yyyy-MM-dd");
                stdate = CommonMethods.DateAdd(startDate, -30, "yyyy-MM-dd");
            }
            ArrayList<Date> dte = null;
            Date fromDT = null, toDT = null;
            try {
                dte = Jalbevik.thirdParty.get(var_name);
                fromDT = dte.get(0);
                toDT = dte.get(1);
            } catch (Exception err) {
            }
            if (CommonMethods.isWithinRange(CommonMethods.convertDate(stdate, "yyyy-MM-dd"), fromDT, toDT)
                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endate, "yyyy-MM-dd"), fromDT, toDT)) {
                System.out.println("NO NEED TO UPLOAD CURVE " + var_name);
                String newval = SQLiteAPI.parseFormulaWithValues(var_name, CommonMethods.convertDate(endate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
                if (newval != null) {
                    formula = formula.replace(var_name, newval);
                }
            } else {
                MSHistory hist = new MSHistory(host, curveName1, field, stdate, endate, var_name);
                if (hist.result != null) {
                    formula = formula.replace(var_name, hist.result);
                }
            }
        }
        while (shareexcelmat.find()) {
            String var_name = "shareexcel_" + WebServiceAPI.c.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
            String[] str = shareexcelmat.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "").split("\\\"\\,\\\"", -1);
            String host = str[0].replaceAll("\\\"", "");
            String sheet = str[1].replaceAll("\\\"", "");
            String row = str[2].replaceAll("\\\"", "");
            String col1 = str[3].replaceAll("\\\"", "");
            String col2 = str[4].replaceAll("\\\"", "");
            String userIdentity = "";
            if (str.length == 6) {
                userIdentity = str[5].replaceAll("\\\"", "");
            }
            // Only a company-prefixed host with local_db set turns on the flag. There is no
            // personal| test and no clearing of the other flags here.
            if ((!FrmUsersAndPermissions.local_db.equals("")) && host.startsWith(Desktop.company + "|")) {
                hasShareExcel = true;
            }
            formula = formula.replace("shareexcel(" + shareexcelmat.group(1) + ")", var_name);
            String stdate = "", endate = "";
            if (startDate.indexOf("Latest()") != -1 || startDate.indexOf("Today()") != -1) {
                String[] split = startDate.split("\\)");
                Calendar cal = Calendar.getInstance();
                int nodays;
                try {
                    nodays = Integer.parseInt(split[1]);
                } catch (Exception err) {
                    nodays = 0;
                }
                cal.add(Calendar.DATE, nodays);
                Date to = cal.getTime();
                endate = CommonMethods.convertDate(to, "dd-MMM-yyyy");
                cal.add(Calendar.DATE, -30);
                Date from = cal.getTime();
                stdate = CommonMethods.convertDate(from, "dd-MMM-yyyy");
            } else {
                endate = startDate;
                stdate = CommonMethods.DateAdd(startDate, -30, "dd-MMM-yyyy");
            }
            // ShareExcelHistory receives only the window's end date, not its start.
            ShareExcelHistory hist = new ShareExcelHistory(host, sheet, row, col1, col2, var_name, userIdentity, endate);
            if (hist.result != null) {
                formula = formula.replace(var_name, hist.result);
            }
        }
        while (intmat.find()) {
            hasInternalCurve = true;
            String var_name = "internal_" + WebServiceAPI.c.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
            String[] str = intmat.group(1).split("\\.", -1);
            String curveName1 = str[0];
            String column_name = str[1];
            // Single quotes in the curve name are doubled so the name stays one SQL string
            // literal. The count shows whether the curve has rows in tbl_price_symbol.
            String sql1 = "SELECT count(*) from tbl_price_symbol where price_curve='" + curveName1.replace("'", "''") + "'";
            String cnt = SQLiteAPI.selectSQLiteForInternal(sql1, true);
            System.out.println("cnt=" + cnt);
            // A count of "0" reads the column value for startDate with parseFormulaWithValues.
            // Otherwise InsertIntCurve loads the curve under var_name. In both cases the whole
            // internal(...) text is replaced by the returned value.
            if (cnt.equals("0")) {
                String newval = SQLiteAPI.parseFormulaWithValues(curveName1, column_name, startDate, false);
                formula = formula.replace("internal(" + intmat.group(1) + ")", newval);
            } else {
                String newval = SQLiteAPI.InsertIntCurve(curveName1, column_name, var_name, startDate);
                formula = formula.replace("internal(" + intmat.group(1) + ")", newval);
            }
        }

        // Runs in two passes. value(...) calls are resolved first, then the bare tokens left in
        // the formula after that pass.
        if (hasBBH || hasTRH || hasQDH || hasClipH || hasWSS || hasMarketSol || hasShareExcel || hasInternalCurve) {
            // load the remaining curve references of the formula into local tables
            String[] ops = WebServiceOps.getOpFunctions();
            // Matches value(...) calls, for example value(m1). The filter below is the series
            // method's list without is and isnull.
            String intEx = "value\\(([^)]+)\\)";
            Pattern opptrn = Pattern.compile(intEx, Pattern.UNICODE_CHARACTER_CLASS);
            java.util.regex.Matcher opm = opptrn.matcher(formula);
            while (opm.find()) {
                if (!CommonMethods.equals(ops, opm.group().toLowerCase())) {
                    if (!CommonMethods.isNumeric(opm.group())) {
                        if (
                            !opm.group().contains("trh_") &&
                            !opm.group().contains("clipper_") &&
                            !opm.group().contains("bdh_") &&
                            !opm.group().contains("limsr_") &&
                            !opm.group().contains("qdh_") &&
                            !opm.group().contains("wss_") &&
                            !opm.group().contains("internal_") &&
                            !opm.group().contains("shareexcel_") &&
                            !opm.group().contains("freepoint_") &&
                            !opm.group().toLowerCase().equals("then") && 
                            !opm.group().toLowerCase().equals("else") &&
                            !opm.group().toLowerCase().equals("end") &&
                            !opm.group().toLowerCase().equals("null")
                        ) {
                            // For example, value(m1) gives csdata_<c>_value_m1__<curve>.
                            String var_name = "csdata_" + WebServiceAPI.c.toLowerCase() + "_" + opm.group().replaceAll("[^a-zA-Z0-9]", "_").replaceAll("roll", "r").replaceAll("month", "m").replaceAll("contract", "c").replaceAll("next", "n").replaceAll("year", "y").toLowerCase() + "_" + curveName.replaceAll("[^a-zA-Z0-9]", "_").toLowerCase();
                            String stdate = "", endate = "";
                            if (startDate.indexOf("Latest()") != -1 || startDate.indexOf("Today()") != -1) {
                                String[] split = startDate.split("\\)");
                                Calendar cal = Calendar.getInstance();
                                int nodays;
                                try {
                                    nodays = Integer.parseInt(split[1]);
                                } catch (Exception err) {
                                    nodays = 0;
                                }
                                cal.add(Calendar.DATE, nodays);
                                Date to = cal.getTime();
                                endate = CommonMethods.convertDate(to, "dd-MMM-yyyy");
                                cal.add(Calendar.DATE, -30);
                                Date from = cal.getTime();
                                stdate = CommonMethods.convertDate(from, "dd-MMM-yyyy");
                            } else {
                                endate = startDate;
                                stdate = CommonMethods.DateAdd(startDate, -30, "dd-MMM-yyyy");
                            }
                            ArrayList<Date> dte = null;
                            Date fromDT = null, toDT = null;
                            try {
                                dte = Jalbevik.thirdParty.get(var_name);
                                fromDT = dte.get(0);
                                toDT = dte.get(1);
                            } catch (Exception err) {
                            }
                            if (CommonMethods.isWithinRange(CommonMethods.convertDate(stdate, "dd-MMM-yyyy"), fromDT, toDT)
                                    && CommonMethods.isWithinRange(CommonMethods.convertDate(endate, "dd-MMM-yyyy"), fromDT, toDT)) {
                                System.out.println("NO NEED TO UPLOAD CURVE " + var_name);
                                String newval = SQLiteAPI.parseFormulaWithValues(var_name, CommonMethods.convertDate(endate, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss"));
                                if (newval != null) {
                                    formula = formula.replace(opm.group(), newval);
                                }
                            } else {
                                // The value( and ) text is stripped to get the inner expression.
                                // Its 30-day series is stored with dates as dd-MMM-yyyy, and the
                                // value for endate is then read back. No span is recorded in
                                // Jalbevik.thirdParty on this path.
                                SQLiteAPI.insertSQLiteForCS(var_name, WebServiceOps.getOpSeriesTable(opm.group().replace("value(", "").replace(")", "") + extd_separator + curveName + extd_separator + stdate + extd_separator + endate + extd_separator + String.valueOf(adjusted).toUpperCase(), true, true), "dd-MMM-yyyy");
                                String newval = SQLiteAPI.parseFormulaWithValues(var_name, endate);
                                if (newval != null) {
                                    formula = formula.replace(opm.group(), newval);
                                }
                            }
                        }
                    }
                }
            }
            String intEx1 = "[\\p{L}\\p{Nd}_.']+";
            Pattern opptrn1 = Pattern.compile(intEx1, Pattern.UNICODE_CHARACTER_CLASS);
            // The matcher is built after the value() pass, so it sees the formula with those
            // values already in place.
            java.util.regex.Matcher opm1 = opptrn1.matcher(formula);
            while (opm1.find()) {
                if (!CommonMethods.equals(ops, opm1.group().toLowerCase())) {
                    if (!CommonMethods.isNumeric(opm1.group())) {
                        if (!opm1.group().contains("trh_")
                                && !opm1.group().contains("clipper_")
                                && !opm1.group().contains("bdh_")
                                && !opm1.group().contains("limsr_")
                                && !opm1.group().contains("qdh_")
                                && !opm1.group().contains("wss_")
                                && !opm1.group().contains("internal_")
                                && !opm1.group().contains("shareexcel_")
                                && !opm1.group().contains("freepoint_")
                                && !opm1.group().toLowerCase().equals("then")
                                && !opm1.group().toLowerCase().equals("else")
                                && !opm1.group().toLowerCase().equals("end")
                                && !opm1.group().toLowerCase().equals("null")) {
                            // Every remaining token gets a fresh random csdata name and its own
                            // curve table over startDate to endDate. Setting the flag here forces
                            // SQLite evaluation even if the formula had no source calls left.
                            hasInternalCurve = true;
                            String var_name = "csdata_" + WebServiceAPI.c.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
                            String sqlCurve = WebServiceOps.getOpCurveTable(opm1.group() + extd_separator + curveName + extd_separator + startDate + extd_separator + endDate, true, adjusted);
                            String newval = SQLiteAPI.insertExtCurve(var_name, sqlCurve, "dd-MMM-yyyy HH:mm:ss.SSS");
                            formula = formula.replace(opm1.group(), newval);
                        }
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (Exception err) {
            }
        }
        // In the SQLite path, arrangeCurveFormulaNest builds the query from the formula and the
        // curve name. Otherwise the original formula text goes to getOpCurveTable.
        if (hasBBH || hasTRH || hasQDH || hasClipH || hasWSS || hasMarketSol || hasInternalCurve || hasShareExcel) {
            String sxqq = formula;
            sxqq = sxqq.replace("\n", "");
            sxqq = sxqq.replace("\r", "");
            String[] blob = {sxqq};
            String[] curves = {curveName};
            String sql = SQLiteAPI.arrangeCurveFormulaNest(blob, curves);
            series = SQLiteAPI.selectSQLiteForCS(sql, false);
        } else {
            series = WebServiceOps.getOpCurveTable(formula + extd_separator + curveName + extd_separator + startDate + extd_separator + endDate, true, adjusted);
        }
        // There is no null check here, so a null series makes split throw NullPointerException.
        String[] rows = series.split(record_separator, -1);
        String[][] inst = new String[rows.length][];
        int i = 0;
        for (String row : rows) {
            String[] cols = row.split(field_separator, -1);
            inst[i++] = cols;
        }
        return inst;
    }

    /**
     * Sends a live-chart request and splits the reply into records and fields. The formula is
     * lower-cased first, so the next_curve, next_qtr and next_quarter checks below ignore case.
     */
    public static String[][] getLiveChartString(ArrayList arrayList, String startDate, String endDate, boolean adjusted) {
        String extd_separator = "@|+";
        String record_separator = "\\%\\|\\!";
        String field_separator = "\\!\\|\\%";

        String formula = ((String) arrayList.get(0)).toLowerCase();
        String curveName = (String) arrayList.get(2);
        if (formula.contains("next_curve")) {
            formula = CommonMethods.reformCurveNext(formula);
        }
        // Both quarter spellings are rewritten by the same method, and a formula can pass through
        // all three rewrites in turn.
        if (formula.contains("next_qtr")) {
            formula = CommonMethods.reformQuarterNext(formula);
        }
        if (formula.contains("next_quarter")) {
            formula = CommonMethods.reformQuarterNext(formula);
        }
        String series = WebServiceOps.getOpLiveChart(formula + extd_separator + curveName + extd_separator + startDate + extd_separator + endDate, true, adjusted);
        String[] rows = series.split(record_separator, -1);
        String[][] inst = new String[rows.length][];
        int i = 0;
        for (String row : rows) {
            String[] cols = row.split(field_separator, -1);
            inst[i++] = cols;
        }
        return inst;
    }

    /**
     * Requests the OTC edit rows for a formula and curve, and drops the first record of the reply.
     * The formula is not lower-cased, so the next_ checks are case-sensitive.
     */
    public static String[][] getOTCEdit(String formula, String curveName) {
        String extd_separator = "@|+";
        String field_separator = "\\!\\|\\%";
        String record_separator = "\\%\\|\\!";

        if (formula.contains("next_curve")) {
            formula = CommonMethods.reformCurveNext(formula);
        }
        if (formula.contains("next_qtr")) {
            formula = CommonMethods.reformQuarterNext(formula);
        }
        if (formula.contains("next_quarter")) {
            formula = CommonMethods.reformQuarterNext(formula);
        }
        String series = WebServiceOps.getOpOTCEdit(formula + extd_separator + curveName, true);
        String[] rows = series.split(record_separator, -1);
        // The table has one row fewer than the records. For example, "h%|!a!|%1" becomes {{a,1}},
        // and an empty reply splits into one record, giving an empty table.
        String[][] inst = new String[rows.length - 1][];
        int i = 0;
        for (String row : rows) {
            if (i != 0) {
                String[] cols = row.split(field_separator, -1);
                inst[i - 1] = cols;
            }
            i++;
        }
        return inst;
    }

    /**
     * Joins column colnum of each row with the plain text "!|%", which the regex field separator
     * used above splits back apart. A row that is not an ArrayList, or that has no such column or
     * a value that is not a CharSequence, adds "null". For example, rows {a,1} and {b} with colnum
     * 1 give "1!|%null", and an empty list gives "".
     */
    public static String joinRange(List chartlist, int colnum) {
        StringJoiner stj = new StringJoiner("!|%");
        for (int i = 0; i <= chartlist.size() - 1; i++) {
            try {
                ArrayList row = (ArrayList) chartlist.get(i);
                // StringJoiner.add writes "null" for a null element, so null cells and failed rows
                // look the same in the output.
                stj.add((CharSequence) row.get(colnum));
            } catch (Exception err) {
                stj.add("null");
            }
        }
        return stj.toString();
    }

}
