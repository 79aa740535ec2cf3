package jalbevik;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.jfree.data.time.Millisecond;

/**
 * Technical indicators and seasonal cycles of a series. Each create method refills the result
 * series it is given, which the chart already shows, and returns them.
 */
public class BollingerBand {
    Object cache;
    Object seasonalCache;

    private static double[] values(org.jfree.data.time.TimeSeries src) {
        double[] v = new double[src.getItemCount()];
        for (int i = 0; i < v.length; i++) {
            Number n = src.getValue(i);
            v[i] = n == null ? Double.NaN : n.doubleValue();
        }
        return v;
    }

    /** Moving average of n values: Exponential, Weighted or (any other type) Simple; NaN until n values. */
    static double[] average(double[] v, String type, int n) {
        double[] out = new double[v.length];
        double ema = Double.NaN;
        for (int i = 0; i < v.length; i++) {
            out[i] = Double.NaN;
            if (type.startsWith("E")) {
                ema = Double.isNaN(ema) ? v[i] : ema + 2.0 / (n + 1) * (v[i] - ema);
                out[i] = i >= n - 1 ? ema : Double.NaN;
            } else if (i >= n - 1) {
                double sum = 0, weights = 0;
                for (int j = 0; j < n; j++) {
                    double w = type.startsWith("W") ? n - j : 1;
                    sum += w * v[i - j];
                    weights += w;
                }
                out[i] = sum / weights;
            }
        }
        return out;
    }

