// Stand-in for the Bloomberg terminal's API (blpapi); see Session.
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
