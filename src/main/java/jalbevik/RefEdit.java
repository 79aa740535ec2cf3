/*
 * Builds a fixed-layout row of a bold label, a text field and a small "_" button, all positioned
 * at coordinates scaled by CommonMethods.getScale() from a 400x50 base.
 */
package jalbevik;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RefEdit extends JPanel{
	public JTextField textFieldRef;
	public JButton btnRef;
	public JLabel lblRef;
	private float scale = CommonMethods.getScale();
	
	public RefEdit(String name) {		
	    new CColor(0);
	    CColor.style = "Bright";
	    setBackground(CColor.colorBG2);
		setBounds(0, 0, (int)(400*scale), (int)(50*scale));
		setLayout(null);
		lblRef = new JLabel(name);
		lblRef.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));
		add(lblRef);
		lblRef.setBounds(0, 0, (int)(150*scale), (int)(30*scale));
		
		// Swing installs a component's look from the current look and feel when the component is
		// created, so switching just before creating it gives the text field Nimbus and the button
		// Metal.
		CommonMethods.setLookFeel("Nimbus");
		textFieldRef = new JTextField();
		add(textFieldRef);
		textFieldRef.setBounds((int)(150*scale), 0, (int)(210*scale), (int)(30*scale));
		textFieldRef.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
		
		CommonMethods.setLookFeel("Metal");
		btnRef = new JButton("_");
		btnRef.setBounds((int)(360*scale), 0, (int)(30*scale), (int)(30*scale));
		btnRef.setMargin(new Insets(0, 0, 0, 0));
		btnRef.setFocusPainted(false);
		add(btnRef);
		
	}
}
