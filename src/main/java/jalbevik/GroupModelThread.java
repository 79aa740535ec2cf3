package jalbevik;

final class GroupModelThread extends Thread {
    @Override
    public final void run(){
        CommonMethods.tmp = CommonMethods.updateAndStoreTreeModel("group", "group" +"@|+" +"@|+"
                     , null, CommonMethods.e);
       
    }
}
