package jalbevik;

import java.util.Objects;

public class SortedListModel$Data {
    
   private int index;
   private Object value;
 
   public SortedListModel$Data(SortedListModel sortedListModel, int index, Object value) {
     this.index = index;
     this.value = value;
   }
 
   public Object getValue() { return value; }
   
   public int getIndex() { return index; }
 
   public String toString() { return getIndex() + ". " + getValue(); }
   
 
    @Override
    public int hashCode() {
        int hash = 3;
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
        final SortedListModel$Data other = (SortedListModel$Data) obj;
        if (this.index != other.index) {
            return false;
        }
        if (!Objects.equals(this.value, other.value)) {
            return false;
        }
        return true;
    }
    
    
}
