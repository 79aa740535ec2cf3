/*
 * File-chooser filter that shows every directory so the user can browse, and shows only files
 * whose extension from Utils.getExtension equals "db" exactly; files without an extension are
 * hidden.
 */
package jalbevik;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DatFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        String extension = Utils.getExtension(f);
        if (extension != null) {
            if (extension.equals("db")) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public String getDescription() {
        return "Internal Database Format";
    }
}
