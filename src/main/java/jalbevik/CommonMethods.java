package jalbevik;

import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Shared helpers: dates, files, screens and fonts, the stored-credential encoding and formula rewrites.
 */
public class CommonMethods {

    private static final SecureRandom random = new SecureRandom();

    /** The tree of live charts and the file its records are kept in. */
    public static DefaultTreeModel liveChartTreeModel;
    public static String liveChartStore = "livecharts";
    /** The tree of live tables and the file its records are kept in. */
    public static DefaultTreeModel liveTableTreeModel;
    public static String liveTableStore = "livetables";
    /** The catalogue of series and curves, the functions, the Excel catalogues and the permission groups, and their files. */
    public static DefaultTreeModel seriesTreeModel, functionTreeModel, excelAllTreeModel, excelSeriesTreeModel, groupTreeModel;
    public static String seriesStore = "seriestree";
    public static String functionStore = "functiontree";
    public static String excelAllStore = "excelalltree";
    public static String excelSeriesStore = "excelseriestree";
    public static String groupStore = "grouptree";

    /** The folder the program starts in; it holds files/ and Debug/. */
    public static String getCurr() {
        return System.getProperty("user.dir");
    }

    /** UI scale factor, 1.0 at 96 dpi. */
    public static float getScale() {
        try {
            return Math.max(1f, Toolkit.getDefaultToolkit().getScreenResolution() / 96f);
        } catch (Exception e) {
            return 1f;
        }
    }

    /** Scale factor for forms laid out on a screen referenceWidth pixels wide. */
    public static float getScale2(int referenceWidth) {
        try {
            return Math.max(1f, Toolkit.getDefaultToolkit().getScreenSize().width / (float) referenceWidth);
        } catch (Exception e) {
            return 1f;
        }
    }

    public static Font resizeFont(Font font, float scale) {
        return font.deriveFont(font.getSize2D() * scale);
    }

