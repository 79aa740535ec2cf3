// Stand-in for ComfyJ/JNIWrapper (Windows COM and native libraries). There is no COM here: Excel
// never calls in, nothing is registered in a Windows registry, and native libraries are not loaded.
package com.jniwrapper.win32.tools;

import java.util.List;

public class RegisterDispatchComServer {

    public static class ComServerDescriptor {
        final Class serverClass;

        public ComServerDescriptor(Class serverClass, String jarPath, String jrePath, String classPath, String arguments, boolean inProcess) {
            this.serverClass = serverClass;
        }

        public void setMode32And64Bit(boolean both) {
        }
    }

    /** Nothing is registered: the warnings say so. */
    public static void registerComServer(ComServerDescriptor descriptor, boolean currentUserOnly, List warnings) {
        warnings.add("no COM registry on this machine: " + descriptor.serverClass.getName() + " is not registered");
    }
}
