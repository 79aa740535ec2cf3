/*
 * Reports no data flavors and refuses every data request, whatever flavor is asked for.
 */
package jalbevik;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * An implementation of <code>Transferable</code> that provides no data.
 */

final class EmptyTransferable implements Transferable {

  public final DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[0];
  }

  public final boolean isDataFlavorSupported(DataFlavor flavor) {
    return false;
  }

  /**
   * Throws for every flavor, including null, since no flavor is supported.
   */
  public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    throw(new UnsupportedFlavorException(flavor));
  }
}