    public static ImageIcon resizeIcon(ImageIcon icon, int width, int height) {
        return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    public static void setLookFeel(String name) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if (info.getName().equals(name)) {
                    UIManager.setLookAndFeel(info.getClassName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Runs the update on the event thread, which draws the charts, and waits for it. */
    public static void invokeAndWait(Runnable update) {
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(update);
        } catch (InterruptedException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void infoBox(String message, String title) {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Index of the screen that holds the mouse pointer, 0 when none does. */
    public static int getMonitor() {
        GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        PointerInfo pointer = MouseInfo.getPointerInfo();
        for (int i = 0; pointer != null && i < devices.length; i++) {
            if (devices[i] == pointer.getDevice()) {
                return i;
            }
        }
        return 0;
    }

    /** Top-left corner of monitor number n (1-based); any other n gives the monitor with the mouse pointer. */
    public static Point getMonitorPoint(int monitor) {
        GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        int index = monitor >= 1 && monitor <= devices.length ? monitor - 1 : getMonitor();
        Rectangle bounds = devices[index].getDefaultConfiguration().getBounds();
        return new Point(bounds.x, bounds.y);
    }

    /** The point (x, y) from the top-left corner of the monitor with the mouse pointer. */
    public static Point getMonitorPoint(int x, int y) {
        Point origin = getMonitorPoint(0);
        return new Point(origin.x + x, origin.y + y);
    }

    /** Whole file as text, "" when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String path, String text) {
        try {
            Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Stored credentials: Base64, then URL-encoded. */
    public static String encode(String text) {
        return URLEncoder.encode(encodeNoURL(text), StandardCharsets.UTF_8);
    }

    public static String encodeNoURL(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Reverses encode and encodeNoURL; a '+' is Base64, never a URL-encoded space. */
    public static String decode(String text) {
        try {
            String base64 = URLDecoder.decode(text.trim().replace("+", "%2B"), StandardCharsets.UTF_8);
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static boolean isNumeric(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        sdf.setLenient(false);
        return sdf;
    }

    public static boolean isDate(String text, String pattern) {
        return convertDate(text, pattern) != null;
    }

    /** Parses text with the pattern; null when it does not parse. */
    public static Date convertDate(String text, String pattern) {
        try {
            return format(pattern).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String convertDate(Date date, String pattern) {
        return format(pattern).format(date);
    }

    /** Reformats a date from one pattern to another; "" when it does not parse. */
    public static String convertDate(String text, String fromPattern, String toPattern) {
        Date date = convertDate(text, fromPattern);
        return date == null ? "" : convertDate(date, toPattern);
    }

    public static Date getUTCDate(String text, String pattern) {
        SimpleDateFormat sdf = format(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return sdf.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isWithinRange(Date date, Date from, Date to) {
        return date != null && from != null && to != null && !date.before(from) && !date.after(to);
    }

    public static Date DateAdd(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /** A dd-MMM-yyyy date moved by days, in dd-MMM-yyyy. */
    public static String DateAdd(String date, int days) {
        return DateAdd(date, days, "dd-MMM-yyyy");
    }

    /** A dd-MMM-yyyy date moved by days, in the given pattern; "" when it does not parse. */
    public static String DateAdd(String date, int days, String pattern) {
        Date parsed = convertDate(date, "dd-MMM-yyyy");
        return parsed == null ? "" : convertDate(DateAdd(parsed, days), pattern);
    }

    /** Today moved by days, in the given pattern. */
    public static String convertNow(String pattern, int days) {
        return convertDate(DateAdd(new Date(), days), pattern);
    }

    public static Date addMinutes(long minutes) {
        return new Date(System.currentTimeMillis() + minutes * 60000L);
    }

    /** "Today()", "Today()-n" or "Today()+n" as a dd-MMM-yyyy date; other text is returned unchanged. */
    public static String decodeDate(String text) {
        Matcher m = Pattern.compile("Today\\(\\)\\s*([+-]\\s*\\d+)?").matcher(text.trim());
        if (!m.matches()) {
            return text;
        }
        int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace(" ", "").replace("+", ""));
        return convertNow("dd-MMM-yyyy", days);
    }

    /**
     * Splits start..end (dd-MMM-yyyy), cut at the last available date, into parts consecutive
     * ranges, oldest first. A range that is empty after the cut is returned whole, as one part.
     */
    public static String[][] splitDate(String start, String end, String maxDate, int parts) {
        Date from = convertDate(start, "dd-MMM-yyyy");
        Date to = convertDate(end, "dd-MMM-yyyy");
        Date max = convertDate(maxDate, "dd-MMM-yyyy");
        if (to != null && max != null && max.before(to)) {
            to = max;
        }
        if (from == null || to == null || to.before(from)) {
            return new String[][] {{start, end}};
        }
        long days = (to.getTime() - from.getTime()) / 86400000L + 1;
        int count = (int) Math.max(1, Math.min(parts, days));
        String[][] ranges = new String[count][2];
        for (int i = 0; i < count; i++) {
            ranges[i][0] = convertDate(DateAdd(from, (int) (days * i / count)), "dd-MMM-yyyy");
            ranges[i][1] = convertDate(DateAdd(from, (int) (days * (i + 1) / count) - 1), "dd-MMM-yyyy");
        }
        return ranges;
    }

    public static String left(String text, int n) {
        return text.substring(0, Math.min(n, text.length()));
    }

    public static String right(String text, int n) {
        return text.substring(Math.max(0, text.length() - n));
    }

    public static int countOccurences(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** true when text is one of the items. */
    public static boolean equals(String[] items, String text) {
        for (String item : items) {
            if (item.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** true when text contains one of the items. */
    public static boolean contains(String[] items, String text) {
        for (String item : items) {
            if (!item.isEmpty() && text.contains(item)) {
                return true;
            }
        }
        return false;
    }

    public static String nextRandomString() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A title as shown: the escapes of file names ("%5C", "%2F") turned back into \ and /. */
    public static String convertTitle(String title) {
        return title == null ? "" : title.replace("%5C", "\\").replace("%2F", "/");
    }

    /**
     * A tree from records "a|b|leaf::id" (given, or else fetched from the web service for the kind
     * and "@|+"-joined args), kept in files/store. Each node holds a FileStore whose key is its
     * cumulative path.
     */
    public static DefaultTreeModel updateAndStoreTreeModel(String kind, String args, String data, String store) {
        String records = data != null ? data : WebServiceOps.getOpTree(kind + "@|+" + args);
        writeFile(getCurr() + "/files/" + store, records);
        return new DefaultTreeModel(addRecords(treeRoot(), records, ""));
    }

    /** The tree kept in files/name by updateAndStoreTreeModel; an empty tree when there is none. */
    public static DefaultTreeModel loadTreeModel(String name) {
        return new DefaultTreeModel(addRecords(treeRoot(), Objects.toString(readFile(getCurr() + "/files/" + name), ""), ""));
    }

    /** Whether a tree key "a|b|c" is the folder, or below it; every key is in the folder "". */
    static boolean inFolder(String key, String folder) {
        return (key + "|").startsWith(folder.isEmpty() ? "" : folder + "|");
    }

    /** The root of a tree of FileStore nodes, with no children yet. */
    static DefaultMutableTreeNode treeRoot() {
        return new DefaultMutableTreeNode(new FileStore(null, new KeyValuePair("Jalbevik", "Jalbevik")));
    }

    /** A button of a translated text that runs the action. */
    static JButton button(String text, Runnable action) {
        JButton button = new JButton(SQLiteAPI.getTranslate(text, Jalbevik.lang));
        button.addActionListener(e -> action.run());
        return button;
    }

    /** A grid of rows {label text, field}: each translated label beside its field. */
    static JPanel fields(Object[][] rows) {
        JPanel fields = new JPanel(new java.awt.GridLayout(0, 2, 5, 5));
        for (Object[] row : rows) {
            fields.add(new javax.swing.JLabel(SQLiteAPI.getTranslate((String) row[0], Jalbevik.lang)));
            fields.add((java.awt.Component) row[1]);
        }
        return fields;
    }

    /**
     * Refills root in place with the records kept under the store modelKey that contain filter
     * (any case), and gives the shown tree model whose root it is.
     */
    public static DefaultTreeModel updateTreeModel(String modelKey, String filter, DefaultMutableTreeNode root, String options) {
        root.removeAllChildren();
        addRecords(root, Objects.toString(readFile(getCurr() + "/files/" + modelKey), ""), filter);
        for (DefaultTreeModel model : new DefaultTreeModel[] {seriesTreeModel, functionTreeModel, excelAllTreeModel, excelSeriesTreeModel, liveChartTreeModel, liveTableTreeModel, groupTreeModel}) {
            if (model != null && model.getRoot() == root) {
                return model;
            }
        }
        return new DefaultTreeModel(root);
    }

    /**
     * The internal series of the internal database, "folder|curve - column::column", those in
     * folderName (all when it is empty) that contain filter, as the children of root.
     */
    public static DefaultTreeModel updateTreeInternalModel(String filter, String expandPath, String folderName, DefaultMutableTreeNode root) {
        StringBuilder records = new StringBuilder();
        for (String row : SQLiteAPI.internalRows("select distinct folder, price_curve, price_column from tbl_price_data order by 1, 2, 3").split("\\%\\|\\!")) {
            String[] f = row.split("\\!\\|\\%", -1);
            if (f.length == 3 && inFolder(f[0], folderName)) {
                records.append(f[0]).append('|').append(f[1]).append(" - ").append(f[2]).append("::").append(f[2]).append("%|!");
            }
        }
        root.removeAllChildren();
        return new DefaultTreeModel(addRecords(root, records.toString(), filter));
    }

    /** Adds the records that contain filter (any case) below root, one node per path segment. */
    private static DefaultMutableTreeNode addRecords(DefaultMutableTreeNode root, String records, String filter) {
        for (String record : records.split("\\%\\|\\!")) {
            DefaultMutableTreeNode node = root;
            String key = "";
            for (String segment : record.toLowerCase().contains(filter.toLowerCase()) ? record.split("\\|") : new String[0]) {
                if (segment.isEmpty()) {
                    continue;
                }
                key = key.isEmpty() ? segment : key + "|" + segment;
                DefaultMutableTreeNode child = null;
                for (int i = 0; i < node.getChildCount() && child == null; i++) {
                    DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
                    child = ((FileStore) c.getUserObject()).pair.key.equals(key) ? c : null;
                }
                if (child == null) {
                    child = new DefaultMutableTreeNode(new FileStore(null, new KeyValuePair(key, segment.split("::")[0])));
                    node.add(child);
                }
                node = child;
            }
        }
        return root;
    }

    /** Shows the tree's nodes as they are now, every row expanded when expand is true. */
    public static void expandPathByString(JTree tree, boolean expand) {
        SwingUtilities.invokeLater(() -> {
            ((DefaultTreeModel) tree.getModel()).reload();
            for (int i = 0; expand && i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
        });
    }

    /** next_curve(curve[,n]) becomes the contract n months ahead (default 1): curve_mmmyy. */
    public static String reformCurveNext(String formula) {
        Matcher m = Pattern.compile("next_curve\\(\\s*([^,)]+?)\\s*(?:,\\s*(-?\\d+)\\s*)?\\)").matcher(formula);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, m.group(2) == null ? 1 : Integer.parseInt(m.group(2)));
            String contract = m.group(1) + "_" + convertDate(cal.getTime(), "MMMyy").toLowerCase();
            m.appendReplacement(sb, Matcher.quoteReplacement(contract));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** next_qtr(curve[,n]) and next_quarter(curve[,n]) become the quarter n ahead (default 1): curve_qNyy. */
    public static String reformQuarterNext(String formula) {
        Matcher m = Pattern.compile("next_(?:qtr|quarter)\\(\\s*([^,)]+?)\\s*(?:,\\s*(-?\\d+)\\s*)?\\)").matcher(formula);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, 3 * (m.group(2) == null ? 1 : Integer.parseInt(m.group(2))));
            String contract = m.group(1) + "_q" + (cal.get(Calendar.MONTH) / 3 + 1) + convertDate(cal.getTime(), "yy");
            m.appendReplacement(sb, Matcher.quoteReplacement(contract));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
