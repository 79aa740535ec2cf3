/*
 * Shows a modal dialog of database connection fields, prefilled from static fields of
 * FrmUsersAndPermissions, and on save writes the entries back to those fields and into local
 * storage through SQLiteAPI. The constructor builds its own child dialog owned by the one passed
 * in, places it offset from the given point and calls setVisible last; because the dialog is
 * modal, that call blocks, so the constructor returns only after the dialog closes. The OK and
 * Cancel listener classes receive this object. saveSettings runs a type-specific creation step,
 * lets stored global settings override the entered values, then saves whatever the static fields
 * hold.
 */
package jalbevik;

import java.awt.Font;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class FrmCloudDB {
	JDialog dialog;

	private JPanel contentPanel;
	private JButton okButton, cancelButton;
	/**
	 * Multiplier for every pixel size and font, truncated to int after multiplying; with scale 1.0
	 * all sizes are used as written.
	 */
	private float scale = CommonMethods.getScale2(1650);
	
	JComboBox dbTypeCombo = new JComboBox();
	JTextField endpointField = new JTextField();
	JTextField portField = new JTextField();
	JTextField dbNameField = new JTextField();
	JTextField usernameField = new JTextField();
	JPasswordField passwordField = new JPasswordField();

	public FrmCloudDB(JDialog dialog, Point point, boolean isInternalDB) {
		// The passed dialog serves only as owner of a new dialog, so its own content is left
		// untouched.
		this.dialog = new JDialog(dialog);
		
		JPanel finalPanel = new JPanel();
		finalPanel.setBackground(CColor.colorBG2);
		contentPanel = new JPanel();
		contentPanel.setBackground(CColor.colorBG2);
		finalPanel.add(contentPanel);
		// Both panels use absolute positioning, so each child keeps exactly the bounds set on it.
		finalPanel.setLayout(null);
		
		CommonMethods.setLookFeel("Nimbus");
		
		this.dialog.setBounds(0, 0, (int)(550*scale), (int)(350*scale));
		this.dialog.setTitle(SQLiteAPI.getTranslate("InternalDB Settings", Jalbevik.lang));
		contentPanel.setBounds(0, 0, (int)(550*scale), (int)(350*scale));
		contentPanel.setLayout(null);
		
		// Offsets the dialog from the given point; for example, point (100, 200) with scale 1.0
		// puts it at (120, 220).
		this.dialog.setLocation(point.x + (int)(20*scale), point.y + (int)(20*scale));

		JPanel panelTop = new JPanel();
		panelTop.setBackground(CColor.colorBG2);
		panelTop.setBounds((int)(0*scale), (int)(0*scale), (int)(550*scale), (int)(250*scale));
		JPanel panelBottom = new JPanel();
		panelBottom.setBackground(CColor.colorBG2);
		panelBottom.setBounds((int)(0*scale), (int)(250*scale), (int)(550*scale), (int)(50*scale));
		
		contentPanel.add(panelTop);
		contentPanel.add(panelBottom);
		
		panelTop.setLayout(null);
		
		JPanel panelLeftTop = new JPanel();
		panelLeftTop.setBackground(CColor.colorBG2);
		panelLeftTop.setBounds(0, 0, (int)(550*scale), (int)(250*scale));
		panelLeftTop.setLayout(null);
		
		JLabel dbTypeLabel = new JLabel(SQLiteAPI.getTranslate("DB Type", Jalbevik.lang));
		JLabel endpointLabel = new JLabel(SQLiteAPI.getTranslate("Endpoint", Jalbevik.lang));
		JLabel portLabel = new JLabel(SQLiteAPI.getTranslate("Port", Jalbevik.lang));
		JLabel dbNameLabel = new JLabel(SQLiteAPI.getTranslate("DB/SID Name", Jalbevik.lang));
		JLabel usernameLabel = new JLabel(SQLiteAPI.getTranslate("DB Username", Jalbevik.lang));
		JLabel passwordLabel = new JLabel(SQLiteAPI.getTranslate("DB Password", Jalbevik.lang));
		
		dbTypeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		endpointLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		portLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		dbNameLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		usernameLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		passwordLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		
		dbTypeCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
		endpointField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
		portField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
		dbNameField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
		usernameField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
		passwordField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
		
		dbTypeLabel.setBounds((int)(20*scale), (int)(30*scale), (int)(100*scale), (int)(30*scale));
		endpointLabel.setBounds((int)(20*scale), (int)(60*scale), (int)(100*scale), (int)(30*scale));
		portLabel.setBounds((int)(20*scale), (int)(90*scale), (int)(100*scale), (int)(30*scale));
		dbNameLabel.setBounds((int)(20*scale), (int)(120*scale), (int)(100*scale), (int)(30*scale));
		usernameLabel.setBounds((int)(20*scale), (int)(150*scale), (int)(100*scale), (int)(30*scale));
		passwordLabel.setBounds((int)(20*scale), (int)(180*scale), (int)(100*scale), (int)(30*scale));
		
		dbTypeCombo.setBounds((int)(120*scale), (int)(30*scale), (int)(400*scale), (int)(30*scale));
		endpointField.setBounds((int)(120*scale), (int)(60*scale), (int)(400*scale), (int)(30*scale));
		portField.setBounds((int)(120*scale), (int)(90*scale), (int)(400*scale), (int)(30*scale));
		dbNameField.setBounds((int)(120*scale), (int)(120*scale), (int)(400*scale), (int)(30*scale));
		usernameField.setBounds((int)(120*scale), (int)(150*scale), (int)(400*scale), (int)(30*scale));
		passwordField.setBounds((int)(120*scale), (int)(180*scale), (int)(400*scale), (int)(30*scale));
		
		dbTypeCombo.addItem("Microsoft SQL Server 2012+");
		dbTypeCombo.addItem("Microsoft SQL Server 2008");
		dbTypeCombo.addItem("MySQL 8+");
		dbTypeCombo.addItem("MySQL 5");
		dbTypeCombo.addItem("Oracle");
		dbTypeCombo.addItem("Postgresql");
		// The last entry is the default; a stored type replaces it only when the stored database
		// name is non-empty, and a stored string that equals no entry is ignored by the
		// non-editable combo, so the default stays.
		dbTypeCombo.setSelectedItem("Postgresql");
		if(!FrmUsersAndPermissions.db_name.equals(""))
			dbTypeCombo.setSelectedItem(FrmUsersAndPermissions.db_type);
		// The text fields are filled from the static values on every opening, whether or not a
		// name was stored.
		endpointField.setText(FrmUsersAndPermissions.db_endpoint);
		portField.setText(FrmUsersAndPermissions.db_port);
		dbNameField.setText(FrmUsersAndPermissions.db_name);
		usernameField.setText(FrmUsersAndPermissions.db_username);
		passwordField.setText(FrmUsersAndPermissions.db_password);
		
		panelLeftTop.add(dbTypeLabel);
		panelLeftTop.add(endpointLabel);
		panelLeftTop.add(portLabel);
		panelLeftTop.add(dbNameLabel);
		panelLeftTop.add(usernameLabel);
		panelLeftTop.add(passwordLabel);
		panelLeftTop.add(dbTypeCombo);
		panelLeftTop.add(endpointField);
		panelLeftTop.add(portField);
		panelLeftTop.add(dbNameField);
		panelLeftTop.add(usernameField);
		panelLeftTop.add(passwordField);
		
		panelTop.add(panelLeftTop);
		
		panelBottom.setLayout(null);
		
		JPanel panelBottomLeft = new JPanel();
		panelBottomLeft.setBackground(CColor.colorBG2);
		panelBottomLeft.setBounds(0, 0, (int)(550*scale), (int)(70*scale));
		panelBottomLeft.setLayout(null);
		
		okButton = new JButton(SQLiteAPI.getTranslate("OK", Jalbevik.lang));
		cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", Jalbevik.lang));

		okButton.setBounds((int)(160*scale), (int)(10*scale), (int)(100*scale), (int)(30*scale));
		cancelButton.setBounds((int)(270*scale), (int)(10*scale), (int)(100*scale), (int)(30*scale));
		
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		
		okButton.addActionListener(new CloudDBOkListener(this));

		cancelButton.addActionListener(new CloudDBCancelListener(this));
		
		panelBottomLeft.add(okButton);
		panelBottomLeft.add(cancelButton);
		
		panelBottom.add(panelBottomLeft);
		
		this.dialog.setContentPane(finalPanel);
		this.dialog.setModal(true);
		
		// Must stay the last step: on a modal dialog setVisible blocks until the dialog closes, so
		// anything placed after it would run only then.
		this.dialog.setVisible(true);
	}
	
	/**
	 * Copies the form's values into the static connection fields of FrmUsersAndPermissions, then
	 * picks one SQLiteAPI creation call by type. Two types are matched exactly and the two pairs
	 * of versioned entries by a shared substring, so both versions of a pair reach the same call;
	 * a type matching none runs no creator.
	 */
	void saveSettings() {
		String type = dbTypeCombo.getSelectedItem().toString();
		String endpoint = endpointField.getText();
		String port = portField.getText();
		String name = dbNameField.getText();
		String username = usernameField.getText();
		String password = passwordField.getText();
		
		FrmUsersAndPermissions.db_type = type;
		FrmUsersAndPermissions.db_endpoint = endpoint;
		FrmUsersAndPermissions.db_port = port;
		FrmUsersAndPermissions.db_name = name;
		FrmUsersAndPermissions.db_username = username;
		FrmUsersAndPermissions.db_password = password;
		
		System.out.println("FrmUsersAndPermissions.db_type=" + FrmUsersAndPermissions.db_type);
		
		// The creator runs on the values just entered, before any global override below.
		if (FrmUsersAndPermissions.db_type.equals("Postgresql")) {
			SQLiteAPI.opCreatePostgresCloud();
		} else if (FrmUsersAndPermissions.db_type.equals("Oracle")) {
			SQLiteAPI.opCreateOracleCloud();
		} else if (FrmUsersAndPermissions.db_type.contains("Microsoft SQL Server")) {
			SQLiteAPI.opCreateMicrosoftSQLCloud();
		} else if (FrmUsersAndPermissions.db_type.contains("MySQL")) {
			SQLiteAPI.opCreateMySQLCloud();
		}
		
		// take over the global settings if present; the stored password is encoded
		try {
			String[] globalSettings = SQLiteAPI.getOpDBSettingsFromGlobal();
			// The override happens only when the first element is non-null, and then replaces all
			// six values. Because any exception is swallowed, values assigned before a failure
			// stay replaced: if decoding throws, the first five are global while the password
			// keeps the entered value.
			if (globalSettings[0] != null) {
				FrmUsersAndPermissions.db_type = globalSettings[0];
				FrmUsersAndPermissions.db_endpoint = globalSettings[1];
				FrmUsersAndPermissions.db_port = globalSettings[2];
				FrmUsersAndPermissions.db_name = globalSettings[3];
				FrmUsersAndPermissions.db_username = globalSettings[4];
				FrmUsersAndPermissions.db_password = CommonMethods.decode(globalSettings[5]);
			}
		} catch (Exception e) {}
		
		// Saves whatever the static fields hold at this point, so global values win over the
		// entered ones whenever the override above ran.
		SQLiteAPI.opCloudSettingsToLocal(FrmUsersAndPermissions.db_type, FrmUsersAndPermissions.db_endpoint,
				FrmUsersAndPermissions.db_port, FrmUsersAndPermissions.db_name, FrmUsersAndPermissions.db_username,
				FrmUsersAndPermissions.db_password);
	}
}
