// Stand-in for ComfyJ/JNIWrapper (Windows COM and native libraries). There is no COM here: Excel
// never calls in, nothing is registered in a Windows registry, and native libraries are not loaded.
package com.jniwrapper;

public class Int32 {
    private int value;

    public Int32(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
