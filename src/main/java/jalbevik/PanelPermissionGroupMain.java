package jalbevik;

import javax.swing.JTextField;

/** The Permission Groups tab: the company's permission groups and what each may use; groups are added and deleted here. */
class PanelPermissionGroupMain extends PermissionPanel {
    final JTextField groupField = new JTextField(12);

    PanelPermissionGroupMain(FrmUsersAndPermissions form) {
        super("group", "Permission Groups");
        addButton(groupField);
        button("Add Group", e -> change(groupField.getText().trim(), true));
        button("Delete Group", e -> change(table.getSelectedRow() < 0 ? "" : table.getValueAt(table.getSelectedRow(), 0).toString(), false));
    }

    private void change(String group, boolean add) {
        if (!group.isEmpty()) {
            WebServiceOps.opPermissionGroup(group, add);
            groupField.setText("");
            load();
            messageLabel.setText(group + " " + SQLiteAPI.getTranslate(add ? "added" : "deleted", Jalbevik.lang));
        }
    }
}
