package jalbevik;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * The desktop program: the account it is logged in with, its menu window and the dashboards it
 * has open. Dashboard number n has its chart windows in chartWindows[n], its file in
 * chartDetails[n][0] and whether it changed since it was saved in changed[n].
 */
public class Desktop {
    static final String TITLE = "JALBEVIK";

    public static String companyid = "";
    public static String username = "";
    public static String usertype = "";
    public static String company = "";
    public static String userid = "";
    public static String lastmac = "";
    public static String logout = "";
    public static Date lasttime;
    public static double cpu;
    /** Eikon requests running. */
    public static int loadedrtr;

    public static Vector<Vector<JFrame>> chartWindows = new Vector<>();
    public static List<ArrayList<String>> chartDetails = new ArrayList<>();
    public static List<Boolean> changed = new ArrayList<>();
    public static int loadProgress;
    public static int loadedCharts;
    public static int totalCharts;
    public static JFrame progressframe = new JFrame();
    public static JProgressBar progressBar = new JProgressBar(0, 100);
    public static JLabel outText = new JLabel();
    public static boolean chartsLoaded;
    /** The folder of the dashboard files the menu lists. */
    public static String menuSource = CommonMethods.getCurr() + "/files/dashboards";

    static JFrame frame;
    private static final Map<JFrame, Rectangle> restoreBounds = new HashMap<>();

    /** Opens the menu window, showing the company and user logged in. */
    static void open() {
        float scale = CommonMethods.getScale();
        frame = new JFrame(TITLE);
        frame.setIconImage(Toolkit.getDefaultToolkit().getImage(Jalbevik.logoFile));
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        frame.setContentPane(new MaximisablePanel(frame));
        frame.setSize((int) (300 * scale), (int) (420 * scale));
        frame.setLocation(CommonMethods.getMonitorPoint(20, 20));
        frame.setVisible(true);
    }

    /** Ends the program once every dashboard could be closed. */
    static void exit() {
        for (int i = 0; i < chartWindows.size(); i++) {
            if (!DashBoardMenu.close(i)) {
                return;
            }
        }
        System.exit(0);
    }

    static void setChanged(int dashboard) {
        if (dashboard >= 0 && dashboard < changed.size()) {
            changed.set(dashboard, true);
        }
    }

    /** The charts of the open dashboards. */
    static List<DashBoard> openCharts() {
        List<DashBoard> charts = new ArrayList<>();
        for (Vector<JFrame> windows : chartWindows) {
            for (JFrame f : new ArrayList<>(windows)) {
                if (f.getContentPane() instanceof OutsidePanel) {
                    charts.add((DashBoard) f.getContentPane().getComponent(0));
                }
            }
        }
        return charts;
    }

    /** The chart whose title bar this is. */
    static DashBoard dashBoardOf(BorderPanel panel) {
        return (DashBoard) panel.getParent().getComponent(0);
    }

    public static void bringFramesToFront(int dashboard) {
        for (JFrame f : chartWindows.get(dashboard)) {
            f.setState(Frame.NORMAL);
            f.toFront();
        }
    }

    public static void minimiseAll() {
        for (Vector<JFrame> windows : chartWindows) {
            for (JFrame f : windows) {
                f.setState(Frame.ICONIFIED);
            }
        }
    }

    /** Moves every chart of a dashboard by (dx, dy). */
    public static void setLocations(int dashboard, int dx, int dy) {
        for (JFrame f : chartWindows.get(dashboard)) {
            f.setLocation(f.getX() + dx, f.getY() + dy);
        }
    }

    /** Enlarges the chart of the dashboard under the mouse pointer, or gives it back its size. */
    public static void maximiseChart2(int dashboard, List splitLocations) {
        for (JFrame f : chartWindows.get(dashboard)) {
            if (f.isShowing() && f.getBounds().contains(MouseInfo.getPointerInfo().getLocation())) {
                maximiseChart(f);
                return;
            }
        }
    }

    /** Enlarges a chart to the usable area of its monitor, or, when enlarged, gives it back its size. */
    static void maximiseChart(JFrame chart) {
        Rectangle previous = restoreBounds.remove(chart);
        if (previous != null) {
            chart.setBounds(previous);
        } else {
            GraphicsConfiguration config = chart.getGraphicsConfiguration();
            Rectangle screen = config.getBounds();
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);
            restoreBounds.put(chart, chart.getBounds());
            chart.setBounds(screen.x + insets.left, screen.y + insets.top, screen.width - insets.left - insets.right, screen.height - insets.top - insets.bottom);
        }
        chart.validate();
        chart.toFront();
    }

    /** Shows the load progress of a dashboard. */
    static void showProgress(String title) {
        progressframe = new JFrame(title);
        progressBar.setValue(0);
        progressframe.getContentPane().add(progressBar, "North");
        progressframe.getContentPane().add(outText, "Center");
        progressframe.setSize(new Dimension((int) (400 * CommonMethods.getScale()), (int) (90 * CommonMethods.getScale())));
        progressframe.setLocation(CommonMethods.getMonitorPoint(100, 100));
        progressframe.setVisible(true);
    }
}
