// Stand-in for ComfyJ/JNIWrapper (Windows COM and native libraries). There is no COM here: Excel
// never calls in, nothing is registered in a Windows registry, and native libraries are not loaded.
package com.jniwrapper.win32.automation.types;

public class Variant {
    private final Object value;

    public Variant() {
        value = null;
    }

    public Variant(int value) {
        this.value = value;
    }

    public Variant(String value) {
        this.value = value;
    }

    public BStr getBstrVal() {
        return new BStr(String.valueOf(value));
    }
}
