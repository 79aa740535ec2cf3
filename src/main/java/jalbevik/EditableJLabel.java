package jalbevik;

import java.awt.CardLayout;
import java.awt.GridLayout;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Label that turns into a text field while the mouse hovers over it.
 */
public class EditableJLabel extends JPanel 
{
    public JLabel label;
    public JTextField textField;
     boolean resetPending = true;
    LinkedList observers = new LinkedList();

     EditableJLabel (String lbl, String txt_fld)
    {
        CommonMethods.getScale();
        CardLayout cardLayout = new CardLayout(0, 0);
        setLayout(cardLayout);
        
        EditableJLabel$EditableListener listener = new EditableJLabel$EditableListener(this);
        EditableJLabel$EditableMotionListener mmotlistener = new EditableJLabel$EditableMotionListener(this);
        
        JPanel panelL = new JPanel(new GridLayout(1, 1));
        label = new JLabel(lbl);
        label.setForeground(CColor.colorFG);
        panelL.add(label);
        
        JPanel panelTF = new JPanel(new GridLayout(1, 1));
        textField = new JTextField(txt_fld);
        textField.addMouseListener(listener);
        textField.addKeyListener(listener);
        textField.addFocusListener(listener);
        panelTF.add(textField);

        panelL.setBackground(CColor.colorBG7);
        label.setBackground(CColor.colorBG7);
        
        textField.setBackground(CColor.colorBG7);
        textField.setForeground(CColor.colorFG);
        textField.setCaretColor(CColor.colorFG);
        textField.setBorder(BorderFactory.createEmptyBorder());
        
        addMouseListener(listener);
        textField.addMouseMotionListener(mmotlistener);
        
        add(panelL, "NORMAL");
        add(panelTF, "HOVER");
        cardLayout.show(this, "NORMAL");
    }

     public void setText(String text)
    {
        label.setText(text);
        // the dashboard is the first component of the chart panel five levels up
        DashBoard bp = ((DashBoard) label.getParent().getParent().getParent().getParent().getParent().getComponent(0));
        bp.chartTitle = (String) bp.chartAttributes.get(1);
        textField.setText((String) bp.chartAttributes.get(1));
    }

     public String getText()
    {
        return label.getText();
    }

     public JLabel getLabel()
    {
        return label;
    }

     public JTextField getTextField()
    {
        return textField;
    }
    public void setHoverState(boolean f) {
      CardLayout cl = (CardLayout)this.getLayout();
      if (f)
        cl.show(this, "HOVER");
      else
        cl.show(this, "NORMAL");
  }
}
