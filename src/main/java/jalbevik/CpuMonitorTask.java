package jalbevik;

import java.lang.management.ManagementFactory;
import java.util.TimerTask;

/** Keeps Desktop.cpu at the machine's CPU load, in percent. */
class CpuMonitorTask extends TimerTask {

    public void run() {
        double load = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getCpuLoad();
        if (load >= 0) {
            Desktop.cpu = load * 100;
        }
    }
}
