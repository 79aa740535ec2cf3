/*
 * Builds and shows a modal, undecorated dialog that displays a table model read-only, with its own
 * draggable title bar and close controls. The constructor does everything: it assembles the
 * panels, lays the table out in a scroll pane at fixed scaled sizes, and sets renderers that style
 * the first column and colour the others by sign. It then places, packs and shows the dialog.
 * Because the dialog is modal, the constructor returns only after the close label or the OK button
 * disposes it.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class StatsBox {
    JDialog dialog;
    private JTable table;
    private JButton okButton = new JButton(SQLiteAPI.getTranslate("OK", Jalbevik.lang));
    private float scale = CommonMethods.getScale();
    /**
     * Mouse position inside the top panel at the last press; the drag handler uses it to move the
     * dialog by the same offset.
     */
    int lastX,lastY;
    public StatsBox(JDialog panel, Point p, int width, int height, DefaultTableModel tablemodel, String title) {
        CommonMethods.setLookFeel("Nimbus");
        dialog = new JDialog(panel);
        // setVisible on a modal dialog blocks until the dialog is disposed, so callers resume only
        // after the user closes it.
        dialog.setModal(true);
        dialog.setAlwaysOnTop(true);
        JPanel northp=new JPanel();
        JPanel centerp=new JPanel(); //tablep center
        JPanel tablep=new JPanel();
        JPanel southp=new JPanel(); //button
        tablep.setLayout(new BorderLayout());
        northp.setBackground(CColor.colorBG2);
        northp.setForeground(CColor.colorFG);
        centerp.setBackground(CColor.colorBG2);
        tablep.setBackground(CColor.colorBG2);
        tablep.setForeground(CColor.colorFG);
        southp.setBackground(CColor.colorBG2);
        southp.setForeground(CColor.colorFG);
        // No cell is editable, and each column widens to fit its widest rendered cell.
        table=new JTable(tablemodel){
         private static final long serialVersionUID = 1L;
             @Override
             public boolean isCellEditable(int rowIndex, int colIndex) {
                 return false;   //Disallow the editing of any cell
             }

             @Override
             public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
              Component component = super.prepareRenderer(renderer, row, column);
              int rendererWidth = component.getPreferredSize().width;
              TableColumn tableColumn = getColumnModel().getColumn(column);
              // Width only grows: the larger of the cell's preferred width plus intercell spacing
              // and the column's current width is kept, so a 120 pixel cell in an 80 pixel column
              // makes the column 120 plus spacing.
              tableColumn.setPreferredWidth(Math.max(rendererWidth + getIntercellSpacing().width, tableColumn.getPreferredWidth()));
              return component;
             }
        };
        table.setBackground(CColor.colorBG2);
        table.setForeground(CColor.colorFG);
        table.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
        table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        table.setDefaultRenderer(String.class, new WrapTableCellRenderer());
        final JPanel nparent = new JPanel();
        nparent.setLayout(new BorderLayout());
       nparent.setBorder(new LineBorder(CColor.colorFG, 1));
       // The press and drag listeners share lastX and lastY; drags over parts of this panel that
       // do not handle the mouse themselves move the window.
       nparent.addMouseListener(new MouseAdapter() {
     public void mousePressed(MouseEvent e) {
       lastX = e.getX();
       lastY = e.getY();
     }
   });
       nparent.addMouseMotionListener(new MouseMotionAdapter() {
     public void mouseDragged(MouseEvent e) {
         Point p1 = dialog.getLocation();
         // Event coordinates are relative to the panel, which moves with the dialog, so the
         // difference from the press point is the step: a press at x 50 and a drag to x 58 moves
         // the window 8 pixels right.
         p1.setLocation(p1.x + (e.getX()-lastX),p1.y + (e.getY()-lastY));
         dialog.setLocation(p1);
     }
   });
    // title bar with close label
    final JLabel closeLabel = new JLabel(" X ");
    final JLabel titleLabel = new JLabel(title);
    closeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
    closeLabel.setForeground(CColor.colorFG);
    titleLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
    titleLabel.setForeground(CColor.colorFG);
    final JPanel titlePanel = new JPanel();
    titlePanel.setLayout(new BorderLayout());
    titlePanel.add(closeLabel, BorderLayout.EAST);
    titlePanel.add(titleLabel, BorderLayout.WEST);
    titlePanel.setBackground(CColor.colorBG2);
    // Pressing the label closes the dialog at once, without waiting for the mouse button to be
    // released.
    closeLabel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
          dialog.dispose();
        }
    });
        // Decoration can only be removed while the dialog is not yet displayable, so this call
        // must stay before pack and setVisible.
        dialog.setUndecorated(true);
        // The whole layout sits in the content pane's north slot, and pack sizes the dialog around
        // it.
        dialog.getContentPane().add(nparent, BorderLayout.NORTH); 
        nparent.add(titlePanel, BorderLayout.NORTH);
        nparent.add(centerp, BorderLayout.CENTER);
        nparent.add(southp, BorderLayout.SOUTH);
        okButton.setForeground(CColor.colorFG);
        okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                dialog.dispose();
            }
        });
        southp.add(okButton);
        dialog.setTitle(title);
        
        
        centerp.setLayout(new BorderLayout());
        centerp.add(tablep, "Center");
        
        // With no layout manager, the scroll pane gets an explicit size and location, and pack
        // uses tablep's preferred size.
        tablep.setLayout(null);
            JScrollPane scrollPane = new JScrollPane(table);
          tablep.add(scrollPane);
          tablep.setPreferredSize(new Dimension((int)(width * scale),(int)(height * scale)));
          // The scroll pane is 30 scaled pixels narrower and 20 shorter than the area: with width
          // 400 and scale 1.5, the area is 600 wide, the pane is 555 wide, and the pane is placed
          // 15 pixels in.
          scrollPane.setSize(new Dimension((int)((width-30) * scale),(int)((height-20) * scale)));
          table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("SansSerif", Font.BOLD, 14), scale));
          table.setSize(new Dimension((int)((width-30) * scale),(int)((height-20) * scale)));
          
            // Column 0 renders in bold at a fixed, unscaled size, whatever the table font is.
            table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer(){
            @Override
                public Component getTableCellRendererComponent(JTable table, Object o,
                  boolean selected, boolean focused, int row, int column) {
                       Component renderer = super.getTableCellRendererComponent(table, o, selected, focused, row, column);
                          ((JLabel) renderer).setFont(new Font("SansSerif", Font.BOLD, 14));
                          return renderer;
                }
            });
           // Column 0 starts at 100 scaled pixels; prepareRenderer may widen it further.
           table.getColumnModel().getColumn(0).setPreferredWidth((int)(100 * scale));
           // Every other column gets a renderer that colours values by sign, counting columns from
           // the model and fetching each one from the view's column model.
           for(int i=1; i<=table.getModel().getColumnCount()-1; i++) {
           table.getColumnModel().getColumn(i).
               setCellRenderer(new DefaultTableCellRenderer(){
            @Override
                public Component getTableCellRendererComponent(JTable table, Object o,
                  boolean selected, boolean focused, int row, int column) {
                       Component renderer = super.getTableCellRendererComponent(table, o, selected, focused, row, column);
                          // Non-empty values are right-aligned, and a leading "-" shows in red
                          // while anything else shows in the step colour, so "-3.2" is red and
                          // "4.1" is not.
                          if(o != null && !o.equals("")) {
                          setHorizontalAlignment(RIGHT);
                              if(o.toString().substring(0,1).equals("-")) {
                                ((JLabel) renderer).setForeground(Color.RED);
                                ((JLabel) renderer).setFont(new Font("SansSerif", Font.BOLD, 14));
                              } else {
                                ((JLabel) renderer).setForeground(CColor.getStepBGColor());
                                ((JLabel) renderer).setFont(new Font("SansSerif", Font.BOLD, 14));
                              }
                          } else {
                          // Null or empty cells are centred and shown in the step colour.
                          setHorizontalAlignment(CENTER);
                              ((JLabel) renderer).setForeground(CColor.getStepBGColor());
                                ((JLabel) renderer).setFont(new Font("SansSerif", Font.BOLD, 14));
                          }
                          return renderer;
                }
            });
           }
        table.setRowHeight((int)(20 * scale));
        table.setFillsViewportHeight(true);
          scrollPane.setLocation((int)(10 * scale),(int)(10 * scale));
          // The explicit location on the next line replaces the position set here.
          dialog.setLocationRelativeTo(panel);
          dialog.setLocation(p.x,p.y);
            // pack runs before setVisible so the dialog takes its components' preferred sizes.
            dialog.pack();
            dialog.setVisible(true);
        
    }
}
