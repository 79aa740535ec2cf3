/*
 * Rebuilds the function tree model off the calling thread and publishes it in a shared static
 * field.
 */
package jalbevik;

final class TreeModelThread extends Thread{
	
	@Override
	public final void run() {
		CommonMethods.functionTreeModel = CommonMethods.updateAndStoreTreeModel("hist", "functions"+"@|+"+"Curve", null, CommonMethods.functionStore);	
	}
}
