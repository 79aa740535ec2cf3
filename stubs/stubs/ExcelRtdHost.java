// Example of Excel's side of the RTD server (Excel is the host that calls it and does not run here).
// It starts the RTD process as RTDStart does, gets RTD_CS from the class factory that
// RTDServerRegistration registers, starts it with a callback of its own, connects the topics of
// =RTD("RTD_CS",,"brent_live",""), =RTD("RTD_CS",,"next_curve(brent_live)","") and of an unknown
// name, prints what refreshData gives after each updateNotify, then disconnects a topic and ends
// the server. Run in the run folder with the stored login: ./jalbevik.sh excel-rtd [rounds]
package stubs;

import java.util.concurrent.Semaphore;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.automation.types.SafeArray;
import com.jniwrapper.win32.automation.types.SafeArrayBound;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.excel.IRTDUpdateEvent;
import com.jniwrapper.win32.excel.IRtdServer;

public class ExcelRtdHost implements IRTDUpdateEvent {
    private final Semaphore updates = new Semaphore(0);

    public void addRef() {
    }

    public boolean isNull() {
        return false;
    }

    public void updateNotify() {
        updates.release();
    }

    public void release() {
    }

    /** The strings of an RTD formula after its ProgID: the alias and a second part. */
    public static SafeArray topic(String alias) {
        SafeArray strings = new SafeArray(new SafeArrayBound[] {new SafeArrayBound(2)}, Variant.class);
        strings.set(new int[] {0}, new Variant(alias));
        strings.set(new int[] {1}, new Variant(""));
        return strings;
    }

    public static void main(String[] args) throws Exception {
        int rounds = args.length > 0 ? Integer.parseInt(args[0]) : 5;
        jalbevik.RTDStart.main(new String[0]);
        while (jalbevik.ClassFactoryRegistrar.server == null || !jalbevik.WebSocketAPI.connected) {
            Thread.sleep(200);
        }
        IRtdServer server = jalbevik.ClassFactoryRegistrar.server;
        ExcelRtdHost excel = new ExcelRtdHost();
        System.out.println("serverStart " + server.serverStart(excel).getValue());
        String[] aliases = {"brent_live", "next_curve(brent_live)", "nosuch_live"};
        for (int id = 1; id <= aliases.length; id++) {
            Variant value = server.connectData(new Int32(id), topic(aliases[id - 1]), new VariantBool());
            System.out.println("connectData " + id + " " + aliases[id - 1] + " -> " + value.getBstrVal().getValue());
        }
        for (int round = 1; round <= rounds; round++) {
            excel.updates.acquire();
            Int32 count = new Int32(0);
            SafeArray data = server.refreshData(count);
            StringBuilder line = new StringBuilder("refreshData " + round + ":");
            for (int i = 0; i < count.getValue(); i++) {
                line.append(" topic ").append(((Variant) data.get(new int[] {0, i})).getBstrVal().getValue()).append(" = ").append(((Variant) data.get(new int[] {1, i})).getBstrVal().getValue());
            }
            System.out.println(line);
            Thread.sleep(2000);
        }
        server.disconnectData(new Int32(3));
        server.serverTerminate();
        System.out.println("serverTerminate");
        System.exit(0);
    }
}
