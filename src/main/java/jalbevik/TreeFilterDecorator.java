/*
 * Links a JTree to a filter predicate and builds the text field and combo box whose listeners
 * drive filtering through delayed timer actions. The static originalRootNode holds the root of the
 * tree most recently bound, shared by all instances. Only decorate creates the field, combo and
 * timer; the constructor alone leaves them null.
 */
package jalbevik;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeFilterDecorator {

	JTree tree;
	public static DefaultMutableTreeNode originalRootNode;
	BiPredicate predicate;
	JTextField filterField;
	JComboBox filterCombo;
	boolean enabled = true;
	Timer timer;
	List filteredNodes = new ArrayList();

	public TreeFilterDecorator(JTree tree, BiPredicate predicate) {
		this.tree = tree;
		// Each construction also switches the look and feel to Nimbus.
		CommonMethods.setLookFeel("Nimbus");

		originalRootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
		this.predicate = predicate;
	}

	/**
	 * Rebinds to another tree and predicate but keeps the existing field, combo and timer.
	 */
	public void setTreeFilterDecorator(JTree tree, BiPredicate predicate) {
		this.tree = tree;
		originalRootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
		this.predicate = predicate;
	}

	public static TreeFilterDecorator decorate(JTree tree, BiPredicate predicate) {
		TreeFilterDecorator decorator = new TreeFilterDecorator(tree, predicate);
		TreeFilterDecorator instance = decorator;

		decorator.filterField = new JTextField(100);
		// 500 ms delay; the timer field ends up holding the second Timer, created with
		// FilterComboTimerAction.
		instance.timer = new Timer(500, new FilterTimerAction(instance));
		instance.filterField.getDocument().addDocumentListener(new FilterTextListener(instance));

		decorator.filterCombo = new JComboBox();
		instance.timer = new Timer(500, new FilterComboTimerAction(instance));
		instance.filterCombo.addActionListener(new FilterComboListener(instance));
		return decorator;
	}

	public JTextField getFilterField() {
		return filterField;
	}

	public JComboBox getFilterCombo() {
		return filterCombo;
	}

}
