package jalbevik;

import java.io.File;

/** File helpers of the file choosers. */
class Utils {
    /** The extension of a file's name, lower case, without the dot; null when it has none. */
    static String getExtension(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase() : null;
    }
}
