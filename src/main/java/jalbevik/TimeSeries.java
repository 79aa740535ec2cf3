/*
 * Extends JFreeChart's time series with settable fields recording where the series sits in a
 * chart: a group index, a tag, thickness and colour indexes, and a dataset group, index and main
 * flag. The fields are independent of each other and of the series data, and nothing here checks
 * their ranges. Each int field starts at 0 and the flag starts at false until it is set.
 */
package jalbevik;

/** A time series that knows its place in a chart: its group, tag, line and colour, and its dataset. */
public class TimeSeries extends org.jfree.data.time.TimeSeries {
    private int groupIndex;
    /**
     * Starts as an empty string, so getTag returns non-null unless setTag is given null.
     */
    private String tag = "";
    private int thicknessIndex;
    private int colorIndex;
    private int dsetGroup;
    private int dsetIndex;
    private boolean dsetGroupMain;

    /**
     * The key passes straight to the JFreeChart series, which uses it to tell series apart in a
     * collection.
     */
    public TimeSeries(Comparable key) {
        super(key);
    }

    public TimeSeries(Comparable key, String domain, String range) {
        super(key, domain, range);
    }

    /** The period class is taken from the items added. */
    public TimeSeries(Comparable key, Class periodClass) {
        super(key);
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getThicknessIndex() {
        return thicknessIndex;
    }

    public void setThicknessIndex(int thicknessIndex) {
        this.thicknessIndex = thicknessIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public int getDsetGroup() {
        return dsetGroup;
    }

    public void setDsetGroup(int dsetGroup) {
        this.dsetGroup = dsetGroup;
    }

    public void setDsetIndex(int dsetIndex) {
        this.dsetIndex = dsetIndex;
    }

    public void setDsetGroupMain(boolean dsetGroupMain) {
        this.dsetGroupMain = dsetGroupMain;
    }
}
