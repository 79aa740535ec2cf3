// Stand-in for ComfyJ/JNIWrapper (Windows COM and native libraries). There is no COM here: Excel
// never calls in, nothing is registered in a Windows registry, and native libraries are not loaded.
package com.jniwrapper.win32.excel;

/** Excel's callback of an RTD server. */
public interface IRTDUpdateEvent {
    void addRef();

    boolean isNull();

    void updateNotify();

    void release();
}
