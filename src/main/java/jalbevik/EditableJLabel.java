/*
 * A label panel that shows a text field while the pointer is over it, so a chart title can be
 * edited in place. A CardLayout holds a label card and a text field card, and one EditableListener
 * switches between them on hover, focus and key events. The stored title lives in a DashBoard that
 * is component 0 of the container five levels above the label. Pressing Enter writes the field
 * text into that DashBoard's chartAttributes at index 1 and refreshes both views from it. Mouse
 * press, drag and double-click on the field move or maximise the enclosing chart window through a
 * BorderPanel (component 1 of the same container) and Desktop.
 */
package jalbevik;

import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Label that turns into a text field while the mouse hovers over it.
 */
public class EditableJLabel extends JPanel 
{
    public JLabel label;
    public JTextField textField;
     /**
      * True until the first hover, so the first mouseEntered always loads the text field from the
      * stored title, whatever the constructor put there.
      */
     boolean resetPending = true;
    /**
     * Iterated when an edit is committed through focus loss or Enter.
     */
    LinkedList observers = new LinkedList();

     EditableJLabel (String lbl, String txt_fld)
    {
        // The two cards are keyed "NORMAL" and "HOVER"; setHoverState shows them by these same
        // keys, so the strings in both places must match.
        CardLayout cardLayout = new CardLayout(0, 0);
        setLayout(cardLayout);
        
        EditableListener listener = new EditableListener(this);
        EditableMotionListener mmotlistener = new EditableMotionListener(this);
        
        JPanel panelL = new JPanel(new GridLayout(1, 1));
        label = new JLabel(lbl);
        label.setForeground(CColor.colorFG);
        panelL.add(label);
        
        JPanel panelTF = new JPanel(new GridLayout(1, 1));
        textField = new JTextField(txt_fld);
        // The text field gets the mouse, key and focus handlers, but the panel itself gets only
        // the mouse listener, so entering anywhere on the panel switches to the field card.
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
        // Dragging is only tracked on the text field, which is the card visible while the pointer
        // is over the panel.
        textField.addMouseMotionListener(mmotlistener);
        
        add(panelL, "NORMAL");
        add(panelTF, "HOVER");
        cardLayout.show(this, "NORMAL");
    }

     /**
      * The label takes the argument, but the text field and chartTitle are both reset from
      * chartAttributes index 1, not from the argument. This needs a DashBoard at component 0 five
      * containers above the label, or the cast throws.
      */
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
    /**
     * True shows the text field card, false the label card.
     */
    public void setHoverState(boolean f) {
      CardLayout cl = (CardLayout)this.getLayout();
      if (f)
        cl.show(this, "HOVER");
      else
        cl.show(this, "NORMAL");
  }

    /**
     * The focused flag keeps the text field card visible after the pointer leaves, until release
     * clears it on commit or Escape.
     */
    public static class EditableListener implements FocusListener, KeyListener, MouseListener 
    {
         private EditableJLabel outer = null;
        private String originalText;
        private boolean focused;

         public EditableListener(EditableJLabel outer) 
        {                          
            this.outer = outer;
            this.focused = false;
        }

         public void focusGained(FocusEvent e) 
        {  
            this.focused = true;
            // Kept so that Escape can restore the label to the converted title it had when editing
            // began.
            originalText = CommonMethods.convertTitle(outer.textField.getText());

        }

         public void release() {
            this.focused = false;
        }

         /**
          * Shows the field, then reloads it from the stored title only on the first hover or when
          * it already matches that title. Text that differs from the stored title is left in
          * place, unless this is the first hover.
          */
         public void mouseEntered(MouseEvent e)
        {      
            outer.setHoverState(true);
            DashBoard bp = ((DashBoard) outer.label.getParent().getParent().getParent().getParent().getParent().getComponent(0));
            System.out.println("tf=" + outer.textField.getText());
            System.out.println("lb=" + outer.label.getText());
            if (((String) bp.chartAttributes.get(1)).equals(outer.textField.getText()) || outer.resetPending) {
            	outer.textField.setText((String) bp.chartAttributes.get(1));
            }
            outer.resetPending = false;
        }

