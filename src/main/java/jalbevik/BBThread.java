/*
 * Runs the same Bloomberg daily-history fetch as BBHistory on its own thread, then keeps a per-key
 * record of the widest date range fetched. run opens a session on localhost port 8194 and sends
 * one HistoricalDataRequest for the stored security, field and dates. It collects "date!|%value"
 * rows joined by "%|!". If any rows arrived, it passes them to SQLiteAPI under cacheKey, merges
 * the requested period into the two-date list held for that key in Jalbevik.thirdParty, and raises
 * WebServiceAPI.temptable. Nothing is returned; results reach callers only through those shared
 * statics.
 */
package jalbevik;

import com.bloomberglp.blpapi.Element;
import com.bloomberglp.blpapi.Event;
import com.bloomberglp.blpapi.Message;
import com.bloomberglp.blpapi.MessageIterator;
import com.bloomberglp.blpapi.Request;
import com.bloomberglp.blpapi.Service;
import com.bloomberglp.blpapi.Session;
import com.bloomberglp.blpapi.SessionOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringJoiner;

public class BBThread extends Thread {
    private String security;
    private String field;
    private String startDate;
    private String endDate;
    private String cacheKey;
    /**
     * Accumulates rows across every response event of the one request.
     */
    private StringJoiner rows = new StringJoiner("%|!");
    public BBThread(String security, String field, String startDate, String endDate, String cacheKey) {
        this.security = security;
        this.startDate = startDate;
        this.endDate = endDate;
        this.field = field;
        this.cacheKey = cacheKey;
    }
    @Override
    public void run() {
        // IOException from starting the session and InterruptedException from waiting on events
        // both land in the catch at the end, which prints the stack trace.
        try {
            String tickerName = security;
            String field = this.field;
            String periodStart = startDate;
            String periodEnd = endDate;
            String key = cacheKey;
            SessionOptions sessionOptions = new SessionOptions();
            sessionOptions.setServerHost("localhost");
            sessionOptions.setServerPort(8194);
            Session session = new Session(sessionOptions);
            boolean sessionStarted = session.start();
            // A failed start or service open ends the thread with nothing stored and the flag
            // untouched.
            if (!sessionStarted) {
                return;
            }
            boolean serviceOpened = session.openService("//blp/refdata");
            if (!serviceOpened) {
                session.stop();
                return;
            }
            Service refDataService = session.getService("//blp/refdata");
            Request request = refDataService.createRequest("HistoricalDataRequest");
            Element securities = request.getElement("securities");
            securities.appendValue(tickerName);
            Element fields = request.getElement("fields");
            fields.appendValue(field);
            request.set("periodicityAdjustment", "ACTUAL");
            request.set("periodicitySelection", "DAILY");
            request.set("startDate", periodStart);
            request.set("endDate", periodEnd);
            request.set("maxDataPoints", 100000);
            request.set("returnEids", true);
            session.sendRequest(request, null);

            // Process received events
            while (true) {
                // nextEvent blocks until an event arrives; partial events are scanned too, and the
                // loop exits only after the RESPONSE event.
                Event event = session.nextEvent();
                for (MessageIterator msgIter = event.messageIterator(); msgIter.hasNext(); ) {
                    Message message = msgIter.next();
                    if (message.messageType().equals("HistoricalDataResponse")) {
                        {
                            Element sd = message.getElement("securityData");
                            Element sec = sd.getElement("security");
                            {
                                // Each value holds a date and the requested field
                                Element fd = sd.getElement("fieldData");
                                fd.elementIterator();
                                int size = fd.numValues();
                                // The field is read as a double, so its text is in Java's double
                                // form such as 1.5; with zero elements rows stays empty.
                                for (int i = 0; i <= size - 1; i++) {
                                    Element elem1 = fd.getValueAsElement(i);
                                    StringJoiner row = new StringJoiner("!|%");
                                    row.add(elem1.getElementAsDate("date").toString());
                                    row.add(String.valueOf(elem1.getElementAsFloat64(field)));
                                    rows.add(row.toString());
                                }
                            }
                        }
                    }
                }
                //break to exit the while(true) loop
                if (event.eventType() == Event.EventType.RESPONSE) {
                    break;
                }
            }
            session.stop();
            if (rows.length() != 0) {
                // The rows are handed over before the range is touched, so the range is only
                // updated after a fetch that returned data.
                SQLiteAPI.insertSQLiteForCS(key, rows.toString(), "yyyy-MM-dd");
                Date periodStartFromDB = null;
                Date periodEndFromDB = null;
                // If reading the stored pair throws, whichever dates were read stay, and any still
                // null fall back to the requested period.
                try {
                    try {
                        periodStartFromDB = Jalbevik.thirdParty.get(key).get(0);
                        periodEndFromDB = Jalbevik.thirdParty.get(key).get(1);
                    } catch (Exception e) {
                    }
                    ArrayList listOfDates = new ArrayList<>();
                    Date oldestDate;
                    // Keeps the earlier start: stored 2020-03-01 with periodStart 20200101 gives
                    // 2020-01-01, while a stored 2019-12-01 is kept.
                    if (periodStartFromDB == null) {
                        oldestDate = CommonMethods.convertDate(periodStart, "yyyyMMdd");
                    } else {
                        if (periodStartFromDB.after(CommonMethods.convertDate(periodStart, "yyyyMMdd"))) {
                            oldestDate = CommonMethods.convertDate(periodStart, "yyyyMMdd");
                        } else {
                            oldestDate = periodStartFromDB;
                        }
                    }
                    Date newestDate;
                    // Keeps the later end the same way: stored 2020-06-30 with periodEnd 20200531
                    // stays 2020-06-30, while periodEnd 20200731 replaces it.
                    if (periodEndFromDB == null) {
                        newestDate = CommonMethods.convertDate(periodEnd, "yyyyMMdd");
                    } else {
                        if (periodEndFromDB.before(CommonMethods.convertDate(periodEnd, "yyyyMMdd"))) {
                            newestDate = CommonMethods.convertDate(periodEnd, "yyyyMMdd");
                        } else {
                            newestDate = periodEndFromDB;
                        }
                    }
                    listOfDates.add(oldestDate);
                    listOfDates.add(newestDate);
                    // The entry for key is replaced by a new list in the order [oldest, newest],
                    // matching the reads at index 0 and 1 above.
                    Jalbevik.thirdParty.put(key, listOfDates);
                } catch (Exception e) {}
                // Set whenever rows arrived, even if the range update above failed.
                WebServiceAPI.temptable = true;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
