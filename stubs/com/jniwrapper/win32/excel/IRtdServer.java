// Stand-in for ComfyJ/JNIWrapper (Windows COM and native libraries). There is no COM here: Excel
// never calls in, nothing is registered in a Windows registry, and native libraries are not loaded.
package com.jniwrapper.win32.excel;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.automation.types.SafeArray;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.automation.types.VariantBool;

/** Excel's RTD server interface. */
public interface IRtdServer {
    Int32 serverStart(IRTDUpdateEvent callback);

    Variant connectData(Int32 topicId, SafeArray strings, VariantBool getNewValues);

    SafeArray refreshData(Int32 topicCount);

    void disconnectData(Int32 topicId);

    Int32 heartbeat();

    void serverTerminate();
}