         public void mouseExited(MouseEvent e)
        {
            // While the field has focus the field card stays up; focusLost and the key handler
            // call release first, so their later mouseExited(null) call does switch back.
            if (!focused) {
                outer.setHoverState(false);
            }
        }

         public void focusLost(FocusEvent e) 
        {
            // Only the label gets the edited text here, and chartAttributes is left alone, so
            // setText refills the field with the stored title and an edit that was not confirmed
            // with Enter is not kept in the field.
            outer.setText(CommonMethods.convertTitle(outer.textField.getText()));
            for (Object o : outer.observers) {
                CommonMethods.convertTitle(outer.textField.getText());
            }
            // release must come before mouseExited, which does nothing while focused is still
            // true.
            release();
            mouseExited(null);
        }

         public void keyTyped(KeyEvent e) 
        {
            // Enter arrives as the '\n' key char, which equals VK_ENTER. The raw text is stored at
            // index 1 first, so the setText that follows copies the new title back into chartTitle
            // and the field, while the label shows the converted form.
            if (e.getKeyChar() == KeyEvent.VK_ENTER) 
            {
            	DashBoard bp = ((DashBoard) outer.label.getParent().getParent().getParent().getParent().getParent().getComponent(0));
                bp.chartAttributes.set(1, outer.textField.getText());
                outer.setText(CommonMethods.convertTitle(outer.textField.getText()));
                for (Object o : outer.observers) {
                    CommonMethods.convertTitle(outer.textField.getText());
                }
                release();
                mouseExited(null);
            } else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                release();
                mouseExited(null);
                outer.setText(originalText);                    
            }   
            // Runs after every typed key, not only Enter or Escape, so the container three levels
            // up lays out again with the changed label text.
            outer.label.getParent().getParent().getParent().revalidate();
        }

         public void keyPressed(KeyEvent e) { }

         public void keyReleased(KeyEvent e) {}

        @Override
         public void mouseClicked(MouseEvent e) 
        {
        if (e.getClickCount() == 2) 
        {
        	// A double-click opens this chart maximised, passing its chartNumber and the
        	// DashBoard's split locations.
        	int currentChartNumber = ((DashBoard) (outer.label.getParent().getParent().getParent().getParent().getParent()).getComponent(0)).chartNumber;
            Desktop.maximiseChart2(currentChartNumber,
                    ((DashBoard) (outer.label.getParent().getParent().getParent().getParent().getParent()).getComponent(0)).splitLocations);
        }
        }

        @Override
         public void mousePressed(MouseEvent e) {
            // The press point is stored on the shared BorderPanel so mouseDragged can measure how
            // far the pointer has moved.
            BorderPanel bp = ((BorderPanel) (outer.label.getParent().getParent().getParent().getParent().getParent()).getComponent(1));
        	bp.pressX = e.getX();
            bp.pressY = e.getY();
        }

        @Override
         public void mouseReleased(MouseEvent e) {}
    }

    public static class EditableMotionListener implements MouseMotionListener {
         private EditableJLabel outer = null;

         public EditableMotionListener(EditableJLabel outer) {
            this.outer = outer;
        }

        public void mouseDragged(MouseEvent e)
        {
            // Event coordinates are relative to the text field, which moves with the frame, so
            // each drag event gives the offset from the press point. For example, a press at x=10
            // and a drag event at x=25 move the frame 15 pixels right.
            BorderPanel borderPanel = ((BorderPanel) (outer.label.getParent().getParent().getParent().getParent().getParent()).getComponent(1));

            if (SwingUtilities.isRightMouseButton(e)) {
            	int currentChartNumber = ((DashBoard) (outer.label.getParent().getParent().getParent().getParent().getParent()).getComponent(0)).chartNumber;
                // With the right button the offset goes to Desktop.setLocations for this chart
                // number instead of moving the frame directly.
                Desktop.setLocations(currentChartNumber, e.getX()- borderPanel.pressX, e.getY()- borderPanel.pressY);
            }

            else {
                borderPanel.frame.setLocation(borderPanel.frame.getLocation().x + e.getX() - borderPanel.pressX, borderPanel.frame.getLocation().y + e.getY() - borderPanel.pressY);
            }
        }

        public void mouseMoved(MouseEvent e)
        {
        }
    }
}
