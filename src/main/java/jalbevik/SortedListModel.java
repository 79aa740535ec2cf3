/*
 * A Swing list model that keeps its entries ordered in a TreeSet whose ordering comes from
 * SortedListModelComparator. Each entry is a Data pairing an index with a value. add inserts an
 * entry and tells list listeners the position where it landed, and getElementAt reads positions
 * back from the set's current order.
 */
package jalbevik;

import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

public class SortedListModel extends AbstractListModel {
 
   private SortedSet items;
 
   public SortedListModel() {
       items = new TreeSet(new SortedListModelComparator(this)); 
   }
 
   public void add(int indx, Object element) {
      Data data = new Data(indx, element);
      // TreeSet.contains consults the comparator, not equals, so an entry the comparator ranks
      // equal to an existing one is skipped and no event fires.
      if(!items.contains(data)) {
       items.add(data);
       // headSet counts the entries ordered before the new one, which is its position: with three
       // smaller entries present, it lands at 3.
       int index = items.headSet(data).size();
       fireIntervalAdded(data, index, index);
      }
   }
 
   public int getSize() {
      return items.size();
   }
 
   public Object getElementAt(int index) {
      // The set is copied to an array on every call, and the Data wrapper is returned rather than
      // its value.
      return items.toArray()[index];
   }
   

   public class Data {

      private int index;
      private Object value;

      public Data(int index, Object value) {
        this.index = index;
        this.value = value;
      }

      public Object getValue() { return value; }

      public int getIndex() { return index; }

      public String toString() { return getIndex() + ". " + getValue(); }


       @Override
       public int hashCode() {
           int hash = 3;
           // For index 2 and a null value the hash is 97 * 681 + 0 = 66057; Data objects that are
           // equal share index and value, so their hashes match.
           hash = 97 * (679 + this.index) + Objects.hashCode(this.value);
           return hash;
       }

       @Override
       public boolean equals(Object obj) {
           if (this == obj) {
               return true;
           }
           if (obj == null) {
               return false;
           }
           if (getClass() != obj.getClass()) {
               return false;
           }
           final Data other = (Data) obj;
           if (this.index != other.index) {
               return false;
           }
           if (!Objects.equals(this.value, other.value)) {
               return false;
           }
           return true;
       }


   }
}
