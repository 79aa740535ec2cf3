// Stand-in for the Bloomberg terminal's API (blpapi); see Session.
package com.bloomberglp.blpapi;

public interface Request {
    Element getElement(String name);

    void set(String name, String value);

    void set(String name, int value);

    void set(String name, boolean value);
}
