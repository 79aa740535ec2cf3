// Stand-in for ComfyJ/JNIWrapper (Windows COM and native libraries). There is no COM here: Excel
// never calls in, nothing is registered in a Windows registry, and native libraries are not loaded.
package com.jniwrapper.win32.automation;

/** Runs the tasks given to it on the calling thread. */
public class OleMessageLoop {

    public Object bindObject(Object object) {
        return object;
    }

    public void doInvokeAndWait(Runnable task) throws Exception {
        task.run();
    }
}
