package jalbevik;

import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

public class SortedListModel extends AbstractListModel {
 
   private SortedSet items;
 
   public SortedListModel() {
       items = new TreeSet(new SortedListModelComparator(this)); 
   }
 
   public void add(int indx, Object element) {
      SortedListModel$Data data = new SortedListModel$Data(this, indx, element);
      if(!items.contains(data)) {
       items.add(data);
       int index = items.headSet(data).size();
       fireIntervalAdded(data, index, index);
      }
   }
 
   public int getSize() {
      return items.size();
   }
 
   public Object getElementAt(int index) {
      return items.toArray()[index];
   }
   
}
