/*
 * Frames one chart: a DashBoard built from the series, attributes and data fills the center, and a
 * ChartHeader titled by chartAttributes element 1 sits on top.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class OutsidePanel extends JPanel {

	private float scale = CommonMethods.getScale2(1650);

	public OutsidePanel(JFrame frame, List seriesList, List chartAttributes, Vector chartData, String dbPath,
			int dbNo, int chartPos, boolean fromFile, boolean listView) {

		setLayout(new BorderLayout());
		try {
					add(new DashBoard(seriesList, chartAttributes, chartData, dbPath, dbNo, chartPos, fromFile), BorderLayout.CENTER);
					ChartHeader chartHeader = new ChartHeader(this, frame, (String)chartAttributes.get(1), listView);
					chartHeader.setToolTipText("<html>Double-click to Maximise<p>Drag with right-click to move all charts together</html>");//$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
					add(chartHeader, BorderLayout.PAGE_START);
		} catch(Exception exception) {
			// A failure is only printed, which keeps whatever was added so far, and the border is
			// still applied.
			exception.printStackTrace();
		}
		// The width is truncated, so a scale of 0.8 gives 4.
		setBorder(new LineBorder(CColor.colorBG7, (int)(5 * scale)));
	}
}
