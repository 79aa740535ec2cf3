package jalbevik;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class OutsidePanel extends JPanel {

	private float scale = CommonMethods.getScale2(1650);

	public OutsidePanel(JFrame jframe, List lista, List list1, Vector vector2, String s,
			int i, int j, boolean flag, boolean flag1) {

		setLayout(new BorderLayout());
		try {
					add(new DashBoard(lista, list1, vector2, s, i, j, flag), BorderLayout.CENTER);
					ChartHeader chartHeader = new ChartHeader(this, jframe, (String)list1.get(1), flag1);
					chartHeader.setToolTipText("<html>Double-click to Maximise<p>Drag with right-click to move all charts together</html>");//$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
					add(chartHeader, BorderLayout.PAGE_START);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
		setBorder(new LineBorder(CColor.colorBG7, (int)(5 * scale)));
	}
}
