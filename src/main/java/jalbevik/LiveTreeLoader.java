package jalbevik;

// Loads the live chart tree model in the background
final class LiveTreeLoader extends Thread {
	public final void run() {
		String str = "@|+";
		String u = "live";
		// The initial model name is "live@|+@|+@|+chart"; the updated model is kept in
		// CommonMethods.tml.
		String initialModel=u+str+str+str+"chart";
		CommonMethods.tml=CommonMethods.updateAndStoreTreeModel(u,initialModel, null,CommonMethods.treeModelOptions);
	}
}
