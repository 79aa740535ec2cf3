// Stand-in for ComfyJ/JNIWrapper (Windows COM and native libraries). There is no COM here: Excel
// never calls in, nothing is registered in a Windows registry, and native libraries are not loaded.
package com.jniwrapper.win32.automation.types;

import java.util.HashMap;
import java.util.Map;

/** An array of any rank, its elements addressed by their indices. */
public class SafeArray {
    private final Map<String, Object> elements = new HashMap<>();

    public SafeArray(SafeArrayBound[] bounds, Class elementType) {
    }

    public Object get(int index) {
        return elements.get(java.util.Arrays.toString(new int[] {index}));
    }

    public Object get(int[] indices) {
        return elements.get(java.util.Arrays.toString(indices));
    }

    public void set(int[] indices, Variant value) {
        elements.put(java.util.Arrays.toString(indices), value);
    }
}
