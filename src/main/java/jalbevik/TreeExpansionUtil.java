package jalbevik;

import javax.swing.JTree;

public class TreeExpansionUtil {
	private final JTree tree;

	public TreeExpansionUtil(JTree tree) {
		this.tree = tree;
	}

	// Stores the indices of the expanded rows as a comma-separated list
	public String getExpansionState() {
		StringBuilder sb = new StringBuilder();
		// Rows are recorded in ascending order. Expanding row r only inserts rows after r, so
		// replaying in this order keeps earlier indices valid.
		for (int i = 0; i < tree.getRowCount(); i++) {
			if (tree.isExpanded(i)) {
				sb.append(i).append(",");
			}
		}
		return sb.toString();
	}

	public void setExpansionState(String storedExpansionState) // e.g. "0,3,4,12,15,16,"
	{
		// split drops the trailing comma; an empty state, nothing expanded, gives one empty entry.
		String[] rows = storedExpansionState.split(",");
		for (String row : rows) {
			if (!row.isEmpty()) {
				tree.expandRow(Integer.parseInt(row));
			}
		}
	}
}
