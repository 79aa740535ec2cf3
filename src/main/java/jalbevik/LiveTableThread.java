package jalbevik;

final class LiveTableThread extends Thread {
    @Override 
    public final void run() {
        String csvpragmas = "live" + "@|+" + "@|+" + "@|+" + "table";
        CommonMethods.tmt=CommonMethods.updateAndStoreTreeModel("live", csvpragmas, null, CommonMethods.f);
    }
}
