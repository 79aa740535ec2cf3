/*
 * Rebuilds the group tree model from CommonMethods.groupStore on its own thread and stores it in
 * the shared CommonMethods.groupTreeModel field.
 */
package jalbevik;

final class GroupModelThread extends Thread {
    @Override
    public final void run(){
        CommonMethods.groupTreeModel = CommonMethods.updateAndStoreTreeModel("group", "group" +"@|+" +"@|+"
                     , null, CommonMethods.groupStore);
       
    }
}
