// Stand-in for the embedded Chromium browser (JxBrowser). No engine runs here: a page is fetched over
// HTTP, the program's files/hosts applying as to every URL it opens, and only its form, inputs and
// buttons are kept; nothing is rendered or run. A button's click posts the form's inputs to its
// action, and the browser goes on to the page a redirect names, which becomes its URL.
package com.teamdev.jxbrowser.chromium;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;

public class Browser {
    private String url = "about:blank";
    private DOMDocument document = new DOMDocument(this, "");

    public void setPopupHandler(PopupHandler handler) {
    }

    public void loadURL(String url) {
        load(url, null);
    }

    /** Goes to a page, posting form data when there is some. */
    public void load(String url, String form) {
        this.url = url;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(jalbevik.WebServiceAPI.applyHosts(url)).openConnection(Proxy.NO_PROXY);
            con.setInstanceFollowRedirects(false);
            if (form != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (con.getResponseCode() / 100 == 3) {
                load(con.getHeaderField("Location"), null);
                return;
            }
            document = new DOMDocument(this, new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            document = new DOMDocument(this, "");
        }
    }

    public boolean isLoading() {
        return false;
    }

    public String getURL() {
        return url;
    }

    public DOMDocument getDocument() {
        return document;
    }
}
