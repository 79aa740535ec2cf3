// Stand-in for Excel's COM class factory (the com4j wrapper of Excel, the host that launches the forms).
// A "running" workbook is a file on disk: getActiveObject opens it, as Excel's running object table would.
package excel;

import java.io.File;

public abstract class ClassFactory {
    public static _Workbook getActiveObject(String name) {
        if (name == null || !new File(name).isFile()) {
            throw new RuntimeException("No running Excel object: " + name);
        }
        _Application application = new _Application();
        application.activeWorkbook = new _Workbook(application);
        return application.activeWorkbook;
    }
}
