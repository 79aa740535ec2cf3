// Stand-in for the Bloomberg terminal's API (blpapi). No terminal runs on this machine, so a Session
// never starts; the other members only let the callers compile.
package com.bloomberglp.blpapi;

public class SessionOptions {
    String host;
    int port;

    public void setServerHost(String host) {
        this.host = host;
    }

    public void setServerPort(int port) {
        this.port = port;
    }
}
