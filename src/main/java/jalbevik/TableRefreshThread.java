/*
 * Rebuilds the live table tree model on a separate thread and publishes it in
 * CommonMethods.liveTableTreeModel for shared use.
 */
package jalbevik;

final class TableRefreshThread extends Thread {

	public final void run() {
		
		String separator = "@|+";
		CommonMethods.liveTableTreeModel = CommonMethods.updateAndStoreTreeModel("live", //$NON-NLS-1$
																			"live"+ separator + separator + separator + "table"//$NON-NLS-1$
																			,null, CommonMethods.liveTableStore);
	}
}
