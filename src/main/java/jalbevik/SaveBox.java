/*
 * Shows a modal, undecorated dialog with a home-made title bar, an HTML message and one button per
 * option string. Mouse, motion, close and button listeners each receive this instance to act on
 * it. Because the dialog is modal, the constructor blocks in setVisible until the dialog is
 * hidden. After that the caller reads getSelectionValue, which returns the static sel field,
 * shared by every SaveBox and never reset in this class.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class SaveBox {

    JDialog dialog;


    private JLabel messageLabel;
    JButton buttons[];

    /**
     * Static, so one value serves all dialogs; it starts as an empty string once per class load
     * and keeps whatever was last written.
     */
    public static String sel = "";

    private float scale = CommonMethods.getScale();


    /**
     * Never set here; they are package-private so the listeners that get this instance can reach
     * them.
     */
    int dragOffsetX;
    int dragOffsetY;
    
    public SaveBox(JComponent parentComp, String title, String msg, String[] options) {

        dialog = new JDialog();
        dialog.setModal(true);
        dialog.toFront();
        dialog.addMouseListener(new SaveBoxMouseListener(this));
        dialog.addMouseMotionListener(new SaveBoxMotionListener(this));

        JPanel ch = new JPanel();
        ch.setLayout(new BorderLayout());
        ch.setBorder(new LineBorder(CColor.colorFG, 2));
        JLabel cls = new JLabel(" X ");
        JLabel titleLabel = new JLabel(title);

        cls.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
        cls.setForeground(CColor.colorFG);

        titleLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
        titleLabel.setForeground(CColor.colorFG);
        JPanel clsPanel = new JPanel();
        clsPanel.setLayout(new BorderLayout());
        clsPanel.add(cls, BorderLayout.EAST);
        clsPanel.add(titleLabel, BorderLayout.WEST);
        clsPanel.setBackground(CColor.colorBG2);

        cls.addMouseListener(new SaveBoxCloseListener(this));
        // Window-system close requests are ignored, so dismissing the dialog is left to the
        // listeners attached to the X label and the buttons.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        JPanel layer = new JPanel();

        dialog.setSize((int)(280 * scale), (int)(250 * scale));
        layer.setBounds(0, 0, (int)(280 * scale), (int)(250 * scale));
        layer.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, CColor.colorBG4));
        dialog.setContentPane(layer);
        layer.setLayout(new BorderLayout());

        JPanel messageRow = new JPanel();

        messageRow.setBounds(0, 0, (int)(270 * scale), (int)(100 * scale));
        // With a null layout, messageLabel is placed only by its setBounds call, and its preferred
        // size plays no part in positioning.
        messageRow.setLayout(null);

        messageLabel = new JLabel();
        messageLabel.setBounds((int)(20 * scale), (int)(20 * scale),  (int)(230 * scale), (int)(60 * scale));
        messageLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
        messageLabel.setPreferredSize(new Dimension((int)(200 * scale),  (int)(100 * scale)));
        // Wrapping in html lets the label wrap long text inside its 230-unit width; any markup
        // inside msg is rendered as HTML too.
        messageLabel.setText("<html>" + msg + "</html>");
        messageRow.add(messageLabel);

        JPanel buttonPane = new JPanel();

        buttonPane.setLayout(new FlowLayout());

        layer.add(clsPanel, BorderLayout.NORTH);
        layer.add(messageRow, BorderLayout.CENTER);
        layer.add(buttonPane, BorderLayout.SOUTH);
        buttons= new JButton[options.length];
        for (int i = 0; i <= options.length - 1; i++) {
            // Each listener gets its own copy of the index, so it knows which option string its
            // button stands for.
            final int fi=i;
            buttons[i]=new JButton(options[i]);
            buttons[i].setFocusPainted(false);
            buttonPane.add(buttons[i]);
            buttons[i].setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
            buttons[i].addActionListener(new ButtonActionListener(this,fi) );
        }

        // Must happen before the dialog becomes displayable, which is why it comes before
        // setVisible.
        dialog.setUndecorated(true);

        dialog.setLocationRelativeTo(parentComp);
        // Blocks here, because the dialog is modal, until the dialog is hidden; only then does the
        // constructor return.
        dialog.setVisible(true);
    }

    
    public String getSelectionValue() {
        return sel;
        
    }
}
