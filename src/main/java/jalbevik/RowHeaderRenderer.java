/*
 * Renders each row-header entry of a table as a checkbox styled like that table's header, with
 * unchecked, hover and checked icons loaded from the files folder and scaled to 15 pixels times
 * the display scale. A single instance is reused for every cell. Each call resets its orientation,
 * font, text and enabled state from the list, and sets the check state to match the list
 * selection.
 */
package jalbevik;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;

public class RowHeaderRenderer extends JCheckBox 
                               implements ListCellRenderer {
  protected RowHeaderRenderer rendererComponent;
  private JTable table;
  private String iconPath = CommonMethods.getCurr()+"/files/";
  private float iconScale = CommonMethods.getScale();

  RowHeaderRenderer(JTable table) {
    rendererComponent = this;
    this.table = table;
    JTableHeader header = this.table.getTableHeader();
    setOpaque(true);
    setBorderPainted(true);
    setBorder(BorderFactory.createRaisedBevelBorder());   
    setHorizontalAlignment(SwingConstants.CENTER);
    setForeground(header.getForeground());
    setBackground(header.getBackground());
    setFont(header.getFont());
    setSelected(true);
    setIcon(CommonMethods.resizeIcon(new ImageIcon(iconPath+"unchecked.png"),(int)(15*iconScale),(int)(15*iconScale)));
    setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(iconPath+"hoverchecked.png"),(int)(15*iconScale),(int)(15*iconScale)));
    setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(iconPath+"checked.png"),(int)(15*iconScale),(int)(15*iconScale)));
  }

  public Component getListCellRendererComponent(JList list, 
           Object value, int index, boolean isSelected, boolean 
           cellHasFocus) {

    this.setComponentOrientation(list.getComponentOrientation());

    this.setFont(list.getFont());

    // A null value is shown as the text "null".
    this.setText(String.valueOf(value));

    // The check state mirrors list selection, so selecting a row-header cell shows it as checked.
    this.setSelected(isSelected);

    this.setEnabled(list.isEnabled());

    return this;
  } //- end getListCellRendererComponent
	
}
