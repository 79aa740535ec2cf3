package jalbevik;

import java.net.Authenticator;
import java.util.concurrent.Callable;

/** One request to the ClipperData web API, answered with the account stored in files/clipperdata. */
class ClipperThread implements Callable<String> {
    String credentialsPath = CommonMethods.getCurr() + "/files/clipperdata";
    private String url;

    ClipperThread(String url, String frequency) {
        this.url = url;
    }

    public String call() throws Exception {
        Authenticator.setDefault(new ProxyAuthenticator(this));
        return WebServiceAPI.sendSSLGet0(url);
    }
}
