/*
 * Shows a monitor's number in large text in a borderless frame on that monitor, kept on top for
 * two seconds. main takes a 1-based monitor number from args[0] and uses it for the label. The
 * frame's top-left corner goes at the centre of that screen's bounds.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IdentifyPanel extends JPanel {

	private static float scale = CommonMethods.getScale();
	private static GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	/**
	 * The screen device list is captured once, when the class loads.
	 */
	private static GraphicsDevice[] gs = ge.getScreenDevices();	 

	public IdentifyPanel(int monitor) {
		setLayout(new BorderLayout());
		JLabel displayLabel = new JLabel(" " + String.valueOf(monitor) + " ");
		displayLabel.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.PLAIN, 200), scale));
		setBackground(CColor.colorBG2);
		displayLabel.setBackground(CColor.colorBG2);
		displayLabel.setOpaque(true);
		displayLabel.setForeground(CColor.colorFG);
		this.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, CColor.colorBG1));
		add(displayLabel,BorderLayout.NORTH);
	}

	public static void main(String[] args) {
		int monitor = Integer.parseInt(args[0]);
		JFrame frame = new JFrame();
		frame.setContentPane(new IdentifyPanel(monitor));
		frame.setType(Window.Type.UTILITY);
		frame.setUndecorated(true);
		frame.pack();
		// Monitor 1 maps to gs[0]; 0 or a number above the device count throws. For bounds x=1920,
		// width 1920, height 1080, the frame goes to (2880, 540).
		Rectangle bounds = gs[monitor-1].getDefaultConfiguration().getBounds();
		frame.setLocation(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		frame.setAlwaysOnTop(true);
		frame.setVisible(true);
		try {
			// The calling thread sleeps for two seconds, and then the frame is disposed.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		frame.dispose();
	}
}
