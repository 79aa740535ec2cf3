/*
 * Checks the rule that flags a login on another device: the logout flag is "0", the last network
 * id differs, and the last login is under an hour old. Each later step changes one of these three
 * conditions and expects the flag to be off.
 */
package jalbevik;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoginRulesTest {

    @BeforeAll
    static void server() throws Exception {
        StandIn.start();
        WebServiceAPI.serverURL = "http://app1.vendor.example/datalink/";
    }

    @Test
    void anotherMachineLoggedInWithinTheHourMeansMultipleDevices() {
        Desktop.logout = "0";
        Desktop.lastmac = "AA-BB";
        Desktop.lasttime = new Date(System.currentTimeMillis() - 59 * 60000L);
        assertTrue(WebServiceAPI.multipleDevices());
        Desktop.lasttime = new Date(System.currentTimeMillis() - 61 * 60000L);
        assertFalse(WebServiceAPI.multipleDevices());
        Desktop.lasttime = new Date();
        Desktop.logout = "1";
        assertFalse(WebServiceAPI.multipleDevices());
        Desktop.logout = "0";
        // The first field of getNetworkID is this machine's id, so a matching last id is not
        // another device.
        Desktop.lastmac = WebServiceAPI.getNetworkID().split("\\|")[0];
        assertFalse(WebServiceAPI.multipleDevices());
    }
}
