// Stand-in for the Bloomberg terminal's API (blpapi); see Session.
package com.bloomberglp.blpapi;

public interface Event {
    enum EventType { RESPONSE }

    MessageIterator messageIterator();

    EventType eventType();
}
