// Stand-in for the Eikon connector executable (Debug/EikonConnect.exe, a script that runs this class).
// Its one argument holds quoted tokens: "TimeSeries" "RIC" "FIELD" "Daily|Monthly" "start" "end"
// (dd-MMM-yyyy), "Search" "text" "market", or "View" "RIC". It answers from its own instruments,
// each a sum of waves on weekdays, each field a fixed step from the close; rows "a!|%b" joined by "%|!".
package stubs;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Eikon {
    /** RIC: name, market, then the level and the amplitude and period (days) of two waves. */
    static final Map<String, Object[]> INSTRUMENTS = new TreeMap<>(Map.of("LCOc1", new Object[] {"Brent Crude Futures Cont 1", "ICE", new double[] {82, 7, 39, 2.5, 12}},
            "CLc1", new Object[] {"WTI Crude Futures Cont 1", "NYMEX", new double[] {78, 7.5, 42, 2, 11}},
            "LGOc1", new Object[] {"Low Sulphur Gasoil Futures Cont 1", "ICE", new double[] {720, 55, 44, 14, 10}},
            "EUR=", new Object[] {"Euro / US Dollar", "FX", new double[] {1.09, 0.04, 60, 0.01, 8}}));
    /** Field: its interval and its step from the close. */
    static final Map<String, Object[]> FIELDS = new TreeMap<>(Map.of("CLOSE", new Object[] {"Daily", 0.0}, "OPEN", new Object[] {"Daily", -0.3},
            "HIGH", new Object[] {"Daily", 0.8}, "LOW", new Object[] {"Daily", -0.8}, "SETTLE", new Object[] {"Monthly", 0.0}));

    /** The quoted tokens of the arguments. */
    static List<String> tokens(String[] args) {
        List<String> a = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(String.join(" ", args));
        while (m.find()) {
            a.add(m.group(1));
        }
        return a;
    }

    public static void main(String[] args) {
        List<String> a = tokens(args);
        StringJoiner rows = new StringJoiner("%|!");
        if (a.get(0).equals("Search")) {
            INSTRUMENTS.forEach((ric, i) -> {
                String text = a.get(1).toLowerCase(Locale.ENGLISH);
                if ((ric.toLowerCase(Locale.ENGLISH).contains(text) || ((String) i[0]).toLowerCase(Locale.ENGLISH).contains(text))
                        && (a.size() < 3 || a.get(2).isEmpty() || a.get(2).equalsIgnoreCase("ALL") || a.get(2).equalsIgnoreCase((String) i[1]))) {
                    rows.add(ric + "!|%" + i[0]);
                }
            });
        } else if (a.get(0).equals("View") && INSTRUMENTS.containsKey(a.get(1))) {
            FIELDS.forEach((field, f) -> rows.add(field + "!|%" + f[0]));
        } else if (a.get(0).equals("TimeSeries") && INSTRUMENTS.containsKey(a.get(1)) && FIELDS.containsKey(a.get(2)) && FIELDS.get(a.get(2))[0].equals(a.get(3))) {
            DateTimeFormatter format = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
            LocalDate end = LocalDate.parse(a.get(5), format);
            for (LocalDate d = LocalDate.parse(a.get(4), format); !d.isAfter(end); d = d.plusDays(1)) {
                if (a.get(3).equals("Daily") ? d.getDayOfWeek().getValue() < 6 : d.getDayOfMonth() == 1) {
                    rows.add(d + "!|%" + value((double[]) INSTRUMENTS.get(a.get(1))[2], d, (Double) FIELDS.get(a.get(2))[1]));
                }
            }
        }
        System.out.println(rows);
    }

    /** A wave's value on a day, moved by step, rounded to a hundredth (ten-thousandth below 10). */
    static double value(double[] wave, LocalDate day, double step) {
        double j = ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), day);
        double v = wave[0] + wave[1] * Math.sin(j / wave[2]) + wave[3] * Math.sin(j / wave[4]) + step * wave[0] / 100;
        double scale = wave[0] < 10 ? 10000 : 100;
        return Math.round(v * scale) / scale;
    }

    static boolean weekday(LocalDate day) {
        return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY;
    }
}
