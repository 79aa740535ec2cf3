/*
 * Refreshes the tree's model in the background through CommonMethods.updateTreeModel, using the
 * key, filter, options and current root. It reloads the returned model and expands the tree when
 * expandPath is not empty. Unlike TreeInternalThread, it never calls setModel on the tree.
 */
package jalbevik;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TreeThread extends Thread {
	private JTree tree;
	private String modelKey;
	private String modelFilter;
	private String expandPath;
	private String options;

	TreeThread(JTree tree, String modelKey, String modelFilter, String expandPath, String options) {
		this.tree = tree;
		this.modelKey = modelKey;
		this.modelFilter = modelFilter;
		this.expandPath = expandPath;
		this.options = options;

	}

	@Override
	public void run() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) (tree).getModel().getRoot();
		DefaultTreeModel model = CommonMethods.updateTreeModel(modelKey, modelFilter, root, options);
		model.reload(root);
		if (!expandPath.equals("")) {
			CommonMethods.expandPathByString(tree, true);
		}
	}

}
