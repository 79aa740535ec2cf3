package jalbevik;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EditableJLabel$EditableMotionListener implements MouseMotionListener {
     private EditableJLabel outer = null;

     public EditableJLabel$EditableMotionListener(EditableJLabel outer) {
        this.outer = outer;
    }

    public void mouseDragged(MouseEvent e)
    {
        BorderPanel borderPanel = ((BorderPanel) ((JPanel) outer.label.getParent().getParent().getParent().getParent().getParent()).getComponent(1));

        if (SwingUtilities.isRightMouseButton(e)) {
        	int currentChartNumber = ((DashBoard) ((JPanel) outer.label.getParent().getParent().getParent().getParent().getParent()).getComponent(0)).chartNumber;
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
