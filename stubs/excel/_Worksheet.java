// Stand-in for Excel's _Worksheet COM interface: one sheet of a workbook file.
package excel;

import java.util.TreeMap;

public class _Worksheet {
    final _Workbook workbook;
    private final String name;

    _Worksheet(_Workbook workbook, String name) {
        this.workbook = workbook;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The smallest range that holds every cell with content; A1 when there is none. */
    public Range getUsedRange(int lcid) {
        TreeMap<Long, String> cells = cells();
        int r1 = Integer.MAX_VALUE, c1 = Integer.MAX_VALUE, r2 = 1, c2 = 1;
        for (long key : cells.keySet()) {
            r1 = Math.min(r1, (int) (key / 100000));
            r2 = Math.max(r2, (int) (key / 100000));
            c1 = Math.min(c1, (int) (key % 100000));
            c2 = Math.max(c2, (int) (key % 100000));
        }
        return cells.isEmpty() ? new Range(this, 1, 1, 1, 1) : new Range(this, r1, c1, r2, c2);
    }

    /** A range "A1" or "A1:B2". */
    public Range getRange(Object address) {
        String[] corners = String.valueOf(address).replace("$", "").split(":");
        int[] from = Range.parse(corners[0]);
        int[] to = Range.parse(corners[corners.length - 1]);
        return new Range(this, from[0], from[1], to[0], to[1]);
    }

    TreeMap<Long, String> cells() {
        workbook.load();
        return workbook.sheets.computeIfAbsent(name, s -> new TreeMap<>());
    }
}
