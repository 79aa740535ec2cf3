/*
 * Loads the model named by modelName through CommonMethods.loadTreeModel, installs it on the tree
 * in the background, and reloads it from the root taken before the swap.
 */
package jalbevik;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TreeLoadThread extends Thread {
	private JTree tree;
	private String modelName;

	public boolean stop = false;

	TreeLoadThread(JTree tree, String modelName) {
		this.tree = tree;
		this.modelName = modelName;

	}

	@Override
	public void run() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) (tree).getModel().getRoot();
		DefaultTreeModel model = CommonMethods.loadTreeModel(modelName);
		System.out.println("model=" + model);
		tree.setModel(model);

		model.reload(root);
	}

}
