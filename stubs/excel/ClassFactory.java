// Stand-in for Excel's COM class factory (the com4j wrapper of Excel, the host that launches the forms).
// A "running" workbook is a file on disk: getActiveObject opens it, and gives the same object for the
// same file, as Excel's running object table would.
package excel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class ClassFactory {
    private static final Map<String, _Workbook> running = new HashMap<>();

    public static synchronized _Workbook getActiveObject(String name) {
        if (name == null || !new File(name).isFile()) {
            throw new RuntimeException("No running Excel object: " + name);
        }
        return running.computeIfAbsent(new File(name).getAbsolutePath(), path -> new _Workbook(new _Application(), path));
    }
}
