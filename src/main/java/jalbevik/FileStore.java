package jalbevik;

import java.io.File;

/** A tree node's item: its cumulative key "a|b|c" and the text shown. */
public class FileStore {
    File file;
    KeyValuePair pair;

    public FileStore(File file, KeyValuePair pair) {
        this.file = file;
        this.pair = pair;
    }

    @Override
    public String toString() {
        return pair.value;
    }
}
