/*
 * Builds a single-row title bar for the frame passed in, with a translated title on the left and
 * maximise and close labels on the right. Colours come from CColor and sizes from
 * CommonMethods.getScale(). Every listener receives both this panel and the frame, so maximising,
 * closing, clicking and dragging act on the frame from outside this class.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BrowserPanel extends JPanel {
    public JLabel title;
    public JLabel labelMaximise;
    public JLabel label;
    private JPanel buttonPanel;
    /**
     * None of these public fields is set in this class, so each starts at 0 until outside code
     * writes it.
     */
    public int oldX;
    public int oldW;
    public int oldY;
    public int oldH;
    public int pX;
    public int pY;
    JFrame frame;
    float scale = CommonMethods.getScale();
    public BrowserPanel (JFrame frame) {
        this.frame = frame;
        // Unlike BorderPanel, the title is a plain JLabel with fixed translated text, and there is
        // no footer or period buttons.
        title = new JLabel(SQLiteAPI.getTranslate("ClipperData Map", Jalbevik.lang));
        title.setBorder(BorderFactory.createEmptyBorder());
        labelMaximise = new BrowserMaximiseLabel(this, "<html>&#x25a3</html>");
        label = new BrowserCloseLabel(this," X ");
        title.setOpaque(false);
        labelMaximise.setOpaque(false);
        label.setOpaque(false);
        title.setForeground(CColor.colorFG);
        labelMaximise.setBackground(CColor.colorBG7);
        labelMaximise.setForeground(CColor.colorFG);
        label.setBackground(CColor.colorBG7);
        label.setForeground(CColor.colorFG);

        setBackground((CColor.colorBG7));
        setLayout(new BorderLayout());
        buttonPanel = new JPanel();
        buttonPanel.setBackground((CColor.colorBG7));
        add(title, BorderLayout.WEST);
        add(buttonPanel, BorderLayout.EAST);
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(labelMaximise);
        buttonPanel.add(label);
        title.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
        labelMaximise.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.BOLD, 12), scale));
        labelMaximise.setToolTipText(SQLiteAPI.getTranslate("Enlarge/Return to size", Jalbevik.lang));
        label.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
        label.setToolTipText(SQLiteAPI.getTranslate("Double-click to close", Jalbevik.lang));
        label.addMouseListener(new BrowserCloseListener(this, this.frame));
        labelMaximise.addMouseListener(new BrowserMaximiseListener(this, this.frame));
        addMouseListener(new BrowserPanelClickListener(this, this.frame));
        addMouseMotionListener(new BrowserDragListener(this, this.frame));
    }
    /**
     * Replaces the translated heading with the given text as it is.
     */
    public void setTitle(String text) {
        title.setText(text);
    }
}
