/*
 * Builds the title bar and footer for a framed window: an editable title with maximise and close
 * labels at the top, and at the bottom either a timestamp label or a row of period buttons. All
 * colours come from CColor, and every font is scaled by CommonMethods.getScale(). The constructor
 * wires mouse listeners that receive this panel, and the frame for closing and dragging. Clicks,
 * drags and period choices are therefore handled outside this class.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BorderPanel extends JPanel {
    public EditableJLabel title;
    public JLabel labelMaximise;
    public JLabel label;
    private JPanel buttonPanel;
    int pressX;
    int pressY;
    JFrame frame;
    float scale = CommonMethods.getScale();
    private JPanel headerPanel = new JPanel();
    JPanel footerPanel = new JPanel();
    public JLabel timestamp;
    public BorderPanel(JFrame frame, String text, boolean isEvent) {
        this.frame = frame;
        // The label shows the converted title but is also given the untransformed text.
        title = new EditableJLabel(CommonMethods.convertTitle(text), text);
        title.setBorder(BorderFactory.createEmptyBorder());
        try {
            labelMaximise = new MaximiseLabel(this, "<html>&#x25a3</html>");
            label = new CloseLabel(this," X ");
            timestamp = new JLabel("");
        } catch (Exception e) { }
        title.setOpaque(false);
        labelMaximise.setOpaque(false);
        label.setOpaque(false);
        title.setForeground(CColor.colorFG);
        title.setBackground(CColor.colorBG7);
        labelMaximise.setBackground(CColor.colorBG7);
        labelMaximise.setForeground(CColor.colorFG);
        label.setBackground(CColor.colorBG7);
        label.setForeground(CColor.colorFG);
        timestamp.setOpaque(false);
        timestamp.setBackground(CColor.colorBG7);
        timestamp.setForeground(CColor.colorBG5);

        setBackground((CColor.colorBG7));
        setLayout(new BorderLayout());
        headerPanel.setLayout(new BorderLayout());
        headerPanel.setBackground((CColor.colorBG7));
        footerPanel.setBackground((CColor.colorBG7));
        footerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // isEvent picks the footer: either the timestamp label alone, or eight buttons from "5y"
        // down to "1w", longest period first.
        if (isEvent) {
            footerPanel.add(timestamp);
        } else {
            footerPanel.add(makeButton("5y"));
            footerPanel.add(makeButton("3y"));
            footerPanel.add(makeButton("1y"));
            footerPanel.add(makeButton("6m"));
            footerPanel.add(makeButton("3m"));
            footerPanel.add(makeButton("1m"));
            footerPanel.add(makeButton("2w"));
            footerPanel.add(makeButton("1w"));
        }
        footerPanel.setAlignmentX(FlowLayout.LEFT);
        add(headerPanel, BorderLayout.NORTH);
        add(footerPanel, BorderLayout.SOUTH);
        buttonPanel = new JPanel();
        buttonPanel.setBackground((CColor.colorBG7));
        headerPanel.add(title, BorderLayout.WEST);
        headerPanel.add(buttonPanel, BorderLayout.EAST);
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(labelMaximise);
        buttonPanel.add(label);
        title.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 5), scale));
        labelMaximise.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.BOLD, 12), scale));
        labelMaximise.setToolTipText(SQLiteAPI.getTranslate("Enlarge/Return to size", Jalbevik.lang));
        label.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
        timestamp.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 10), scale));
        label.setToolTipText(SQLiteAPI.getTranslate("Double-click to close", Jalbevik.lang));
        // Close and maximise get their own listeners, while the click and drag listeners act on
        // the whole bar; the drag listener also holds the frame.
        label.addMouseListener(new CloseClickListener(this, frame));
        labelMaximise.addMouseListener(new MaximiseClickListener(this));
        addMouseListener(new PanelClickListener(this));
        addMouseMotionListener(new PanelDragListener(this, frame));
    }
    /**
     * Each button passes its period text to a TitleButtonListener together with this panel, so one
     * listener class serves every period; 1-pixel margins keep the eight buttons compact.
     */
    private JButton makeButton(String period) {
        JButton button = new JButton(period);
        button.setBackground(CColor.colorBG7);
        button.setForeground(CColor.colorFG);
        button.setMargin(new Insets(1,1,1,1));
        button.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 10), scale));
        button.addMouseListener(new TitleButtonListener(this, period));
        return button;
    }
    /**
     * Sets the text directly, without the convertTitle step the constructor applies.
     */
    public void setTitle(String text) {
        title.setText(text);
    }
}
