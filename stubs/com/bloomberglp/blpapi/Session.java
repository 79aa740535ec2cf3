// Stand-in for the Bloomberg terminal's API (blpapi): a session with the terminal's reference data
// service. It answers a HistoricalDataRequest at once, in one RESPONSE event, from its own daily
// closes: a few securities, each a sum of waves, on weekdays; each field a fixed step from the close.
// A security it does not know gets its securityData with no fieldData.
package com.bloomberglp.blpapi;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Session {
    /** Per security: the level, then the amplitude and period (days) of two waves. */
    static final Map<String, double[]> SECURITIES = Map.of("CO1 Comdty", new double[] {81, 7, 41, 2.5, 13},
            "CL1 Comdty", new double[] {77, 7.5, 43, 2, 12}, "NG1 Comdty", new double[] {3.4, 0.7, 47, 0.2, 9});
    static final Map<String, Double> FIELDS = Map.of("PX_LAST", 0.0, "PX_OPEN", -0.35, "PX_HIGH", 0.9, "PX_LOW", -0.9);
    private final Deque<Event> events = new ArrayDeque<>();

    /**
     * The options are ignored and no connection is made, while the real Session connects to the
     * host and port they give.
     */
    public Session(SessionOptions options) {
    }

    /**
     * Returns true without connecting, while the real start can fail and return false.
     */
    public boolean start() throws java.io.IOException, InterruptedException {
        return true;
    }

    public boolean openService(String name) throws java.io.IOException, InterruptedException {
        return name.equals("//blp/refdata");
    }

    public Service getService(String name) {
        return Node::new;
    }

    /**
     * The correlation id is ignored, so the reply messages carry none, unlike the real API.
     */
    public void sendRequest(Request request, Object correlationId) throws java.io.IOException {
        Node req = (Node) request;
        LocalDate start = LocalDate.parse((String) req.children.get("startDate").value, DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate end = LocalDate.parse((String) req.children.get("endDate").value, DateTimeFormatter.BASIC_ISO_DATE);
        List<Message> messages = new ArrayList<>();
        for (Node security : ((Node) req.getElement("securities")).values) {
            Node response = new Node("HistoricalDataResponse");
            Node data = response.child("securityData", null);
            data.child("security", security.value);
            Node fieldData = data.child("fieldData", null);
            double[] wave = SECURITIES.get(security.value);
            for (LocalDate d = start; wave != null && !d.isAfter(end); d = d.plusDays(1)) {
                if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                    double j = ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), d);
                    Node point = new Node("fieldData");
                    point.child("date", d);
                    for (Node field : ((Node) req.getElement("fields")).values) {
                        Double step = FIELDS.get(field.value);
                        if (step != null) {
                            point.child((String) field.value, Math.round((wave[0] + wave[1] * Math.sin(j / wave[2]) + wave[3] * Math.sin(j / wave[4]) + step) * 100) / 100.0);
                        }
                    }
                    fieldData.values.add(point);
                }
            }
            messages.add(response);
        }
        events.add(new Response(messages));
    }

    /**
     * Returns null once the queued events run out, while the real nextEvent blocks until an event
     * arrives.
     */
    public Event nextEvent() throws InterruptedException {
        return events.poll();
    }

    public void stop() throws InterruptedException {
    }
}

/** An element of a request or a reply: a value, named children, or a list of values. */
class Node implements Element, Request, Message {
    final String name;
    Object value;
    final List<Node> values = new ArrayList<>();
    final Map<String, Node> children = new LinkedHashMap<>();

    Node(String name) {
        this.name = name;
    }

    Node child(String childName, Object childValue) {
        Node child = new Node(childName);
        child.value = childValue;
        children.put(childName, child);
        return child;
    }

    public void appendValue(String v) {
        Node element = new Node(name);
        element.value = v;
        values.add(element);
    }

    public Element getElement(String childName) {
        return children.computeIfAbsent(childName, Node::new);
    }

    public Object elementIterator() {
        return values.iterator();
    }

    public int numValues() {
        return values.size();
    }

    public Element getValueAsElement(int index) {
        return values.get(index);
    }

    public Object getElementAsDate(String childName) {
        return children.get(childName).value;
    }

    public double getElementAsFloat64(String childName) {
        return (Double) children.get(childName).value;
    }

    public void set(String childName, String v) {
        child(childName, v);
    }

    public void set(String childName, int v) {
        child(childName, v);
    }

    public void set(String childName, boolean v) {
        child(childName, v);
    }

    public String messageType() {
        return name;
    }
}

/** A RESPONSE event: the last, here the only, event of a request. */
class Response implements Event, MessageIterator {
    private final Iterator<Message> messages;

    Response(List<Message> messages) {
        this.messages = messages.iterator();
    }

    public MessageIterator messageIterator() {
        return this;
    }

    public EventType eventType() {
        return EventType.RESPONSE;
    }

    public boolean hasNext() {
        return messages.hasNext();
    }

    public Message next() {
        return messages.next();
    }
}
