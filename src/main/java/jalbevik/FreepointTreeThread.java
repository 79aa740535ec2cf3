/*
 * Loads the symbol catalogue for one category from the market-data service on its own thread and
 * replaces a Swing tree's model with a tree built from it. run fetches and parses the reply and
 * turns each entry into a |-separated path ending in a labelled leaf. It passes that path to
 * addPath, which walks down from the root, reusing children found by findChildIndex and creating
 * the rest. Nodes are matched by their cumulative path key, so equal labels under different
 * parents stay separate.
 */
package jalbevik;

import java.io.StringReader;
import java.util.Enumeration;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonReader;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class FreepointTreeThread extends Thread {
	private String category;
	private JTree tree;
	public FreepointTreeThread(String category, JTree tree) {
		this.category=category;
		this.tree=tree;
	}
	@Override
	public void run() {
		String category = this.category;
		String freePointInfoUrl = "http://market-data.example:8095/api/search?type=";
		String retval = "";
		// Only Curve, FX and Stocks add a search type; any other category sends the query with an
		// empty type.
		if (category.equals("Curve"))
			freePointInfoUrl += "price%20curves";
		else if (category.equals("FX"))
			freePointInfoUrl += "fxrate";
		else if (category.equals("Stocks"))
			freePointInfoUrl += "stocks";
		try {
			retval = WebServiceAPI.sendGetByPassProxy(freePointInfoUrl);
		} catch (Exception eSP) {
			eSP.printStackTrace();
			return;
		}
		JsonReader reader = Json.createReader(new StringReader(retval));
		JsonArray jsonarray2 = reader.readArray();
		// The reply is an array whose first element holds the entries, and each entry is an array
		// of code, description, path and symbol id in that order.
		JsonArray jsa2 = jsonarray2.getJsonArray(0);
		tree.getModel().getRoot();
		// A fresh model with its own root is built instead of editing the tree's current one, and
		// it replaces that model once every entry has been added.
		KeyValuePair root1 = new KeyValuePair("Jalbevik", "Jalbevik");
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(new FileStore(null, root1));
		DefaultTreeModel allFilesTreeModel1 = new DefaultTreeModel(rootNode);
		for (int i = 0; i <= jsa2.size() - 1; i++) {
			JsonArray jsa3 = jsa2.getJsonArray(i);
			String code = jsa3.getString(0);
			String description = jsa3.getString(1);
			String path = jsa3.getString(2);
			String symbolId = jsa3.getString(3);
			// Slashes become the | separator that addPath splits on. The code, description and
			// symbol id are appended straight onto the converted path, with :: marking the symbol
			// id.
			path = path.replace("/", "|");
			path += code + " - " + description + "::" + symbolId;
			addPath(allFilesTreeModel1, path);
			allFilesTreeModel1.reload((TreeNode)allFilesTreeModel1.getRoot());
		}
		tree.setModel(allFilesTreeModel1);
		allFilesTreeModel1.reload(rootNode);
	}
	/**
	 * Each segment's key is the full path up to it, such as A|B for segment B, while its shown
	 * value is the segment with any ::symbol suffix removed. Empty segments create no node but
	 * still lengthen the key, and split with -1 keeps trailing empty segments.
	 */
	private void addPath(DefaultTreeModel treeModel, String path) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        DefaultMutableTreeNode node = root;
        String[] paths = path.split("\\|", -1);
        String temp = "";
        for (String p : paths) {
        	if (temp.equals(""))
        		temp = p;
        	else
        		temp = temp + "|" + p;
        	String s = temp;
        	KeyValuePair prop = null;
        	if (p.indexOf("::") == -1)
        		prop = new KeyValuePair(s, p);
        	else {
        		String[] rates = p.split("\\:\\:", -1);
        		prop = new KeyValuePair(s, rates[0]);
        	}
        	if (prop.value.equals(""))
        		continue;
        	int index = findChildIndex(node, prop);
        	if (index < 0) {
        			// Node not found so create new one
	        		DefaultMutableTreeNode child
	        		= new DefaultMutableTreeNode(new FileStore(null,prop));		  
	        		node.insert(child, node.getChildCount());
	        		node = child;
        	} else {
        		node = (DefaultMutableTreeNode) node.getChildAt(index);
        	}
        }
      }
	/**
	 * Returns the position of the first child whose FileStore pair key equals rate.key, or -1 when
	 * none match. Children without a user object are ignored, and the scan stops at the first hit.
	 */
	private static int findChildIndex(DefaultMutableTreeNode node, KeyValuePair rate) {
    	Enumeration e = node.children();
    	int i = -1;
    	while(e.hasMoreElements() && i < 0) {
    		DefaultMutableTreeNode o = (DefaultMutableTreeNode) e.nextElement();
    		if (o.getUserObject() != null) {
	    		String name = ((FileStore)o.getUserObject()).pair.key;
	    		if (rate.key.equals(name))
	    			i = node.getIndex(o);
    		}
    	}
    	return i;
    }
}
