package jalbevik;

import java.util.Comparator;

/** Orders the items of a SortedListModel by their index, then by their text; equal ones are one item. */
class SortedListModelComparator implements Comparator {
    SortedListModelComparator(SortedListModel model) {
    }

    public int compare(Object a, Object b) {
        SortedListModel.Data x = (SortedListModel.Data) a;
        SortedListModel.Data y = (SortedListModel.Data) b;
        return x.getIndex() != y.getIndex() ? Integer.compare(x.getIndex(), y.getIndex()) : String.valueOf(x.getValue()).compareTo(String.valueOf(y.getValue()));
    }
}
