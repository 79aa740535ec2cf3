package jalbevik;

/**
 * Refreshes the "hist" tree model and stores the result in CommonMethods.seriesTreeModel.
 */
final class HistoryUpdateThread extends Thread{
public final void run() {

    	
    	String separator = "@|+";
		
		// Gives "true@|+@|+", i.e. "true" followed by two empty fields.
		String updatetxt = "true" + separator + separator;
		
		String data = null;
		
		CommonMethods.seriesTreeModel = CommonMethods.updateAndStoreTreeModel("hist", updatetxt, data, CommonMethods.seriesStore);
	}
}
