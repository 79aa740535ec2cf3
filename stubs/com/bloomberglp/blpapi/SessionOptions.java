// Stand-in for the Bloomberg terminal's API (blpapi); see Session.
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
