/*
 * Rebuilds the tree's model in the background through CommonMethods.updateTreeInternalModel, using
 * the filter, expand path, folder name and current root. It then installs and reloads the new
 * model and expands the tree when an expand path was given.
 */
package jalbevik;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TreeInternalThread extends Thread {
	private JTree tree;
	private String filterText;
	private String folderName;
	private String expandPath;

	TreeInternalThread(JTree tree, String modelFilter, String expandPath, String folderName) {
		this.tree = tree;
		this.filterText = modelFilter;
		this.folderName = folderName;
		this.expandPath = expandPath;

	}

	@Override
	public void run() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) (tree).getModel().getRoot();
		DefaultTreeModel model = CommonMethods.updateTreeInternalModel(filterText, expandPath, folderName, root);
		tree.setModel(model);
		model.reload(root);
		// An empty expandPath skips expansion; expandPathByString receives the tree, not this
		// string.
		if (!expandPath.equals("")) {
			CommonMethods.expandPathByString(tree, true);
		}
	}

}
