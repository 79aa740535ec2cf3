/*
 * Loads the EikonConnect native library once, at class initialisation, from the path given by
 * CommonMethods.getCurr(), exposing it to subclasses as EIKON_LIB.
 */
package jalbevik;

import com.jniwrapper.DefaultLibraryLoader;
import com.jniwrapper.Library;

public class BasicJNIWrapper {
    private static String libraryPath = CommonMethods.getCurr();
    // load library (add path and load library)
    protected static Library EIKON_LIB = new Library("EikonConnect", (byte) 2);

    static {
        DefaultLibraryLoader dll = DefaultLibraryLoader.getInstance();
        dll.addPath(libraryPath);
        EIKON_LIB.load();
    }
}
