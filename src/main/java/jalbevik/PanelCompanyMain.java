package jalbevik;

/** The Company Permissions tab, the vendor's admin's: what each company may use, and this company's own database. */
class PanelCompanyMain extends PermissionPanel {

    PanelCompanyMain(FrmUsersAndPermissions form) {
        super("company", "Company Permissions");
        button("Database Settings", e -> new FrmCloudDB(form, getLocationOnScreen(), true));
    }
}
