package jalbevik;

final class TreeModelThread extends Thread{
	
	@Override
	public final void run() {
		CommonMethods.tmfc = CommonMethods.updateAndStoreTreeModel("hist", "functions"+"@|+"+"Curve", null, CommonMethods.treeSource);	
	}
}
