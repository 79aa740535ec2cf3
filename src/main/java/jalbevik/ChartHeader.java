package jalbevik;

import javax.swing.JFrame;

/** Title bar of a chart window; without period buttons when noPeriodButtons. */
public class ChartHeader extends BorderPanel {

    public ChartHeader(OutsidePanel outsidePanel, JFrame frame, String title, boolean noPeriodButtons) {
        super(frame, title, noPeriodButtons);
    }
}
