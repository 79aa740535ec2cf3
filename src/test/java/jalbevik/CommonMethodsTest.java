/*
 * Unit checks of date splitting, credential encoding, and the rewriting of relative dates and
 * rolling contract names into absolute ones. Each result is compared with values worked out here
 * from the current calendar.
 */
package jalbevik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class CommonMethodsTest {

    @Test
    void splitDateCutsAtTheLastDateIntoConsecutiveRangesOldestFirst() {
        // Splits 01 to 31 Jan into four ranges, but the last range ends at the third argument, 20
        // Jan, not at the end date.
        String[][] parts = CommonMethods.splitDate("01-Jan-2024", "31-Jan-2024", "20-Jan-2024", 4);
        assertEquals(4, parts.length);
        assertEquals("01-Jan-2024", parts[0][0]);
        assertEquals("20-Jan-2024", parts[3][1]);
        // The ranges are consecutive: each begins the day after the previous one ends.
        for (int i = 1; i < parts.length; i++) {
            assertEquals(CommonMethods.DateAdd(parts[i - 1][1], 1), parts[i][0]);
        }
        // A start after the end is returned unsplit as a single pair.
        assertArrayEquals(new String[][] {{"10-Jan-2024", "05-Jan-2024"}}, CommonMethods.splitDate("10-Jan-2024", "05-Jan-2024", "20-Jan-2024", 4));
        // A two-day span cannot fill four ranges and yields only two.
        assertEquals(2, CommonMethods.splitDate("01-Jan-2024", "02-Jan-2024", "02-Jan-2024", 4).length);
    }

    @Test
    void storedCredentialsDecodeBackWhateverTheirBase64Holds() {
        String text = "user>?,pa~ss>>";
        // The URL-form encoder and the plain encoder must both decode back to the same text, and
        // an empty input decodes to an empty string.
        assertEquals(text, CommonMethods.decode(CommonMethods.encode(text)));
        assertEquals(text, CommonMethods.decode(CommonMethods.encodeNoURL(text)));
        assertEquals("", CommonMethods.decode(""));
    }

    @Test
    void relativeDatesAndContractsAreMadeAbsolute() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -50);
        assertEquals(CommonMethods.convertDate(past.getTime(), "dd-MMM-yyyy"), CommonMethods.decodeDate("Today()-50"));
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 2);
        String month = CommonMethods.convertDate(cal.getTime(), "MMMyy").toLowerCase();
        // next_curve(brent,2) becomes the contract two months ahead, brent_ plus the lower-case
        // MMMyy month; the trailing -1 is kept as is.
        assertEquals("brent_" + month + "-1", CommonMethods.reformCurveNext("next_curve(brent,2)-1"));
        Calendar quarter = Calendar.getInstance();
        quarter.add(Calendar.MONTH, 3);
        // next_qtr(wti) names the quarter holding the date three months ahead. Calendar months 0-2
        // give q1, so a date in months 3-5 gives q2, followed by the two-digit year.
        assertEquals("wti_q" + (quarter.get(Calendar.MONTH) / 3 + 1) + CommonMethods.convertDate(quarter.getTime(), "yy"), CommonMethods.reformQuarterNext("next_qtr(wti)"));
        // A null start bound makes the range check false.
        assertFalse(CommonMethods.isWithinRange(new Date(), null, new Date()));
    }
}
