/*
 * Builds a tree of FileStore nodes under the model's root from the pipe-separated names of the
 * given nodes. Each segment either reuses a child with the same key or becomes a new child. A
 * segment's key is the joined path up to and including it, so equal segment names under different
 * parents stay apart. The nodes are edited directly with insert on this worker thread.
 */
package jalbevik;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class BuildTreeThread extends Thread {
	   // index of the child whose key matches the item's key, or -1
    private static int findChildIndex(DefaultMutableTreeNode parent, KeyValuePair item) {
        int index = -1;
        Enumeration children = parent.children();
        while (children.hasMoreElements() && index < 0) {
        	DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
               
           	  	if (child.getUserObject()!=null && item.key.equals(((FileStore)child.getUserObject()).pair.key)) {
                index = parent.getIndex(child);
           	}
        }
        return index;
    }
	private DefaultMutableTreeNode parents[];
	private DefaultTreeModel model;

	// Adds each of the nodes after the first, named "folder|sub|item::data", as a path of model's tree.
	BuildTreeThread(DefaultMutableTreeNode parents[], DefaultTreeModel model) {
		this.parents = parents;
		this.model = model;
	}

	public void	run(){

		        // Index 0 is skipped, so an array of length 0 or 1 adds nothing to the tree.
		        for (int i = 1; i <= parents.length-1; i ++) {
		            String temp = "";
		            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) model.getRoot();
		            // The limit -1 keeps empty segments, so "a||b" gives three parts. "a|b" yields
		            // the keys "a" and then "a|b".
		            String[] parts = parents[i].toString().split("\\|", -1);
		            for (String part : parts) {
		                if (temp.equals("")) temp = part;
		                else temp += "|" + part;
		                String key = temp;
	
		                KeyValuePair item = null;
		                int index;
		                // Only the text before the first "::" becomes the item's value, while the
		                // key keeps the whole joined text. For example, part "item::data" gives
		                // value "item" and key "folder|sub|item::data".
		                if (part.indexOf("::")==-1) item=new KeyValuePair(key, part);
		                else {
		                	String subs=part.split("\\:\\:",-1)[0];
		                	item=new KeyValuePair(key, subs);
		                }
                        // A found child becomes the next parent. Otherwise a new node is appended
                        // as the last child and descent continues from it, so the remaining
                        // segments nest under that new node.
                        if ((index = findChildIndex(parentNode, item)) < 0) {
		                    DefaultMutableTreeNode newChild = 
		                        new DefaultMutableTreeNode(new FileStore(null,item));
		                    parentNode.insert(newChild, parentNode.getChildCount());
		                    parentNode = newChild;                  
		                } else {
		                    parentNode = (DefaultMutableTreeNode) parentNode.getChildAt(index);
		                }
		            }
          }
		
		}
	}
