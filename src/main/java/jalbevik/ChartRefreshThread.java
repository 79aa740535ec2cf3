/*
 * Rebuilds the live chart tree model on a separate thread and publishes it in
 * CommonMethods.liveChartTreeModel for shared use.
 */
package jalbevik;

final class ChartRefreshThread extends Thread {

	public final void run() {

		String separator = "@|+";
		CommonMethods.liveChartTreeModel = CommonMethods.updateAndStoreTreeModel("live", //$NON-NLS-1$
																			"live"+ separator + separator + separator + "chart"//$NON-NLS-1$
																			,null, CommonMethods.liveChartStore);
	}
}
