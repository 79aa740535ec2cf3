package jalbevik;

/** A collection of the program's time series. */
public class TimeSeriesCollection extends org.jfree.data.time.TimeSeriesCollection {

    @Override
    public TimeSeries getSeries(int series) {
        return (TimeSeries) super.getSeries(series);
    }
}
