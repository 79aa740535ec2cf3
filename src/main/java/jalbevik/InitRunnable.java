/*
 * Sets up and shows the shared progress frame: translated title, logo icon, an indeterminate bar
 * and a stop button wired to CancelAction, all sized by the global scale.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** Shows the progress window of a form launched from Excel while the form loads. */
class InitRunnable implements Runnable {

    public void run() {
        JFrame frame = Jalbevik.progressframe;
        frame.setTitle(SQLiteAPI.getTranslate("JALBEVIK", Jalbevik.lang));
        frame.setIconImage(Toolkit.getDefaultToolkit().getImage(Jalbevik.logoFile));
        // Closing this window ends the whole program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel content = (JPanel) frame.getContentPane();
        content.setBackground(CColor.colorBG2);
        Jalbevik.progressBar.setIndeterminate(true);
        // The stop button is shared, so each call adds one more CancelAction to it.
        Jalbevik.btnStop.addActionListener(new CancelAction());
        content.add(Jalbevik.progressBar, BorderLayout.NORTH);
        content.add(Jalbevik.btnStop, BorderLayout.SOUTH);
        frame.setSize((int) (500 * Jalbevik.scale), (int) (100 * Jalbevik.scale));
        frame.setLocation(CommonMethods.getMonitorPoint(100, 100));
        frame.setVisible(true);
    }
}
