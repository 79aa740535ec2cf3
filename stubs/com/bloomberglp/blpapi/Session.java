// Stand-in for the Bloomberg terminal's API (blpapi). No terminal runs on this machine, so a Session
// never starts; the other members only let the callers compile.
package com.bloomberglp.blpapi;

public class Session {

    public Session(SessionOptions options) {
    }

    /** false: there is no terminal to connect to. */
    public boolean start() throws java.io.IOException, InterruptedException {
        return false;
    }

    public boolean openService(String name) throws java.io.IOException, InterruptedException {
        return false;
    }

    public Service getService(String name) {
        return null;
    }

    public void sendRequest(Request request, Object correlationId) throws java.io.IOException {
    }

    public Event nextEvent() throws InterruptedException {
        return null;
    }

    public void stop() throws InterruptedException {
    }
}
