package jalbevik;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The desktop program's main window and the account it is logged in with. */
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

    static JFrame frame;

    /** Opens the main window, showing the company and user logged in. */
    static void open() {
        float scale = CommonMethods.getScale();
        frame = new JFrame(TITLE);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout());
        content.setBackground(CColor.colorBG2);
        JLabel account = new JLabel(company + " - " + username);
        account.setForeground(CColor.colorFG);
        account.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        content.add(account, BorderLayout.NORTH);
        frame.setContentPane(content);
        frame.setSize((int) (400 * scale), (int) (300 * scale));
        frame.setLocation(CommonMethods.getMonitorPoint(100, 100));
        frame.setVisible(true);
    }
}
