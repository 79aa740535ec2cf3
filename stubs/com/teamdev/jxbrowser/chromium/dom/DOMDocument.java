// Stand-in for the embedded Chromium browser (JxBrowser); see Browser. A page's form action, and its
// input and button elements with their attributes.
package com.teamdev.jxbrowser.chromium.dom;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.teamdev.jxbrowser.chromium.Browser;

public class DOMDocument {
    private final Browser browser;
    private String action = "";
    private final List<Element> elements = new ArrayList<>();

    public DOMDocument(Browser browser, String html) {
        this.browser = browser;
        // Unlike Chromium's full DOM tree, only the start tags of form, input and button are
        // scanned, and only double-quoted attribute values are read.
        Matcher tags = Pattern.compile("<(form|input|button)\\b([^>]*)>").matcher(html);
        while (tags.find()) {
            Map<String, String> attributes = new LinkedHashMap<>();
            Matcher a = Pattern.compile("([\\w-]+)=\"([^\"]*)\"").matcher(tags.group(2));
            while (a.find()) {
                attributes.put(a.group(1), a.group(2));
            }
            if (tags.group(1).equals("form")) {
                // The last form's action wins; a browser would post each button's own form
                // instead.
                action = attributes.getOrDefault("action", "");
            } else {
                elements.add(new Element(this, tags.group(1), attributes));
            }
        }
    }

    public List<DOMElement> findElements(By by) {
        List<DOMElement> found = new ArrayList<>();
        for (Element e : elements) {
            if (e.tag.equals(by.tag)) {
                found.add(e);
            }
        }
        return found;
    }

    /** Posts the named inputs' values to the form's action. */
    void submit() {
        StringJoiner form = new StringJoiner("&");
        for (Element e : elements) {
            if (e.tag.equals("input") && e.attributes.containsKey("name")) {
                form.add(e.attributes.get("name") + "=" + URLEncoder.encode(e.attributes.getOrDefault("value", ""), StandardCharsets.UTF_8));
            }
        }
        browser.load(action, form.toString());
    }
}

/** An input or a button of a page; a button's click submits its form. */
class Element implements DOMElement {
    private final DOMDocument document;
    final String tag;
    final Map<String, String> attributes;

    Element(DOMDocument document, String tag, Map<String, String> attributes) {
        this.document = document;
        this.tag = tag;
        this.attributes = attributes;
    }

    public String getAttribute(String name) {
        return attributes.getOrDefault(name, "");
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void click() {
        if (tag.equals("button")) {
            document.submit();
        }
    }
}
