/*
 * Builds the desktop side panel that lists the dashboard XML files of one folder and offers
 * buttons that act on the dashboard numbered by `current`. Opening decodes a file into a list of
 * per-chart lists and appends one entry to each of the parallel Desktop lists (chartWindows,
 * chartDetails, changed), so all three share the dashboard's index. It then starts one ChartThread
 * per chart and, as each is joined, shows that chart's window at its saved bounds. Saving turns
 * the dashboard's windows back into the same list shape and writes it to the path held first in
 * chartDetails. Closing, choosing, copying, renaming and adding charts all index those Desktop
 * lists by dashboard number, so the lists must grow together.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.MouseInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jfree.chart.JFreeChart;

/**
 * The desktop menu: the dashboard files of a folder, to open, and the actions on the dashboard
 * opened last. A dashboard file holds, per chart, its window bounds, its chart attributes and its
 * chart data lists.
 */
public class DashBoardMenu extends JPanel {
    /** The first dashboard of the load in progress. */
    static int firstDbNumber;
    /** The dashboard the menu acts on: the one opened last. */
    static int current = -1;
    /**
     * Directory scanned for dashboard files; Save As and Rename also build their paths inside it.
     */
    private final String folder;
    private final JList<String> files = new JList<>();

    /**
     * Places the account label at the top, the file list in the centre and the action buttons at
     * the bottom; frame is used only by Create Chart and Live Tables.
     */
    public DashBoardMenu(JFrame frame, String menuSource) {
        this.folder = menuSource;
        float scale = CommonMethods.getScale();
        // One font, scaled by the screen scale, is shared by the label, the list and every button.
        Font font = CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale);
        setLayout(new BorderLayout());
        GradientPane background = new GradientPane();
        background.setLayout(new BorderLayout());
        add(background, BorderLayout.CENTER);
        JLabel account = new JLabel(Desktop.company + " - " + Desktop.username);
        account.setForeground(CColor.colorFG);
        account.setFont(font);
        account.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        background.add(account, BorderLayout.NORTH);
        files.setOpaque(false);
        // A fully transparent colour, with the TransparentViewport below, lets the gradient
        // background show through the list.
        files.setBackground(new java.awt.Color(0, 0, 0, 0));
        files.setForeground(CColor.colorFG);
        files.setFont(font);
        files.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double-click opens a file; a single click just selects it for Open or
                // Rename.
                if (e.getClickCount() == 2) {
                    openSelected();
                }
            }
        });
        JScrollPane scroll = new JScrollPane();
        scroll.setViewport(new TransparentViewport());
        scroll.setViewportView(files);
        scroll.setOpaque(false);
        background.add(scroll, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(0, 1));
        buttons.setOpaque(false);
        buttons.add(button("Open Dashboard", font, this::openSelected));
        // These lambdas read the static `current` when pressed, so they act on whichever dashboard
        // was opened or chosen last.
        buttons.add(button("Save Dashboard", font, () -> save(current)));
        buttons.add(button("Save Dashboard As", font, this::saveAs));
        buttons.add(button("Rename Dashboard", font, this::rename));
        buttons.add(button("Choose Dashboard", font, DashBoardMenu::choose));
        buttons.add(button("Close Dashboard", font, () -> close(current)));
        buttons.add(button("Copy Dashboard", font, () -> copy(current)));
        buttons.add(button("Create Chart", font, () -> DashBoard.metalAfter(() -> new FrmCreateChart(frame).setVisible(true))));
        buttons.add(button("Identify Monitors", font, DashBoardMenu::identifyMonitors));
        buttons.add(button("Live Tables", font, () -> showLiveTables(frame)));
        buttons.add(button("ClipperData Map", font, DashBoardMenu::clipperMap));
        background.add(buttons, BorderLayout.SOUTH);
        // Filled once here; Save As and Rename call listFiles again after they change the folder.
        listFiles();
    }

    private static JButton button(String text, Font font, Runnable action) {
        JButton button = CommonMethods.button(text, action);
        button.setFont(font);
        return button;
    }

    private void listFiles() {
        // File.list returns null when the folder is missing or not a directory, which the next
        // line turns into an empty list.
        String[] names = new File(folder).list((dir, name) -> name.endsWith(".xml"));
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            // Strips the four-character ".xml" suffix the filter guarantees, e.g. "Crude.xml"
            // becomes "Crude"; openSelected adds it back.
            names[i] = names[i].substring(0, names[i].length() - 4);
        }
        files.setListData(names);
    }

    private void openSelected() {
        if (files.getSelectedValue() != null) {
            // Runs on its own thread because open waits on every chart thread, which would block
            // the event thread.
            new Thread(() -> open(folder + "/" + files.getSelectedValue() + ".xml")).start();
        }
    }

    /** A window for a chart: borderless, resized by its edges. */
    private static JFrame chartFrame() {
        JFrame frame = new JFrame();
        frame.setType(Window.Type.UTILITY);
        frame.setUndecorated(true);
        new ComponentResizer().registerComponent(frame);
        return frame;
    }

    /** Opens a dashboard file: each chart in a window of its own, loaded by a ChartThread. */
    static void open(String path) {
        // Each element is a list of [window bounds, chart attributes, chart data lists], the same
        // shape save writes.
        List charts;
        try (XMLDecoder in = new XMLDecoder(new FileInputStream(path))) {
            charts = (List) in.readObject();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // The new dashboard's number is the current list size, and it is appended to all three
        // parallel lists so that index is valid in each.
        int dashboard = Desktop.chartWindows.size();
        Vector<JFrame> windows = new Vector<>();
        Desktop.chartWindows.add(windows);
        // Index 0 of the details list holds the file path; save, nameOf and rename read it there.
        Desktop.chartDetails.add(new ArrayList<>(List.of(path)));
        Desktop.changed.add(false);
        firstDbNumber = dashboard;
        current = dashboard;
        // Progress totals for this load start from zero charts loaded.
        Desktop.totalCharts = charts.size();
        Desktop.loadedCharts = 0;
        Desktop.chartsLoaded = false;
        Desktop.showProgress(SQLiteAPI.getTranslate("Loading Dashboard", Jalbevik.lang));
        List<ChartThread> threads = new ArrayList<>();
        for (int i = 0; i < charts.size(); i++) {
            List chart = (List) charts.get(i);
            // Pads a copy of the data to ten entries so the ten get calls below stay in range,
            // e.g. a chart saved with 8 data lists gets null for entries 8 and 9.
            List data = new ArrayList((List) chart.get(2));
            while (data.size() < 10) {
                data.add(null);
            }
            // Window i is added before its thread starts, so windows.get(i) matches chart i in the
            // loop below.
            JFrame frame = chartFrame();
            windows.add(frame);
            ChartThread thread = new ChartThread(frame, (List) chart.get(1), (List) data.get(0), (List) data.get(1), (List) data.get(2), (List) data.get(3),
                    (List) data.get(4), (List) data.get(5), (List) data.get(6), (List) data.get(7), (List) data.get(8), (List) data.get(9), path, dashboard, i);
            thread.start();
            threads.add(thread);
        }
        // Threads are joined in start order, so a chart whose thread finishes early is still shown
        // only after every earlier one.
        for (int i = 0; i < threads.size(); i++) {
            try {
                threads.get(i).join();
            } catch (InterruptedException e) {
                // On interruption the remaining windows are not shown and the changed flag is not
                // reset.
                return;
            }
            Rectangle bounds = (Rectangle) ((List) charts.get(i)).get(0);
            JFrame frame = windows.get(i);
            // Hands the saved bounds to any FrameResizeListener on the window before the window
            // takes them.
            for (ComponentListener listener : frame.getComponentListeners()) {
                if (listener instanceof FrameResizeListener) {
                    ((FrameResizeListener) listener).known = bounds;
                }
            }
            // Bounds and visibility are set on the event thread.
            SwingUtilities.invokeLater(() -> {
                frame.setBounds(bounds);
                frame.setVisible(true);
            });
        }
        // With no charts, the progress window shown above is disposed here.
        if (charts.isEmpty()) {
            Desktop.progressframe.dispose();
        }
        // Queued after every show call above, so the dashboard is marked unchanged only after its
        // windows have been bounded and shown.
        SwingUtilities.invokeLater(() -> Desktop.changed.set(dashboard, false));
    }

    /** Writes a dashboard to its file. */
    static void save(int dashboard) {
        // -1 means no dashboard has been opened or chosen.
        if (dashboard < 0) {
            return;
        }
        List<List> charts = new ArrayList<>();
        for (JFrame frame : Desktop.chartWindows.get(dashboard)) {
            // Relies on each chart window's content pane holding a DashBoard as component 0.
            DashBoard chart = (DashBoard) frame.getContentPane().getComponent(0);
            // Copies are stored in the order bounds, attributes, data, matching the get(0),
            // get(1), get(2) reads in open.
            charts.add(new ArrayList<>(List.of(frame.getBounds(), new ArrayList(chart.chartAttributes), new ArrayList(chart.chartData))));
        }
        try (XMLEncoder out = new XMLEncoder(new FileOutputStream(Desktop.chartDetails.get(dashboard).get(0)))) {
            out.writeObject(charts);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the changed flag stays set, so close will ask again.
            return;
        }
        Desktop.changed.set(dashboard, false);
    }

    /** Closes a dashboard's charts, asking first to save its changes; false when the user cancels. */
    static boolean close(int dashboard) {
        // With no dashboard there is nothing to close, which counts as success.
        if (dashboard < 0) {
            return true;
        }
        if (Desktop.changed.get(dashboard)) {
            String name = nameOf(dashboard);
            SaveBox box = new SaveBox(Desktop.frame.getRootPane(), SQLiteAPI.getTranslate("Save Dashboard", Jalbevik.lang),
                    SQLiteAPI.getTranslate("Save the changes to dashboard", Jalbevik.lang) + " '" + name + "'?",
                    new String[] {SQLiteAPI.getTranslate("Yes", Jalbevik.lang), SQLiteAPI.getTranslate("No", Jalbevik.lang), SQLiteAPI.getTranslate("Cancel", Jalbevik.lang)});
            // The chosen label is translated back to English so the checks work in any language;
            // any answer other than Yes or No returns false and leaves the windows open.
            String answer = SQLiteAPI.reverseTranslate(box.getSelectionValue(), Jalbevik.lang);
            if (answer.equals("Yes")) {
                save(dashboard);
            } else if (!answer.equals("No")) {
                return false;
            }
        }
        for (JFrame frame : Desktop.chartWindows.get(dashboard)) {
            frame.dispose();
        }
        // The list is emptied but kept, so later dashboards keep their numbers; an empty list is
        // how choose and addChart recognise a closed dashboard.
        Desktop.chartWindows.get(dashboard).clear();
        Desktop.changed.set(dashboard, false);
        return true;
    }

    private static String nameOf(int dashboard) {
        // E.g. ".../Crude.xml" gives "Crude".
        return new File(Desktop.chartDetails.get(dashboard).get(0)).getName().replace(".xml", "");
    }

    /** Saves the dashboard opened last under a name asked with an InputBox; its file is that one from then on. */
    void saveAs() {
        // With no dashboard the name stays null and nothing happens; otherwise the box opens at
        // the mouse pointer, prefilled with the current name.
        String name = current < 0 ? null : new InputBox(null, MouseInfo.getPointerInfo().getLocation(), SQLiteAPI.getTranslate("Save Dashboard As", Jalbevik.lang),
                SQLiteAPI.getTranslate("Dashboard Name", Jalbevik.lang), nameOf(current)).getSelectionValue();
        if (name != null && !name.trim().isEmpty()) {
            // The stored path is replaced before saving, so save writes the new file; the old file
            // is left as it was.
            Desktop.chartDetails.get(current).set(0, folder + "/" + name.trim() + ".xml");
            save(current);
            listFiles();
        }
    }

    /** Renames a dashboard file, by default the one selected, to a name asked with an InputBox2. */
    void rename() {
        String answer = new InputBox2(null, MouseInfo.getPointerInfo().getLocation(), SQLiteAPI.getTranslate("Rename Dashboard", Jalbevik.lang), SQLiteAPI.getTranslate("Dashboard", Jalbevik.lang),
                SQLiteAPI.getTranslate("New Name", Jalbevik.lang), files.getSelectedValue() == null ? "" : files.getSelectedValue(), "").getSelectionValue();
        // The box returns both fields joined by "@|+"; the -1 limit keeps a trailing empty field,
        // so "Crude@|+" still gives ["Crude", ""] and names[1] exists.
        String[] names = answer == null ? null : answer.split("\\@\\|\\+", -1);
        File from = names == null ? null : new File(folder + "/" + names[0].trim() + ".xml");
        File to = names == null ? null : new File(folder + "/" + names[1].trim() + ".xml");
        // Requires a non-empty new name, a target that does not exist and a successful rename;
        // only then are matching paths of open dashboards updated.
        if (names != null && !names[1].trim().isEmpty() && !to.exists() && from.renameTo(to)) {
            for (List<String> details : Desktop.chartDetails) {
                details.replaceAll(path -> path.equals(from.getPath()) ? to.getPath() : path);
            }
            listFiles();
        }
    }

    /** Chooses, with a ListSelect, which of the open dashboards the menu acts on, and brings it to the front. */
    static void choose() {
        // Dashboard numbers and names are kept side by side, so the selected list index maps back
        // to a dashboard number.
        List<Integer> open = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < Desktop.chartWindows.size(); i++) {
            if (!Desktop.chartWindows.get(i).isEmpty()) {
                open.add(i);
                names.add(nameOf(i));
            }
        }
        int chosen = new ListSelect(new JDialog(), MouseInfo.getPointerInfo().getLocation(), names.toArray(new String[0]), SQLiteAPI.getTranslate("Choose Dashboard", Jalbevik.lang),
                SQLiteAPI.getTranslate("Open dashboards", Jalbevik.lang)).getSelectionIndex();
        CommonMethods.setLookFeel("Metal");
        // A negative index, for no selection, leaves the current dashboard unchanged.
        if (chosen >= 0) {
            current = open.get(chosen);
            Desktop.bringFramesToFront(current);
        }
    }

    /** Puts a picture of the dashboard's charts on the clipboard. */
    static void copy(int dashboard) {
        if (dashboard < 0) {
            return;
        }
        List<JFreeChart> charts = new ArrayList<>();
        List<Integer> widths = new ArrayList<>();
        List<Integer> heights = new ArrayList<>();
        List<Integer> minimum = new ArrayList<>();
        List<Integer> maximum = new ArrayList<>();
        for (JFrame frame : Desktop.chartWindows.get(dashboard)) {
            DashBoard chart = (DashBoard) frame.getContentPane().getComponent(0);
            // Windows without a chart panel are skipped, so all five lists stay aligned chart by
            // chart.
            if (chart.chartPanel != null) {
                charts.add(chart.chartPanel.getChart());
                // At least 1, so a panel that has not been laid out does not give a zero size.
                widths.add(Math.max(1, chart.chartPanel.getWidth()));
                heights.add(Math.max(1, chart.chartPanel.getHeight()));
                // Every chart gets 100 and 1200 as bounds; the same minimum list and the same
                // maximum list each fill two arguments of the transferable.
                minimum.add(100);
                maximum.add(1200);
            }
        }
        // Clears the clipboard before the new contents are set.
        ClipBoard.clearClipboard();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new DashBoardTransferable(charts, widths, heights, minimum, minimum, maximum, maximum, false), null);
    }

    /** Lists the saved live tables (CommonMethods.liveTableTreeModel); a double-click opens one. */
    static void showLiveTables(JFrame owner) {
        // Without a loaded tree model no dialog is shown.
        if (CommonMethods.liveTableTreeModel == null) {
            return;
        }
        JDialog dialog = new JDialog(owner, SQLiteAPI.getTranslate("Live Tables", Jalbevik.lang));
        JTree tree = new JTree(CommonMethods.liveTableTreeModel);
        TreeCellRenderer renderer = new TreeCellRenderer(false, CommonMethods.getScale());
        renderer.setBackgroundNonSelectionColor(CColor.colorBG2);
        tree.setCellRenderer(renderer);
        tree.setBackground(CColor.colorBG2);
        tree.setRootVisible(false);
        // getRowCount grows as rows expand, so this loop also expands the rows it uncovers.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (e.getClickCount() == 2 && path != null) {
                    // Assumes every node's user object is a FileStore; only keys containing "::"
                    // open a table.
                    String key = ((FileStore) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).pair.key;
                    if (key.contains("::")) {
                        // The name lies between the last '|' and the first "::", the live names
                        // after "::", e.g. "a|Crude::X,Y" gives name "Crude" and live names X and
                        // Y.
                        openLiveTable(key.substring(key.lastIndexOf('|') + 1, key.indexOf("::")), key.substring(key.indexOf("::") + 2).split(","));
                        dialog.dispose();
                    }
                }
            }
        });
        dialog.add(new JScrollPane(tree));
        dialog.setSize((int) (300 * CommonMethods.getScale()), (int) (300 * CommonMethods.getScale()));
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /** Opens a live table as a new dashboard of one List chart, not yet saved. */
    static void openLiveTable(String name, String[] liveNames) {
        List rows = new ArrayList();
        for (String live : liveNames) {
            // Each curve row holds the live name twice, the text "null" and an empty string.
            rows.add(new ArrayList<>(List.of(live, live, "null", "")));
        }
        // Setting -1 makes addChart start a new dashboard for this table.
        current = -1;
        // Index 1 of the attributes names the new dashboard's file and index 4 is parsed as a
        // boolean for the panel.
        addChart(new ArrayList<>(List.of("List", name, "Today()", "Today()", "true")), rows);
    }

    /**
     * Opens a new chart on the dashboard the menu acts on, or, when none is open, on a new
     * dashboard named after it; the dashboard is then changed and not yet saved.
     */
    static void addChart(List<String> attributes, List curves) {
        // A new dashboard is appended when none is current or the current one was closed; its path
        // is menuSource plus the chart name, e.g. "Crude" gives menuSource + "/Crude.xml".
        if (current < 0 || Desktop.chartWindows.get(current).isEmpty()) {
            current = Desktop.chartWindows.size();
            Desktop.chartWindows.add(new Vector<>());
            Desktop.chartDetails.add(new ArrayList<>(List.of(Desktop.menuSource + "/" + attributes.get(1) + ".xml")));
            Desktop.changed.add(true);
        }
        Vector<JFrame> windows = Desktop.chartWindows.get(current);
        JFrame frame = chartFrame();
        // Eight data entries: the curves at 0, null at 1, 6 and 7, empty lists at 2 to 5.
        Vector data = new Vector(Arrays.asList(curves, null, new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), null, null));
        // windows.size(), read before the add, is this chart's index on the dashboard.
        frame.setContentPane(new OutsidePanel(frame, new ArrayList(), attributes, data, Desktop.chartDetails.get(current).get(0), current, windows.size(), false, Boolean.parseBoolean(attributes.get(4))));
        windows.add(frame);
        Desktop.changed.set(current, true);
        // Each new window sits 30 pixels lower than the last, e.g. the third chart, with size 3
        // after the add, starts at y 130; its size is scaled.
        frame.setBounds(new Rectangle(CommonMethods.getMonitorPoint(340, 40 + 30 * windows.size()), new java.awt.Dimension((int) (520 * CommonMethods.getScale()), (int) (300 * CommonMethods.getScale()))));
        frame.setVisible(true);
    }

    /**
     * Shows the ClipperData map, logged in with the stored Clipperdata account: loaded off the screen
     * first when it is not yet, as ClipperDataApp keeps it, then brought on; a wrong account is told.
     */
    static void clipperMap() {
        ClipperDataApp app = new ClipperDataApp();
        // Whether frames is empty decides if the true run happens first; the false run happens
        // every time.
        if (ClipperDataApp.frames.isEmpty()) {
            app.runClipper(true);
        }
        app.runClipper(false);
    }

    /** Shows each monitor's number on it for two seconds. */
    static void identifyMonitors() {
        // Monitors are numbered from 1, each number shown from its own thread.
        int monitors = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
        for (int i = 1; i <= monitors; i++) {
            String monitor = String.valueOf(i);
            new Thread(() -> IdentifyPanel.main(new String[] {monitor})).start();
        }
    }
}
