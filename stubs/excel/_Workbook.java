// Stand-in for Excel's _Workbook COM interface. The workbook is a text file of tab-separated lines:
//   cell <sheet> <address> <value or =formula>
//   active <sheet>, selection <sheet>!<range>, calculation <mode>, run <macro> <arguments...>
// It is read when opened, read again when the file has changed since, and written after each change.
package excel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class _Workbook {
    private final _Application application;
    private final File file;
    private long loaded;
    /** sheet name -> row * 100000 + column -> content, in the file's sheet order. */
    final Map<String, TreeMap<Long, String>> sheets = new LinkedHashMap<>();
    private final List<String[]> lines = new ArrayList<>();

    _Workbook(_Application application, String path) {
        this.application = application;
        this.file = new File(path);
        application.activeWorkbook = this;
        load();
    }

    public _Application getApplication() {
        return application;
    }

    public <T> T queryInterface(Class<T> type) {
        return type.cast(this);
    }

    public Sheets getWorksheets() {
        load();
        return new Sheets(this);
    }

    synchronized void load() {
        if (file.lastModified() == loaded) {
            return;
        }
        sheets.clear();
        lines.clear();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", line.startsWith("cell\t") ? 4 : 2);
                if (f[0].equals("cell") && f.length == 4) {
                    int[] cell = Range.parse(f[2]);
                    sheets.computeIfAbsent(f[1], s -> new TreeMap<>()).put(cell[0] * 100000L + cell[1], f[3]);
                } else if (f.length == 2) {
                    lines.add(f);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        loaded = file.lastModified();
    }

    synchronized void save() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, TreeMap<Long, String>> sheet : sheets.entrySet()) {
            for (Map.Entry<Long, String> cell : sheet.getValue().entrySet()) {
                sb.append("cell\t").append(sheet.getKey()).append('\t').append(Range.address((int) (cell.getKey() / 100000), (int) (cell.getKey() % 100000))).append('\t').append(cell.getValue()).append('\n');
            }
        }
        for (String[] line : lines) {
            sb.append(line[0]).append('\t').append(line[1]).append('\n');
        }
        try {
            Files.write(Paths.get(file.getPath()), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        loaded = file.lastModified();
    }

    /** The value of the last line of a kind, "" when there is none. */
    synchronized String get(String kind) {
        load();
        String value = "";
        for (String[] line : lines) {
            value = line[0].equals(kind) ? line[1] : value;
        }
        return value;
    }

    synchronized void set(String kind, String value) {
        load();
        lines.removeIf(line -> line[0].equals(kind));
        add(kind, value);
    }

    synchronized void add(String kind, String value) {
        load();
        lines.add(new String[] {kind, value});
        save();
    }

    /** A range "Sheet!A1:B2", or of the active sheet when it names none. */
    Range range(String address) {
        int bang = address.lastIndexOf('!');
        _Worksheet sheet = bang < 0 ? application.getActiveSheet() : getWorksheets().getItem(address.substring(0, bang).replace("'", ""));
        return sheet.getRange(address.substring(bang + 1));
    }
}
