// Stand-in for ComfyJ/JNIWrapper (Windows COM and native libraries). There is no COM here: Excel
// never calls in, nothing is registered in a Windows registry, and native libraries are not loaded.
package com.jniwrapper;

public class Library {
    private final String name;

    public Library(String name, byte callingConvention) {
        this.name = name;
    }

    public void load() {
        throw new UnsatisfiedLinkError("no native library " + name + " on this machine");
    }
}
