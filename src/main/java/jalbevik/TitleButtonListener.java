/*
 * On a click, sets the panel's dashboard to a period that ends today and starts a number of years,
 * months or weeks earlier, both as dd-MMM-yyyy strings.
 */
package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

/** A period button (5y, 3y, 1y, 6m, 3m, 1m, 2w, 1w) shows that period up to today. */
class TitleButtonListener extends MouseAdapter {
    private BorderPanel panel;
    private String period;

    TitleButtonListener(BorderPanel panel, String period) {
        this.panel = panel;
        this.period = period;
    }

    public void mouseClicked(MouseEvent e) {
        Calendar cal = Calendar.getInstance();
        // The end date is read before the calendar is moved back.
        String end = CommonMethods.convertDate(cal.getTime(), "dd-MMM-yyyy");
        // "6m" gives n = 6; a period with no leading number throws NumberFormatException.
        int n = Integer.parseInt(period.substring(0, period.length() - 1));
        char unit = period.charAt(period.length() - 1);
        // Any unit other than 'y' or 'm' counts weeks.
        cal.add(unit == 'y' ? Calendar.YEAR : unit == 'm' ? Calendar.MONTH : Calendar.WEEK_OF_YEAR, -n);
        Desktop.dashBoardOf(panel).setPeriod(CommonMethods.convertDate(cal.getTime(), "dd-MMM-yyyy"), end);
    }
}
