/*
 * Dialog that handles login and then accounts, permission groups, user and company permissions,
 * with its settings kept in static fields shared across the application. main() reads the launch
 * arguments and attaches to the running workbook through the COM class factory. It then builds the
 * dialog with a tabbed pane that starts with only a login tab. The static tab helpers add further
 * tabs and removetabs strips them, all through the static tabbedPane and dialog f, so main must
 * run before any of them.
 */
package jalbevik;

import excel.ClassFactory;
import excel._Workbook;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class FrmUsersAndPermissions extends JDialog {
	public static String workbookname = "";
	public static String addinname = "";
	public static String workbooktitle = "";
	public static String userid = "";
	public static String companyid = "";
	public static String company = "";
	public static String usertype = "";
	public static String companytype = "";
	/**
	 * main replaces this instance with a new pane, so tabs added before main runs land on a pane
	 * that is never shown.
	 */
	public static JTabbedPane tabbedPane = new JTabbedPane();
	public static String local_db = "";
	public static String db_type = "";
	public static String db_name = "";
	public static String db_endpoint = "";
	public static String db_port = "";
	public static String db_username = "";
	public static String db_password = "";
	public static String shortpoll = "false";
	public static boolean lock = false;
	public static String cal = "";
	/**
	 * Set only by main; addtabs, addalltabs and senttofront dereference it, so calling them before
	 * main fails.
	 */
	public static FrmUsersAndPermissions f;
	float scale = CommonMethods.getScale2(1650);
    private static String filesPath = CommonMethods.getCurr()+"/files/";
    private static String logoPath = filesPath + "curveserieslogo.png";
	static String modePath = filesPath + "mode" ;

	/**
	 * Adds only the Accounts tab, which lands at index 1 after the login tab.
	 */
	public static void addAccountstabs() {
		PanelAccountMain panel = new PanelAccountMain();
		tabbedPane.addTab(SQLiteAPI.getTranslate("Accounts",Jalbevik.lang), panel);
	}

	/**
	 * With the login tab at index 0, the tabs end up as Accounts at 1, Permission Groups at 2 and
	 * User Permissions at 3.
	 */
	public static void addtabs() {
		PanelUserMain panelUserMain = new PanelUserMain(f);
		PanelPermissionGroupMain panelPermissionGroupMain = new PanelPermissionGroupMain(f);
		PanelAccountMain panelAccountMain = new PanelAccountMain();
		tabbedPane.addTab(SQLiteAPI.getTranslate("Accounts",Jalbevik.lang), panelAccountMain); 
		tabbedPane.addTab(SQLiteAPI.getTranslate("Permission Groups",Jalbevik.lang), panelPermissionGroupMain);
		tabbedPane.addTab(SQLiteAPI.getTranslate("User Permissions",Jalbevik.lang), panelUserMain);    	
	}

	public static void addalltabs() {
		PanelUserMain panelUserMain = new PanelUserMain(f);
		PanelPermissionGroupMain panelPermissionGroupMain = new PanelPermissionGroupMain(f);
		PanelCompanyMain panelCompanyMain = new PanelCompanyMain(f);
		PanelAccountMain panelAccountMain = new PanelAccountMain();
		tabbedPane.addTab(SQLiteAPI.getTranslate("Accounts",Jalbevik.lang), panelAccountMain); 
		tabbedPane.addTab(SQLiteAPI.getTranslate("Permission Groups",Jalbevik.lang), panelPermissionGroupMain);
		tabbedPane.addTab(SQLiteAPI.getTranslate("User Permissions",Jalbevik.lang), panelUserMain);
		tabbedPane.addTab(SQLiteAPI.getTranslate("Company Permissions",Jalbevik.lang), panelCompanyMain);    	
	}

	/**
	 * Removes from the highest index downwards so each removal leaves the lower indexes unchanged;
	 * index 0, the login tab, is never removed.
	 */
	public static void removetabs() {
		try{
			// After addtabs only four tabs exist, so index 4 throws and the empty catch skips it;
			// each index is guarded the same way.
			tabbedPane.remove(4);
		}
		catch(Exception e){}

		try{
			tabbedPane.remove(3);
		}
		catch(Exception e){}

		try{
			tabbedPane.remove(2);
		}
		catch(Exception e){}

		try{
			tabbedPane.remove(1);
		}
		catch(Exception e){}	}

	/**
	 * Create the dialog.
	 */
	public FrmUsersAndPermissions(JFrame parent, String title) {
		super(parent, title);
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		CommonMethods.setLookFeel("Nimbus");
		float scale2 = CommonMethods.getScale2(1650);
		new CColor(0);
		CColor.style = "Bright";
		CColor.switchColor();
		String[] point = {"0","0"};
		f = new FrmUsersAndPermissions(new JFrame(), SQLiteAPI.getTranslate("JALBEVIK",Jalbevik.lang));
		ImageIcon img = new ImageIcon(logoPath);
		Frame frame = (Frame) f.getOwner();
		frame.setIconImage(img.getImage());
		// When arguments are given, args[1] to args[3] are read unchecked, so at least four are
		// required; args[4] is optional because its read is guarded.
		if (args.length > 0) {
			try {
				addinname = URLDecoder.decode(args[0], "UTF-8");
			}
			catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				workbookname = URLDecoder.decode(args[1], "UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			WebServiceAPI.launchParameter = args[2];
			// An argument such as "120:80" becomes {"120","80"}, which is parsed later as the
			// dialog's x and y.
			point = args[3].split(":",-1);
			try {
				FrmUsersAndPermissions.cal=args[4];
			}
			catch(Exception e){}
			try{
				// A workbook is first looked up by name. If that fails and the name contains
				// "http", the active workbook of the add-in's application is used instead; any
				// other failure exits the program.
				Jalbevik.workbook = ClassFactory.getActiveObject(workbookname);
			}
			catch (Exception e) {
				if (workbookname.contains("http")) {
					Jalbevik.workbook = ClassFactory.getActiveObject(addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
				} else
				{
					System.exit(0);
				}
			}
			Jalbevik.application = Jalbevik.workbook.getApplication();
		}
		// The window close button does nothing, so closing must be handled elsewhere.
		f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		f.setTitle(SQLiteAPI.getTranslate("JALBEVIK",Jalbevik.lang));
		f.toFront();
		f.getContentPane().setLayout(null);
		f.getContentPane().setBackground(CColor.colorBG2);
		Container contentPane = f.getContentPane(); 
		JPanel buttonPanel = new JPanel(); 
		buttonPanel.setBackground(CColor.colorBG2);
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		PanelLogin loginPanel = new PanelLogin(f,workbookname, addinname);
		tabbedPane.insertTab(SQLiteAPI.getTranslate("User Login",Jalbevik.lang), null, loginPanel, null, 0);
		tabbedPane.setSelectedIndex(0);
		if(tabbedPane.getTabCount()>1) {
			tabbedPane.setTitleAt(1, SQLiteAPI.getTranslate("Accounts",Jalbevik.lang));
		}
		buttonPanel.setLayout(null);
		// The content pane uses a null layout, so both panels need explicit bounds: 1020x580
		// multiplied by the dialog's scale.
		buttonPanel.setBounds(0, 0, (int)(1020*f.scale), (int)(580*f.scale)); 
		tabbedPane.setBounds(0, 0, (int)(1020*f.scale), (int)(580*f.scale));
		buttonPanel.add(tabbedPane);
		tabbedPane.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), f.scale));
		tabbedPane.addChangeListener(new TabChangeListener(f));    	
		// The progress bar is finished and the progress window is closed once the dialog is built.
		Jalbevik.progressBar.setValue(100);
		Jalbevik.progressframe.dispose(); 
		contentPane.add(buttonPanel);
		// Equal minimum, preferred and maximum sizes pin the dialog at 700x620 scaled by scale2.
		f.setMinimumSize(new Dimension((int)(700*scale2), (int)(620*scale2)));
		f.setPreferredSize(new Dimension((int)(700*scale2), (int)(620*scale2)));
		f.setMaximumSize(new Dimension((int)(700*scale2), (int)(620*scale2)));
		f.setSize(700, 620);
		f.setLocation(Integer.parseInt(point[0]), Integer.parseInt(point[1]));
		// Because the dialog is modal, setVisible(true) blocks main until it closes.
		f.setModal(true);
		f.setVisible(true);
	}

	public static void senttofront(boolean toggle) {
		f.setAlwaysOnTop(toggle);
	}
}
