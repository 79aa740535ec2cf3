// Stand-in for the Bloomberg terminal's API (blpapi). No terminal runs on this machine, so a Session
// never starts; the other members only let the callers compile.
package com.bloomberglp.blpapi;

public interface Message {
    String messageType();

    Element getElement(String name);
}
