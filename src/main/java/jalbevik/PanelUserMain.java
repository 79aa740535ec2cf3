package jalbevik;

/** The User Permissions tab: the permission group of each user of the company. */
class PanelUserMain extends PermissionPanel {

    PanelUserMain(FrmUsersAndPermissions form) {
        super("user", "User Permissions");
    }
}
