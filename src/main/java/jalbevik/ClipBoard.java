/*
 * Static helpers that read, write and clear the system clipboard as plain text; the private
 * constructor prevents instances. The two readers fail differently: text throws when the contents
 * lack a string flavour, while getClipboard prints the error and returns an empty string.
 */
package jalbevik;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public final class ClipBoard {

 public static String text()  throws UnsupportedFlavorException, IOException {
     Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
     Object o = clipboard.getContents(null).getTransferData(DataFlavor.stringFlavor);
     if (o instanceof String){
         return (String) o;
     } else {           
         return null;
     } 
 }
 

 
 public static String getClipboard() {
	    Toolkit toolkit = Toolkit.getDefaultToolkit();
	    Clipboard clipboard = toolkit.getSystemClipboard();
	    String result = "";
	    try {
	        result = (String) clipboard.getData(DataFlavor.stringFlavor);
	    } catch (UnsupportedFlavorException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return result;
	}


 /**
  * Registers the selection as its own clipboard owner, while copy passes no owner. Both place the
  * same text on the clipboard.
  */
 public static void setClipboard(String copy){
 StringSelection stringSelection = new StringSelection(copy);
 Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
 clpbrd.setContents(stringSelection, stringSelection);
 }
 
   /**
    * Putting an EmptyTransferable replaces the current contents. An IllegalStateException is
    * swallowed, so a busy clipboard keeps its old contents.
    */
   public static void clearClipboard()
   {
     try
     {
       Toolkit.getDefaultToolkit()
         .getSystemClipboard()
         .setContents(new EmptyTransferable(), null);
     }
     catch (IllegalStateException ise)
     {
       // the clipboard may be temporarily unavailable
     }
   }	
 public static void copy(String str) {
	  		  StringSelection stsel = new StringSelection(str);
	  		  Toolkit.getDefaultToolkit().getSystemClipboard()
	  		    .setContents(stsel, null);
	  	   }

private ClipBoard(){}
}
