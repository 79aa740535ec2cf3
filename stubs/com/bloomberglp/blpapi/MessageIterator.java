// Stand-in for the Bloomberg terminal's API (blpapi). No terminal runs on this machine, so a Session
// never starts; the other members only let the callers compile.
package com.bloomberglp.blpapi;

public interface MessageIterator {
    boolean hasNext();

    Message next();
}
