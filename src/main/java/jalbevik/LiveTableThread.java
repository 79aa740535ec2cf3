/*
 * Runs one refresh of the shared live table tree model on its own thread and stores the rebuilt
 * model in a static field of CommonMethods.
 */
package jalbevik;

final class LiveTableThread extends Thread {
    @Override 
    public final void run() {
        String request = "live" + "@|+" + "@|+" + "@|+" + "table";
        CommonMethods.liveTableTreeModel=CommonMethods.updateAndStoreTreeModel("live", request, null, CommonMethods.liveTableStore);
    }
}
