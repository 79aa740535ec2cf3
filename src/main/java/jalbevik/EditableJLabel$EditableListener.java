package jalbevik;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class EditableJLabel$EditableListener implements FocusListener, KeyListener, MouseListener 
{
     private EditableJLabel outer = null;
    private String originalText;
    private boolean focused;

     public EditableJLabel$EditableListener(EditableJLabel outer) 
    {                          
        this.outer = outer;
        this.focused = false;
    }

     public void focusGained(FocusEvent e) 
    {  
        this.focused = true;
        originalText = CommonMethods.convertTitle(outer.textField.getText());

    }

     public void release() {
        this.focused = false;
    }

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
        if (!focused) {
            outer.setHoverState(false);
        }
    }

     public void focusLost(FocusEvent e) 
    {
        outer.setText(CommonMethods.convertTitle(outer.textField.getText()));
        for (Object o : outer.observers) {
            CommonMethods.convertTitle(outer.textField.getText());
        }
        release();
        mouseExited(null);
    }

     public void keyTyped(KeyEvent e) 
    {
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
        outer.label.getParent().getParent().getParent().revalidate();
    }

     public void keyPressed(KeyEvent e) { }

     public void keyReleased(KeyEvent e) {}

    @Override
     public void mouseClicked(MouseEvent e) 
    {
    if (e.getClickCount() == 2) 
    {
    	int currentChartNumber = ((DashBoard) ((JPanel) outer.label.getParent().getParent().getParent().getParent().getParent()).getComponent(0)).chartNumber;
        Desktop.maximiseChart2(currentChartNumber,
                ((DashBoard) ((JPanel) outer.label.getParent().getParent().getParent().getParent().getParent()).getComponent(0)).splitLocations);
    }
    }

    @Override
     public void mousePressed(MouseEvent e) {
        BorderPanel bp = ((BorderPanel) ((JPanel) outer.label.getParent().getParent().getParent().getParent().getParent()).getComponent(1));
    	bp.pressX = e.getX();
        bp.pressY = e.getY();
    }

    @Override
     public void mouseReleased(MouseEvent e) {}
}
