// Stand-in for the Bloomberg terminal's API (blpapi); see Session.
package com.bloomberglp.blpapi;

public interface MessageIterator {
    boolean hasNext();

    Message next();
}
