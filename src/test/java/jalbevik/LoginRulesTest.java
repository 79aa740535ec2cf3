package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
    void hostsSendAFixedHostToTheStandIn() {
        assertEquals("http://127.0.0.1:" + StandIn.PORT + "/datalink/x", WebServiceAPI.applyHosts("http://app1.vendor.example/datalink/x"));
        assertEquals("http://elsewhere.example/", WebServiceAPI.applyHosts("http://elsewhere.example/"));
    }

    @Test
    void theServerAnswersNullWithoutLoginErrorForAWrongPasswordAndRecordsTheMachine() {
        assertEquals("null", WebServiceAPI.opLogin(""));
        assertEquals("Error", WebServiceAPI.opLogin(CommonMethods.encode("carol,wrong")));
        String token = CommonMethods.encode("carol,northwind");
        WebServiceAPI.opFirstLogin(token);
        String[] account = WebServiceAPI.opLogin(token).split("\\!\\|\\%", -1);
        assertEquals(11, account.length);
        assertEquals("Borealis Energy", account[3]);
        assertEquals(WebServiceAPI.getNetworkID().split("\\|")[0], account[6]);
        assertTrue(account[7].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.0"));
        assertEquals("0", account[10]);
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
        Desktop.lastmac = WebServiceAPI.getNetworkID().split("\\|")[0];
        assertFalse(WebServiceAPI.multipleDevices());
    }
}