    /** Standard deviation of the n values up to each one, around their moving average. */
    static double[] deviation(double[] v, String type, int n) {
        double[] mean = average(v, type, n);
        double[] out = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            double sum = 0;
            for (int j = 0; i >= n - 1 && j < n; j++) {
                sum += (v[i - j] - mean[i]) * (v[i - j] - mean[i]);
            }
            out[i] = i >= n - 1 ? Math.sqrt(sum / n) : Double.NaN;
        }
        return out;
    }

    private static void fill(org.jfree.data.time.TimeSeries r, org.jfree.data.time.TimeSeries src, double[] v) {
        CommonMethods.invokeAndWait(() -> {
            r.clear();
            for (int i = 0; i < v.length; i++) {
                if (!Double.isNaN(v[i])) {
                    r.addOrUpdate(src.getTimePeriod(i), v[i]);
                }
            }
        });
    }

    private static double[] constant(int length, double value) {
        double[] out = new double[length];
        java.util.Arrays.fill(out, value);
        return out;
    }

    public <T extends org.jfree.data.time.TimeSeries> T[] createMA(T[] r, org.jfree.data.time.TimeSeries src, String type, int n) {
        fill(r[0], src, average(values(src), type, n));
        return r;
    }

    public <T extends org.jfree.data.time.TimeSeries> T[] createMSTD(T[] r, org.jfree.data.time.TimeSeries src, String type, int n) {
        fill(r[0], src, deviation(values(src), type, n));
        return r;
    }

    /** The change over n values: x(t) - x(t-n). */
    public <T extends org.jfree.data.time.TimeSeries> T[] createValueMove(T[] r, org.jfree.data.time.TimeSeries src, int n) {
        double[] v = values(src);
        double[] out = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = i >= n ? v[i] - v[i - n] : Double.NaN;
        }
        fill(r[0], src, out);
        return r;
    }

    /** The change over n values in percent. */
    public <T extends org.jfree.data.time.TimeSeries> T[] createPercentMove(T[] r, org.jfree.data.time.TimeSeries src, int n) {
        double[] v = values(src);
        double[] out = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = i >= n && v[i - n] != 0 ? (v[i] / v[i - n] - 1) * 100 : Double.NaN;
        }
        fill(r[0], src, out);
        return r;
    }

    /** Moving average, and the average plus and minus width standard deviations. */
    public <T extends org.jfree.data.time.TimeSeries> T[] createBollingerBand(T[] r, org.jfree.data.time.TimeSeries src, String type, int n, double width) {
        double[] v = values(src);
        double[] mean = average(v, type, n);
        double[] sd = deviation(v, type, n);
        double[] upper = new double[v.length];
        double[] lower = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            upper[i] = mean[i] + width * sd[i];
            lower[i] = mean[i] - width * sd[i];
        }
        fill(r[0], src, mean);
        fill(r[1], src, upper);
        fill(r[2], src, lower);
        return r;
    }

    /** MACD (fast average - slow average), its signal line, zero and the histogram MACD - signal. */
    public <T extends org.jfree.data.time.TimeSeries> T[] createMACD(T[] r, org.jfree.data.time.TimeSeries src, String type, int fast, int slow, int signal) {
        double[] v = values(src);
        double[] fastAverage = average(v, type, fast);
        double[] slowAverage = average(v, type, slow);
        double[] macd = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            macd[i] = fastAverage[i] - slowAverage[i];
        }
        int first = Math.max(fast, slow) - 1;
        double[] line = new double[Math.max(0, v.length - first)];
        System.arraycopy(macd, Math.min(first, v.length), line, 0, line.length);
        double[] signalLine = constant(v.length, Double.NaN);
        System.arraycopy(average(line, type, signal), 0, signalLine, Math.min(first, v.length), line.length);
        double[] histogram = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            histogram[i] = macd[i] - signalLine[i];
        }
        fill(r[0], src, macd);
        fill(r[1], src, signalLine);
        fill(r[2], src, constant(v.length, 0));
        fill(r[3], src, histogram);
        return r;
    }

    /** Wilder's relative strength index over n values, with its upper and lower bound lines. */
    public <T extends org.jfree.data.time.TimeSeries> T[] createRSI(T[] r, org.jfree.data.time.TimeSeries src, int n, double upperBound, double lowerBound) {
        double[] v = values(src);
        double[] rsi = constant(v.length, Double.NaN);
        double gain = 0, loss = 0;
        for (int i = 1; i < v.length; i++) {
            double change = v[i] - v[i - 1];
            double up = Math.max(change, 0);
            double down = Math.max(-change, 0);
            gain = i <= n ? gain + up / n : (gain * (n - 1) + up) / n;
            loss = i <= n ? loss + down / n : (loss * (n - 1) + down) / n;
            if (i >= n) {
                rsi[i] = loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
            }
        }
        fill(r[0], src, rsi);
        fill(r[1], src, constant(v.length, upperBound));
        fill(r[2], src, constant(v.length, lowerBound));
        return r;
    }

    /**
     * Stochastic oscillator: %K, where the value lies in the range of the last k values (Slow: %K
     * smoothed over smoothValue values), %D its average over d values, and the bound lines.
     */
    public <T extends org.jfree.data.time.TimeSeries> T[] createStochastic(T[] r, org.jfree.data.time.TimeSeries src, String type, String smooth, int k, int d, int smoothValue, double upperBound, double lowerBound) {
        double[] v = values(src);
        double[] raw = constant(v.length, Double.NaN);
        for (int i = k - 1; i < v.length; i++) {
            double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
            for (int j = 0; j < k; j++) {
                low = Math.min(low, v[i - j]);
                high = Math.max(high, v[i - j]);
            }
            raw[i] = high == low ? 50 : 100 * (v[i] - low) / (high - low);
        }
        double[] percentK = type.equals("Slow") ? average(raw, smooth, smoothValue) : raw;
        fill(r[0], src, percentK);
        fill(r[1], src, average(percentK, smooth, d));
        fill(r[2], src, constant(v.length, upperBound));
        fill(r[3], src, constant(v.length, lowerBound));
        return r;
    }

    /**
     * The cycles of src, each moved forward onto the latest one: cycle c holds the values of the
     * period that ends c cycles of cycleDays before src's last date, with transform applied.
     */
    private static List<TreeMap<Long, Double>> cycles(org.jfree.data.time.TimeSeries src, int count, int cycleDays, int lagDays, boolean log, boolean subtract) {
        List<TreeMap<Long, Double>> cycles = new ArrayList<>();
        if (src.getItemCount() == 0) {
            return cycles;
        }
        long last = src.getTimePeriod(src.getItemCount() - 1).getFirstMillisecond();
        for (int c = 0; c < Math.max(1, count); c++) {
            cycles.add(new TreeMap<>());
        }
        for (int i = 0; i < src.getItemCount(); i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(src.getTimePeriod(i).getFirstMillisecond());
            long age = (last - cal.getTimeInMillis()) / 86400000L;
            int c = (int) (age / cycleDays);
            Number n = src.getValue(i);
            if (c < cycles.size() && n != null) {
                cal.add(Calendar.DATE, c * cycleDays + lagDays);
                double value = log ? Math.log(n.doubleValue()) : n.doubleValue();
                cycles.get(c).put(cal.getTimeInMillis(), value);
            }
        }
        for (TreeMap<Long, Double> cycle : cycles) {
            double first = cycle.isEmpty() ? 0 : cycle.firstEntry().getValue();
            cycle.replaceAll((t, value) -> subtract ? value - first : value);
        }
        return cycles;
    }

    private static TimeSeries series(String key, TreeMap<Long, Double> points) {
        TimeSeries s = new TimeSeries(key);
        for (java.util.Map.Entry<Long, Double> p : points.entrySet()) {
            s.addOrUpdate(new Millisecond(new Date(p.getKey())), p.getValue());
        }
        return s;
    }

    /**
     * The series named "Min" and "Max": the lowest and highest of the cycles on each date of any
     * of them, a cycle counting on a date it lacks with its value of the date before.
     */
    private static List<TimeSeries> band(List<TreeMap<Long, Double>> cycles) {
        TreeMap<Long, Double> min = new TreeMap<>();
        TreeMap<Long, Double> max = new TreeMap<>();
        java.util.TreeSet<Long> dates = new java.util.TreeSet<>();
        cycles.forEach(cycle -> dates.addAll(cycle.keySet()));
        for (TreeMap<Long, Double> cycle : cycles) {
            for (long t : dates) {
                java.util.Map.Entry<Long, Double> value = cycle.floorEntry(t);
                if (value != null && t <= cycle.lastKey()) {
                    min.merge(t, value.getValue(), Math::min);
                    max.merge(t, value.getValue(), Math::max);
                }
            }
        }
        return List.of(series("Min", min), series("Max", max));
    }

    /**
     * Refills target: src alone, or, seasonal, the yearly cycles of the last period years moved
     * lag days. With rawCount cycles kept as lines, the Min and Max band of all cycles follows when
     * minMax is set; without, an "Avg" series follows, whose values the chart computes.
     */
    public TimeSeriesCollection createSeasonal(TimeSeriesCollection target, org.jfree.data.time.TimeSeries src, boolean seasonal, int period, int lag, int rawCount, boolean minMax, String name) {
        target.removeAllSeries();
        if (!seasonal) {
            TimeSeries copy = new TimeSeries(name);
            for (int i = 0; i < src.getItemCount(); i++) {
                copy.addOrUpdate(src.getTimePeriod(i), src.getValue(i));
            }
            target.addSeries(copy);
            return target;
        }
        List<TreeMap<Long, Double>> cycles = cycles(src, period, 365, lag, false, false);
        int lines = rawCount > 0 ? Math.min(rawCount, cycles.size()) : cycles.size();
        for (int c = 0; c < lines; c++) {
            target.addSeries(series(name + " -" + c + "y", cycles.get(c)));
        }
        if (rawCount > 0 && minMax) {
            band(cycles).forEach(target::addSeries);
        } else if (rawCount == 0 && !cycles.isEmpty()) {
            target.addSeries(series("Avg", cycles.get(0)));
        }
        return target;
    }

    /** The first minMaxCount of period cycles of cycle days, then the Min and Max band of them all. */
    public TimeSeriesCollection createSeasonal(org.jfree.data.time.TimeSeries src, boolean log, int period, int cycle, int minMaxCount, boolean subtract, String tag) {
        TimeSeriesCollection collection = new TimeSeriesCollection();
        List<TreeMap<Long, Double>> cycles = cycles(src, period, cycle, 0, log, subtract);
        for (int c = 0; c < Math.min(minMaxCount, cycles.size()); c++) {
            TimeSeries s = series(src.getKey() + " -" + c, cycles.get(c));
            s.setTag(tag);
            collection.addSeries(s);
        }
        for (TimeSeries s : band(cycles)) {
            s.setTag(tag);
            collection.addSeries(s);
        }
        return collection;
    }
}
