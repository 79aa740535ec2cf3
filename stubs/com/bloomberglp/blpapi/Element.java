// Stand-in for the Bloomberg terminal's API (blpapi). No terminal runs on this machine, so a Session
// never starts; the other members only let the callers compile.
package com.bloomberglp.blpapi;

public interface Element {
    void appendValue(String value);

    Element getElement(String name);

    Object elementIterator();

    int numValues();

    Element getValueAsElement(int index);

    Object getElementAsDate(String name);

    double getElementAsFloat64(String name);
}
