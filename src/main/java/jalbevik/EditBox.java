/*
 * Opens a modal, undecorated dialog listing the rows that ChartAPI.getOTCEdit returns for a symbol
 * and time in an eight-column EditTable. The dialog has a draggable bordered header with a title
 * and an X close label, plus translated Save and Cancel buttons. The listeners receive this object
 * and the owner frame, and dragging uses the package-visible dragOffsetX and dragOffsetY. Because
 * the dialog is modal, the constructor does not return until the dialog is closed.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class EditBox {

    JDialog dialog;
    JTable table;
    private JButton saveButton;
    private JButton cancelButton;
    private float scale = CommonMethods.getScale();
    int dragOffsetX;
    int dragOffsetY;
    
    public EditBox(JDialog frame, int width, int height, String symbol, String editTime, String title) {
        
        // The look and feel is switched before any component is created so that they pick it up;
        // the switch is global and also affects later windows.
        CommonMethods.setLookFeel("Nimbus");
        dialog = new JDialog(frame);
        // With modality on, setVisible(true) at the end of the constructor blocks until the dialog
        // closes.
        dialog.setModal(true);
        dialog.setAlwaysOnTop(true);
        
        JPanel inputPanel = new JPanel();
        JPanel inputContentPanel = new JPanel();
        JPanel inputEmptyPanelRight = new JPanel();
        JPanel inputButtonPanel = new JPanel();
        
        inputContentPanel.setLayout(new BorderLayout());
        
        inputPanel.setBackground(CColor.colorBG2);
        inputPanel.setForeground(CColor.colorFG);
        inputEmptyPanelRight.setBackground(CColor.colorBG2);
        inputContentPanel.setBackground(CColor.colorBG2);
        inputContentPanel.setForeground(CColor.colorFG);
        inputButtonPanel.setBackground(CColor.colorBG2);
        inputButtonPanel.setForeground(CColor.colorFG);
        
        table = new EditTable(this);
        
        // getOTCEdit rows fill these headings by position.
        String[] columnData = {"DateTime","Product","Contract","Bid","Ask","Value","Original","To Verify" };
        
        String[][] tableData = ChartAPI.getOTCEdit(symbol, editTime);
        
        DefaultTableModel model = new DefaultTableModel(tableData, columnData);
        
        table.setModel(model);
        
        TableColumnModel columnModel = table.getColumnModel();
        // Only the first seven columns get preferred widths, and each is multiplied by scale; for
        // example, 150 at scale 1.5 gives 225. "To Verify" keeps the default width.
        columnModel.getColumn(0).setPreferredWidth((int) (150 * scale));
        columnModel.getColumn(1).setPreferredWidth((int) (200 * scale));
        columnModel.getColumn(2).setPreferredWidth((int) (100 * scale));
        columnModel.getColumn(3).setPreferredWidth((int) (50 * scale));
        columnModel.getColumn(4).setPreferredWidth((int) (50 * scale));
        columnModel.getColumn(5).setPreferredWidth((int) (50 * scale));
        columnModel.getColumn(6).setPreferredWidth((int) (250 * scale));
        
        table.setBackground(CColor.colorBG2);
        table.setForeground(CColor.colorFG);
        table.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        
        table.setDefaultRenderer(String.class, new WrapTableCellRenderer());
        
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.setBorder(new LineBorder(CColor.colorFG, 1));
        
        topPanel.addMouseListener(new EditBoxMouseListener(this));
        topPanel.addMouseMotionListener(new EditBoxMotionListener(this));
        
        JLabel xLabel = new JLabel(" X ");
        JLabel sLabel = new JLabel(title);
        
        xLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
        xLabel.setForeground(CColor.colorFG);
        sLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
        sLabel.setForeground(CColor.colorFG);
        
        JPanel topPanel2 = new JPanel();
        topPanel2.setLayout(new BorderLayout());
        topPanel2.add(xLabel, BorderLayout.EAST);
        topPanel2.add(sLabel, BorderLayout.WEST);
        topPanel2.setBackground(CColor.colorBG2);
        
        xLabel.addMouseListener(new EditBoxCloseListener(this, frame));
        
        dialog.setUndecorated(true);
        dialog.getContentPane().add(topPanel, BorderLayout.NORTH);
        
        topPanel.add(topPanel2, BorderLayout.NORTH);
        topPanel.add(inputEmptyPanelRight, BorderLayout.CENTER);
        topPanel.add(inputButtonPanel, BorderLayout.SOUTH);
        
        saveButton = new JButton(SQLiteAPI.getTranslate("Save",Jalbevik.lang));
        saveButton.setForeground(CColor.colorFG);
        saveButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        saveButton.addActionListener(new SaveActionListener(this, frame));
        
        cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel",Jalbevik.lang));
        cancelButton.setForeground(CColor.colorFG);
        cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        cancelButton.addActionListener(new CancelActionListener(this, frame));
        
        inputButtonPanel.add(saveButton);
        inputButtonPanel.add(cancelButton);
        
        dialog.setTitle(title);
        inputEmptyPanelRight.setLayout(new BorderLayout());
        inputEmptyPanelRight.add(inputContentPanel, BorderLayout.CENTER);
        // With a null layout, the scroll pane needs the explicit size and location set below. The
        // panel's preferred size is what pack uses; for example, width 800 at scale 1 gives an
        // 800-pixel panel holding a 770-pixel scroll pane at x=10.
        inputContentPanel.setLayout(null);
        
        JScrollPane sp = new JScrollPane(table);
        inputContentPanel.add(sp);
        inputContentPanel.setPreferredSize(new Dimension((int) (width * scale), (int) (height * scale)));
        
        sp.setSize(new Dimension((int) ((width - 30) * scale), (int) ((height - 20) * scale)));
        table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        table.setSize(new Dimension((int) ((width - 30) * scale), (int) ((height - 20) * scale)));
        table.setRowHeight((int) (20 * scale));
        table.setFillsViewportHeight(true);
        sp.setLocation((int) (10 * scale), (int) (10 * scale));
        
        // Packing before setLocationRelativeTo(null) centres the dialog at its final size.
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
