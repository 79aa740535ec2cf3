/*
 * Acts as the title bar of an undecorated JDialog. It holds a title label on the left and a close
 * label on the right, in theme colours and a scaled bold font. Mouse listeners handle closing and
 * dragging, using the package-visible dragOffsetX and dragOffsetY. close() disposes the dialog,
 * but when the dialog's content pane is a FrmSeriesChartFrame it first switches the look and feel
 * to Metal.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogPanel extends JPanel {

    private JLabel titleLabel;
    private JLabel closeLabel;
    int dragOffsetX;
    int dragOffsetY;
    private JDialog dialog;
    private float scale = CommonMethods.getScale();

    public DialogPanel(JDialog dialog, String title) {
        this.dialog = dialog;
        titleLabel = new JLabel(title);
        // A title of exactly one space gives an empty close label, leaving no visible X to click.
        if (title.equals(" "))
                closeLabel = new JLabel("");
        else
                closeLabel = new JLabel(" X ");
        titleLabel.setOpaque(false);
        closeLabel.setOpaque(false);
        titleLabel.setForeground(CColor.colorFG);
        closeLabel.setForeground(CColor.colorFG);
        titleLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD,12),scale));
        closeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD,12),scale));
        setBackground(CColor.colorBG2);
        setLayout(new BorderLayout());
        add(titleLabel, BorderLayout.WEST);
        add(closeLabel, BorderLayout.EAST);
        closeLabel.addMouseListener(new CloseLabelMouseListener(this));
        addMouseListener(new DialogMouseListener(this, dialog));
        addMouseMotionListener(new DialogDragMotionListener(this, dialog));
    }

    public void close() {
        // Class.toString adds the "class " prefix, which is why the compared string starts with
        // it.
        if (dialog.getContentPane().getClass().toString().equals("class jalbevik.FrmSeriesChartFrame"))
            CommonMethods.setLookFeel("Metal");
        dialog.dispose();
    }
}
