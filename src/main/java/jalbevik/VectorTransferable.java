package jalbevik;

import java.util.Vector;

/** A run of a formula pane being moved or copied: one item per position, a character or a button. */
public class VectorTransferable extends DataFlavorHolder {
    VectorTransferable(Vector data) {
        super(data);
    }
}
