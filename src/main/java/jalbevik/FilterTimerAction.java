package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The timer of a tree's filter text: shows the nodes that match it, with their folders. */
class FilterTimerAction implements ActionListener {
    /** The rows expanded before the filter began, shown again when it is emptied. */
    private static String expansion = "";
    private final TreeFilterDecorator decorator;

    FilterTimerAction(TreeFilterDecorator decorator) {
        this.decorator = decorator;
    }

    public void actionPerformed(ActionEvent e) {
        filter(decorator, "");
    }

    /**
     * Shows a copy of the original tree that keeps the nodes of folder (all when empty) that
     * match the text, or that hold one that does, every row expanded; the original tree when
     * neither is given.
     */
    static void filter(TreeFilterDecorator d, String folder) {
        d.timer.stop();
        String text = d.filterField.getText().trim();
        DefaultMutableTreeNode root = TreeFilterDecorator.originalRootNode;
        if (d.tree.getModel().getRoot() == root) {
            expansion = new TreeExpansionUtil(d.tree).getExpansionState();
        }
        d.filteredNodes.clear();
        if (text.isEmpty() && folder.isEmpty()) {
            d.tree.setModel(new DefaultTreeModel(root));
            new TreeExpansionUtil(d.tree).setExpansionState(expansion);
            return;
        }
        d.tree.setModel(new DefaultTreeModel(copy(d, root, folder, text)));
        for (int i = 0; i < d.tree.getRowCount(); i++) {
            d.tree.expandRow(i);
        }
    }

    /** The copy of node with the children that are kept, or null when neither it nor any of them is (the root is always). */
    private static DefaultMutableTreeNode copy(TreeFilterDecorator d, DefaultMutableTreeNode node, String folder, String text) {
        DefaultMutableTreeNode copy = new DefaultMutableTreeNode(node.getUserObject());
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = copy(d, (DefaultMutableTreeNode) node.getChildAt(i), folder, text);
            if (child != null) {
                copy.add(child);
            }
        }
        String key = ((FileStore) node.getUserObject()).pair.key;
        boolean hit = node.getParent() != null && CommonMethods.inFolder(key, folder) && d.predicate.test(node.getUserObject(), text);
        if (hit) {
            d.filteredNodes.add(node);
        }
        return hit || copy.getChildCount() > 0 || node.getParent() == null ? copy : null;
    }
}
