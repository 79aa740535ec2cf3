// Stand-in for the Bloomberg terminal's API (blpapi); see Session.
package com.bloomberglp.blpapi;

public interface Message {
    String messageType();

    Element getElement(String name);
}
