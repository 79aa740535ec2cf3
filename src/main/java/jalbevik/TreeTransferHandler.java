/*
 * Builds the drag payload from the tree's selected nodes by splitting each key on "::" and "|".
 * The exportMode changes the prefixes and suffixes, and folders are exported only in
 * "TransferFolder" mode.
 */
package jalbevik;

import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTransferHandler extends TransferHandler {

	private String exportMode = "";

	TreeTransferHandler(String exportMode) {
		this.exportMode = exportMode;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {

		JTree tree = (JTree) c;
		TreePath[] selectedPaths = tree.getSelectionPaths();
		Vector vfamily = new Vector();

		// getSelectionPaths returns null when nothing is selected: nothing to transfer.
		if (selectedPaths == null) {
			// getSelectionPaths returns null when nothing is selected, so there is nothing to
			// transfer.
			return null;
		}
		for (int i = 0; i <= selectedPaths.length - 1; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();
			if (node.isLeaf()) {
				FileStore file = (FileStore) node.getUserObject();
				String key = file.pair.key;

				String grandMother[] = key.split("\\::", -1);
				String familyPath = "\\|";
				Vector family = new Vector();

				// Example: key "a|b - c::d" gives ["b", "c", "d"]; "Internal" mode makes the first
				// entry "internal - b", and "InternalTable" gives ["internal(b", "c", "d)"].
				if (grandMother[0].indexOf(" - ") != -1) {
					String[] s = grandMother[0].split(familyPath, -1)[grandMother[0].split(familyPath, -1).length - 1]
							.split(" - ", -1);

					String name = grandMother[0]
							.substring(grandMother[0].split(" - ", -1)[0].length() + " - ".length());

					if (exportMode.equals("Internal")) {
						family.add("internal - " + s[0]);
					} else if (exportMode.equals("InternalTable")) {
						family.add("internal(" + s[0]);
					} else {
						family.add(s[0]);
					}
					family.add(name);

					if (exportMode.equals("InternalTable")) {
						family.add(grandMother[1] + ")");
					} else {
						family.add(grandMother[1]);
					}

					vfamily.add(family);
				} else {
					// A leaf without " - " is exported as a plain string, its second "|" segment:
					// "x|y|z" gives "y".
					String familyNameOnly = grandMother[0].split(familyPath, -1)[1];
					vfamily.add(familyNameOnly);
				}
			} else {

				if (exportMode.equals("TransferFolder")) {
					FileStore file = (FileStore) node.getUserObject();
					String key = file.pair.key;

					String v = "\\|";

					String fname[] = key.split(v, -1);
					String name = fname[fname.length - 1];
					Vector family = new Vector();
					family.add(key);
					// A folder row becomes [full key, "FOLDER (" plus the last "|" segment plus
					// ")", "FOLDER"].
					family.add("FOLDER (" + name + ")");
					family.add("FOLDER");
					vfamily.add(family);
				}
			}

		}

		return new DataFlavorHolder(vfamily);
	}


	@Override
	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

}
