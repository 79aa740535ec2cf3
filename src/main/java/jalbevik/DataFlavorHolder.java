package jalbevik;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/** What is dragged between the trees and the formula panes: a Vector of items, kept in this program. */
public class DataFlavorHolder implements Transferable {
    static DataFlavor vectorFlavor = new DataFlavor(Vector.class, "Vector");
    private final Vector data;

    DataFlavorHolder(Vector data) {
        this.data = data;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {vectorFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return vectorFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return data;
    }
}
