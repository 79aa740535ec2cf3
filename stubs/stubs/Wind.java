// Stand-in for the Wind terminal's console executable (Debug/WindConsoleConnect.exe, a script that runs
// this class). Its one argument holds quoted tokens: "code" "indicator" "start" "end" (yyyy-MM-dd).
// It answers the rows "date!|%value" of the weekdays, joined by "%|!", from its own instruments, each
// a sum of waves, each indicator a fixed step from the close; nothing for a code or indicator it lacks.
package stubs;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class Wind {
    /** Code: the level and the amplitude and period (days) of two waves. */
    static final Map<String, double[]> INSTRUMENTS = Map.of("SC.INE", new double[] {560, 45, 38, 12, 10},
            "CU.SHF", new double[] {74000, 3500, 50, 900, 13}, "600028.SH", new double[] {5.6, 0.5, 55, 0.15, 9});
    static final Map<String, Double> INDICATORS = Map.of("close", 0.0, "open", -0.2, "high", 0.7, "low", -0.7);

    public static void main(String[] args) {
        List<String> a = Eikon.tokens(args);
        StringJoiner rows = new StringJoiner("%|!");
        if (INSTRUMENTS.containsKey(a.get(0)) && INDICATORS.containsKey(a.get(1))) {
            for (LocalDate d = LocalDate.parse(a.get(2)); !d.isAfter(LocalDate.parse(a.get(3))); d = d.plusDays(1)) {
                if (Eikon.weekday(d)) {
                    rows.add(d + "!|%" + Eikon.value(INSTRUMENTS.get(a.get(0)), d, INDICATORS.get(a.get(1))));
                }
            }
        }
        System.out.println(rows);
    }
}
