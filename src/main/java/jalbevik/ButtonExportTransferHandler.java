/*
 * Handles drag export of a button embedded in a JTextPane, for either a formula builder or a table
 * cell editor, whichever constructor was used. createTransferable wraps the owner's current
 * equation selection in a Vector. After a MOVE, exportDone removes as many characters as that
 * Vector holds from the pane's document and has the owner reselect its buttons. deleteStart and
 * deleteOffset are static, so all instances share them; deleteOffset is only read and shifted
 * here.
 */
package jalbevik;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;

public class ButtonExportTransferHandler  extends TransferHandler {
    private DataFlavor flavor = DataFlavorHolder.vectorFlavor;
   
    static int deleteStart;
    static int deleteOffset;
	   private  FrmChartFormulaBuilder formulaBuilder=null;
	   private WrapTableCellEditor cellEditor=null;
	   public ButtonExportTransferHandler(FrmChartFormulaBuilder frm) {
		   this.formulaBuilder=frm;
		   
	   }
	   public ButtonExportTransferHandler(WrapTableCellEditor ce) {
		   this.cellEditor=ce;
		   
	   }
	    public int getSourceActions(JComponent c) {
		       return COPY_OR_MOVE;
	    }
	    protected Transferable createTransferable(JComponent source) {
	    	Vector data =new Vector();
	    	// A null cellEditor means the formula-builder constructor was used. The button's
	    	// grandparent is taken as the text pane. When txtsel is empty, the transferable
	    	// carries an empty Vector.
	    	if (cellEditor==null) {
				   if (!formulaBuilder.txtsel.equals("")) {
					   JTextPane txt=(JTextPane) source.getParent().getParent();

					   data=formulaBuilder.getEquationSelection(txt);
				   }
	    	} else {
				   if (!cellEditor.txtsel.equals("")) {
					   JTextPane txt=(JTextPane) source.getParent().getParent();

					   data=cellEditor.getEquationSelection(txt);
				   }

	    	}

	    	
	    	System.out.println(data);
	    	
	        return new VectorTransferable(data);
	    }
	    protected void exportDone(JComponent source, Transferable data, int action) {
	        if (action == MOVE) { 
	        	JTextPane txt=(JTextPane) source.getParent().getParent();

	        	Vector v =null;
	            int len=0;
		        try {
		        	// If the flavor is unsupported or reading fails, len stays 0, so the removal
		        	// deletes nothing.
		        	v=(Vector) data.getTransferData(flavor);

		        	len=v.size();

		        } catch (UnsupportedFlavorException ufe) {
		          
		        	len=0;
		        } catch (IOException ioe) {
			        len=0;
			      }
		        
  	            // deleteStart is the caret minus the moved length: a caret at 12 with 3 items
  	            // gives 9. A deleteOffset at or after that point is shifted by len, so 10 becomes
  	            // 13 and the removal covers 13 to 15.
  	            deleteStart=txt.getCaretPosition()-len;
  	          source.getParent().getBounds().getLocation();
  	          if (deleteOffset>=deleteStart) deleteOffset=deleteOffset+len;
	          try {
					((JTextPane) source.getParent().getParent()).getDocument().remove(deleteOffset, len);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
	          
	          
	          // The caret goes to deleteStart before the owner set in the constructor clears its
	          // selection text and redraws its button selection.
	          txt.setCaretPosition(deleteStart); 
		      if (cellEditor==null) {
			      formulaBuilder.txtsel="";

			      formulaBuilder.selectButtons(txt);
		      } else {
			      cellEditor.txtsel="";

			      cellEditor.selectButtons(txt);
		      }


	        }

	    }
	  
}
