package jalbevik;

// Loads the live chart tree model in the background
final class LiveTreeLoader extends Thread {
	public final void run() {
		String str = "@|+";
		String u = "live";
		// The initial model name is "live@|+@|+@|+chart"; the updated model is kept in
		// CommonMethods.liveChartTreeModel.
		String initialModel=u+str+str+str+"chart";
		CommonMethods.liveChartTreeModel=CommonMethods.updateAndStoreTreeModel(u,initialModel, null,CommonMethods.liveChartStore);
	}
}
