package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClipperTest {

    @BeforeAll
    static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Writes the pair to files/clipperdata under the current directory. The password is encoded on
     * its own, then the comma-joined pair is encoded as a whole.
     */
    static void account(String user, String password) {
        CommonMethods.writeFile(CommonMethods.getCurr() + "/files/clipperdata", CommonMethods.encode(user + "," + CommonMethods.encode(password)));
    }

    @Test
    void clipperFlowsComeForTheSubscribedProductsOfTheStoredAccount() {
        account("clipuser", "clippass");
        // Starting 120 days back gives about four monthly points and about seventeen weekly
        // points, enough for the size checks below.
        String start = CommonMethods.convertNow("dd-MMM-yyyy", -120);
        String flow = "clipper(\"flow\",\"crude\",\"Monthly\",\"USGC,AG\",\"NWE\")";
        Map<String, Double> crude = SourcesTest.chart(flow, start, SourcesTest.END);
        Map<String, Double> fuel = SourcesTest.chart("clipper(\"flow\",\"fuel\",\"Weekly\",\"USGC\",\"NWE\")", start, SourcesTest.END);
        assertTrue(crude.size() >= 4 && fuel.size() >= 15, crude + " " + fuel);
        String month = "01-" + CommonMethods.convertNow("MMM-yyyy", 0);
        // Monthly points are keyed by the first of the month, and the first key is the current
        // month, so the map iterates newest first.
        assertEquals(month, crude.keySet().iterator().next());
        assertTrue(crude.get(month) > 2 * 200 * 4.3 * 0.7, crude.toString());
        // A product the account has no flow for gives an empty map, not an error.
        assertEquals(Map.of(), SourcesTest.chart("clipper(\"flow\",\"cpp\",\"Weekly\",\"USGC\",\"NWE\")", start, SourcesTest.END));
        // A flow call can sit inside an arithmetic formula: brent plus the flow must equal the
        // brent value plus this month's flow, to within 1e-6.
        assertEquals(SourcesTest.curve("brent") + crude.get(month), SourcesTest.curve("brent+" + flow), 1e-6);
    }

    @Test
    void thePickerOffersTheServersChoicesStartsAtACrudeFlowAndInsertsTheCallAtTheCaret() throws Exception {
        JTextPane formula = new JTextPane();
        formula.setText("brent+");
        // The caret after "brent+" is where the picked call must be inserted.
        formula.setCaretPosition(6);
        FrmClipper[] picker = new FrmClipper[1];
        SwingUtilities.invokeAndWait(() -> picker[0] = new FrmClipper(new JDialog(), formula));
        FrmClipper form = picker[0];
        assertEquals("Flow", form.typeCombo.getSelectedItem().toString());
        assertEquals("Crude", form.productCombo.getSelectedItem().toString());
        // Regions are listed by full name, while the call written below uses their codes.
        assertEquals("US Gulf Coast", form.regionFromList.getModel().getElementAt(0).toString());
        SwingUtilities.invokeAndWait(() -> {
            // Picks the first and third origins and the second destination; the codes are joined
            // with a comma in list order. The frequency is left untouched, so the call carries
            // Weekly.
            form.regionFromList.setSelectedIndices(new int[] {0, 2});
            form.regionToList.setSelectedIndex(1);
            StandIn.button(form, "OK").doClick();
        });
        assertEquals("brent+clipper(\"flow\",\"crude\",\"Weekly\",\"USGC,AG\",\"NWE\")", formula.getText());
        SwingUtilities.invokeAndWait(() -> form.typeCombo.setSelectedIndex(0));
        // Choosing the first type hides the component at index 8 of the panel holding the scroll
        // pane; this index is tied to the form's layout.
        assertTrue(!StandIn.first(form, javax.swing.JScrollPane.class).getParent().getComponent(8).isVisible());
    }

    @Test
    void theMapWindowOpensLoggedInWithTheStoredAccountAndARefusedOneIsTold() throws Exception {
        account("clipuser", "clippass");
        // Opens the map window on the event thread; its frame is added to ClipperDataApp.frames,
        // whose first entry is read next.
        SwingUtilities.invokeAndWait(DashBoardMenu::clipperMap);
        ClipperDataMap map = (ClipperDataMap) ((MaximisablePanel) ClipperDataApp.frames.get(0).getContentPane()).getComponent(0);
        assertEquals("https://clipperdata.bigoceandata.com/map/gmap.aspx", map.browser.getURL());
        assertTrue(ClipperDataApp.frames.get(0).isShowing());
        // Stores a wrong password so the next opening is refused. The earlier frame is disposed
        // and the list cleared, so the check below cannot see the stale window.
        account("clipuser", "wrong");
        ClipperDataApp.frames.get(0).dispose();
        ClipperDataApp.frames.clear();
        // Collects the texts of the MsgBox dialogs shown while the task runs. invokeAndWait's
        // checked exceptions are wrapped because a Runnable cannot throw them.
        List<String> seen = StandIn.runUntilExit(() -> {
            try {
                SwingUtilities.invokeAndWait(DashBoardMenu::clipperMap);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, MsgBox.class);
        assertTrue(seen.get(0).contains("Please enter the correct login credentials"), seen.toString());
        // A refused login may leave a frame behind, but none may be on screen; a frame at x =
        // -5000 counts as hidden.
        assertTrue(ClipperDataApp.frames.stream().noneMatch(f -> f.isShowing() && f.getX() != -5000));
    }
}
