package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DesktopStartTest {

    @BeforeAll
    static void server() throws Exception {
        StandIn.start();
    }

    @Test
    void logsInWithTheStoredCredentialsAndShowsCompanyAndUser() throws Exception {
        StandIn.login("alice", "wonderland");
        new StartupThread(new String[0]).run();
        // An empty task flushes the event queue, so whatever the startup thread queued is shown
        // before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(Desktop.frame.isShowing());
        assertTrue(StandIn.texts(Desktop.frame).contains("Acme Trading - alice"), StandIn.texts(Desktop.frame));
        assertEquals("admin", Desktop.usertype);
    }

    @Test
    void aRefusedPasswordShowsPleaseLoginAndEnds() throws Exception {
        StandIn.login("alice", "not-her-password");
        List<String> seen = StandIn.runUntilExit(() -> new StartupThread(new String[0]).run(), MsgBox.class);
        // Exactly the message and the exit are recorded, so no other dialog appears.
        assertEquals(List.of("<html>Please Login.</html>", "exit 0"), seen);
    }
}
