/*
 * Shows a scaled Swing panel listing three fixed data-provider accounts (Clipperdata, Morningstar,
 * Nasdaq) in a sortable table, and lets the user edit or clear each account's stored credentials
 * through a right-click popup menu. The constructor lays out the panels, builds the static table
 * through buildTablePane, starts Excel selection listening and then fills the rows with loadlist;
 * the table must exist before loadlist runs. editAccount reads one per-account file under the
 * files directory, decodes it, shows an input box and writes the re-encoded result back.
 * clearAccount confirms with a question box and overwrites the chosen file with an empty string.
 */
package jalbevik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class PanelAccountMain extends JPanel 
{
	  /**
	   * Filled from FrmUsersAndPermissions in the constructor and passed, together with addinName,
	   * to the Excel selection listener.
	   */
	  private static String workbookName = "";	
	  private static String addinName = "";

	  /**
	   * Static, so loadlist, showPopupMenu, editAccount and clearAccount all use whichever table
	   * the most recently built panel created.
	   */
	  static JTable accountTable;
	  /**
	   * Installed by buildTablePane and replaces the sorter set up by setAutoCreateRowSorter.
	   */
	  private TableRowSorter rowSorter;
	  private JLabel messageLabel = new JLabel("");

	    String accountName;
	    /**
	     * Every bound and font below is multiplied by this factor; for example, with a scale of
	     * 1.5 the panel becomes 1005 by 840 pixels.
	     */
	    private float scale = CommonMethods.getScale2(1650);
	    
//		Close button
		private JButton closeButton = new JButton(SQLiteAPI.getTranslate("Close",Jalbevik.lang));
//      Menu items
	    JPopupMenu popupMenu = new JPopupMenu();	    
	    JMenuItem editMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Edit Account Settings",Jalbevik.lang));
	    JMenuItem clearMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Clear Account Settings",Jalbevik.lang));   

	    /**
	     * Each account keeps its credentials in its own file in this directory, which editAccount
	     * reads and writes and clearAccount empties.
	     */
	    private static String filesDir = CommonMethods.getCurr() + "/files/";
	    private static String nasdaqFile = filesDir + "nasdaq";
	    private static String morningstarFile = filesDir + "morningstar";
	    private static String clipperdataFile = filesDir + "clipperdata";

	    ExcelEventCom4j excelEvents = new ExcelEventCom4j();

	    public PanelAccountMain() 
	    { 	    //'''''''''''''''''''''''''''''''''''''
	    	//Get excel objects
	    	//'''''''''''''''''''''''''''''''''''''
	    	addinName = FrmUsersAndPermissions.addinname;
	    	workbookName = FrmUsersAndPermissions.workbookname;
	    	  	
//	        Main window setup
	    	setBounds(0,0,(int)(670/1*scale), (int)(560/1*scale));
	        // With a null layout, every child needs explicit bounds, which is why each panel and
	        // component below calls setBounds or setLocation and setSize.
	        setLayout(null);
	        setBackground(CColor.colorBG2);   

	        
	      //'''''''''''''''''''''''''''''''''''''
		    // Panel setup
		    //'''''''''''''''''''''''''''''''''''''
	        JPanel topPanel = new JPanel();
	        topPanel.setBackground(CColor.colorBG2); 

	        topPanel.setLocation((int)(20*scale), (int)(20*scale)); 	 	     
	        topPanel.setSize((int)(630*scale), (int)(50*scale)); 	   	     	

	        JPanel tablePanel = new JPanel();
	        tablePanel.setBounds((int)(20*scale), (int)(75*scale), (int)(630*scale), (int)(400*scale));	

	        JPanel buttonPanel = new JPanel();
	        buttonPanel.setBackground(CColor.colorBG2); 
	        buttonPanel.setBounds((int)(350*scale), (int)(480*scale), (int)(280*scale), (int)(50*scale)); 	        
		    	
	        //'''''''''''''''''''''''''''''''''''''
		    // Add to window
		    //'''''''''''''''''''''''''''''''''''''
	        add(topPanel);  
		 	add(tablePanel); 
		 	add(buttonPanel);
		 	

		    //'''''''''''''''''''''''''''''''''''''
		    // Table
		    //'''''''''''''''''''''''''''''''''''''
		    tablePanel.setLayout(null);
		    // buildTablePane assigns the static accountTable here, and loadlist further down
		    // depends on that having happened.
		    tablePanel.add(buildTablePane());	  
		    		    		    
		    //'''''''''''''''''''''''''''''''''''''
		    // Popup menu
		    //'''''''''''''''''''''''''''''''''''''	
		    popupMenu.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16),scale));
		    tablePanel.add(popupMenu);
		    popupMenu.setBounds(0, 0, (int)(165*scale), (int)(100*scale));
		    editMenuItem.addActionListener(new EditAccountListener(this));
		    popupMenu.add(editMenuItem);		
		    clearMenuItem.addActionListener(new ClearAccountListener(this));
		    popupMenu.add(clearMenuItem);
		    editMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		    clearMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));

		    //'''''''''''''''''''''''''''''''''''''
		    // Top panel
		    //'''''''''''''''''''''''''''''''''''''
		    topPanel.setLayout(null);

		    JPanel titlePanel = new JPanel(); 
		    titlePanel.setBackground(CColor.colorBG2); 
		    topPanel.add(titlePanel);

		    JLabel titleLabel = new JLabel(SQLiteAPI.getTranslate("Accounts",Jalbevik.lang));	
		    titleLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));	
		    titleLabel.setBounds(0, 0, (int)(155*scale), (int)(30*scale)); 
		    topPanel.add(titleLabel);
		    
	        messageLabel.setForeground(Color.BLUE); 
		  	messageLabel.setBounds(0, (int)(40*scale), (int)(630*scale), (int)(15*scale)); 	
	        topPanel.add(messageLabel);	     

	//        //'''''''''''''''''''''''''''''''''''''
	//        // Button panel
	//        //'''''''''''''''''''''''''''''''''''''  
	        buttonPanel.setLayout(null);
	        
			JPanel closePanel = new JPanel();
			closePanel.setBackground(CColor.colorBG2);
			closePanel.setBounds((int)(0*scale), (int)(0*scale), (int)(280*scale), (int)(50*scale));	
			closePanel.setLayout(null);
		    closePanel.add(closeButton);		   
		    closeButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));	
		    closeButton.addActionListener(new CloseListener(this));
		    closePanel.add(closeButton);
		    closeButton.setFocusPainted(false);
		    closeButton.setBounds((int)(150*scale), (int)(10*scale), (int)(100*scale), (int)(30*scale));
		    buttonPanel.add(closePanel);	

		    //'''''''''''''''''''''''''''''''''''''
		    // Excel Event Listening
		    //'''''''''''''''''''''''''''''''''''''
		    try
		    {
		    	// A failure is only printed, so the panel still loads its account list if Excel
		    	// listening cannot start.
		    	excelEvents.selectionListen(workbookName, addinName,false);	
			}  
		    catch (Exception ex)
		    {
		    	ex.printStackTrace();
		    }  
		    
	        loadlist();
	        
//		    //'''''''''''''''''''''''''''''''''''''
//		    // Timer
//		    //'''''''''''''''''''''''''''''''''''''
		    Timer refreshTimer = new Timer(2000, new RefreshTimerListener(this));		    
	    }
	    
	    /**
	     * Clears the model before adding rows, so calling this again does not duplicate entries;
	     * it always ends with exactly the rows Clipperdata, Morningstar and Nasdaq, in that model
	     * order.
	     */
	    public static void loadlist()
		{
	      ((DefaultTableModel)accountTable.getModel()).setRowCount(0);
	      //Adds company clipperdata to table
	      Vector cmp1 = new Vector();
	      cmp1.add("Clipperdata");
	      ((DefaultTableModel)accountTable.getModel()).addRow(cmp1);
	      //Adds company morningstar to table
	      Vector cmp2 = new Vector();
	      cmp2.add("Morningstar");
	      ((DefaultTableModel)accountTable.getModel()).addRow(cmp2);
	      //Adds company nasdaq to table
	      Vector cmp3 = new Vector();
	      cmp3.add("Nasdaq");
	      ((DefaultTableModel)accountTable.getModel()).addRow(cmp3);
		}

		//Builds the account table inside a scroll pane
		private JScrollPane buildTablePane()
		{
	      // The mouse listener added below gets this panel so a right-click can reach
	      // showPopupMenu and the panel's menu items.
	      accountTable = new AccountTable(this, 0, 1);	
	      accountTable.setAutoCreateRowSorter(true);
	      accountTable.getTableHeader().setReorderingAllowed(false);         
	      accountTable.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));  
		  accountTable.addMouseListener(new AccountTableMouseListener(this));
		  rowSorter = new TableRowSorter(accountTable.getModel());
		  accountTable.setRowSorter(rowSorter);		
	      TableColumnModel columnModel = accountTable.getColumnModel();
	      columnModel.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Account", Jalbevik.lang)); 	   
	      columnModel.getColumn(0).setPreferredWidth((int)(150*scale));
		  accountTable.setRowHeight(accountTable.getRowHeight()+5); 
		  		  
		  // Repeats the renderer assignment until it completes without throwing.
		  boolean done = false;
	      while (!done)
		  {
			  try
			  {	  
		    	  accountTable.setDefaultRenderer(String.class, new WrapTableCellRenderer());
		        done=true;
			  } 
			  catch (Exception e) {}
		  }		  
	      ((JComponent) accountTable.getDefaultRenderer(Boolean.class)).setOpaque(true);		  
	      accountTable.setRowSelectionAllowed(true);
	      accountTable.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
	      accountTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	      JScrollPane pane = new JScrollPane(accountTable);	      
	      pane.setBounds(0,0, (int)(630*scale),(int)(400*scale));
	      accountTable.setFillsViewportHeight(true);
	      return pane; 
		}
		
		/**
		 * The account is read from the selected row, so this relies on the popup enabling its item
		 * only when a row is selected. Any row that is neither Nasdaq nor Morningstar is handled
		 * as Clipperdata.
		 */
		public void editAccount()
		{
			// Both getSelectedRow and JTable.getValueAt use view indices, so the name matches what
			// the user clicked even after sorting.
			String account = accountTable.getValueAt(accountTable.getSelectedRow(), 0).toString();
			
			if (account.equals("Nasdaq"))
			{
				try
				{
					// Line breaks are removed before decoding, so a file saved with a trailing
					// newline still decodes to just the key.
					String accountText = CommonMethods.readFile(nasdaqFile);
					accountText = accountText.replace("\r","").replace("\n",""); 
					accountText = CommonMethods.decode(accountText);
					// The dialog opens at the current mouse position and is pre-filled with the
					// decoded key; getSelectionValue returns null on cancel.
					AccountBox1 accountInputBox = new AccountBox1(new Point((int)MouseInfo.getPointerInfo().getLocation().getX(),(int)MouseInfo.getPointerInfo().getLocation().getY()),SQLiteAPI.getTranslate("Nasdaq Account Settings",Jalbevik.lang), "    " + SQLiteAPI.getTranslate("Nasdaq API Key", Jalbevik.lang), accountText);
					String selectionValue = accountInputBox.getSelectionValue();
				
				//*** if user hits cancel, don't change anything
				if (selectionValue == null)	{return;}
				
				//*** store the changes fixed
				selectionValue = selectionValue.replace("\n","").replace("\r",""); 
				// Nasdaq stores a single encoded key with no separator. In this branch any
				// exception returns silently, without printing.
				selectionValue = CommonMethods.encode(selectionValue); 
				CommonMethods.writeFile(nasdaqFile, selectionValue);	
				return;
				}
				catch (Exception ex) 
				{
					return;				
				}
		    }
			else if (account.equals("Morningstar"))
			{
				try
				{
					// As a regex this matches the literal three-character sequence "@|+", which
					// the two-field box's returned value is split on below.
					String separators = "\\@\\|\\+";	
					String accountText = CommonMethods.readFile(morningstarFile);
					accountText = accountText.replace("\r","").replace("\n",""); 
					accountText = CommonMethods.decode(accountText);
					// The limit of -1 keeps trailing empty fields, so "bob:" gives ["bob", ""] and
					// still has two entries.
					String[] sections = accountText.split( ":" , -1);
					// An empty or separator-less file splits into a single entry; for example, ""
					// becomes [""]. It is replaced with two empty strings so that sections[1]
					// below exists.
					if (sections.length==1) sections = ":".split( ":" , -1);
									
					AccountBox2 accountInputBox = new AccountBox2(new Point((int)MouseInfo.getPointerInfo().getLocation().getX(),(int)MouseInfo.getPointerInfo().getLocation().getY()),SQLiteAPI.getTranslate("Morningstar Account Settings",Jalbevik.lang), "    " + SQLiteAPI.getTranslate("Morningstar UserID", Jalbevik.lang), "    " + SQLiteAPI.getTranslate("Morningstar Password", Jalbevik.lang), sections[0], sections[1]);
					String selectionValue = accountInputBox.getSelectionValue();
					
//					*** if user hits cancel, don't change anything
					if (selectionValue == null)	{return;}
					
//					*** store the changes fixed
					selectionValue = selectionValue.replace("\n","").replace("\r",""); 
					selectionValue = selectionValue.replace("\n","").replace("\r",""); 
					// For example, "bob@|+pw" splits into ["bob", "pw"], which is rejoined as
					// "bob:pw" to match the format the read side splits on ":".
					String[] parts = selectionValue.split( separators , -1);	
					// Morningstar is saved with encodeNoURL, while the read path above uses
					// decode.
					selectionValue = CommonMethods.encodeNoURL(parts[0] + ":" + parts[1]);	
					CommonMethods.writeFile(morningstarFile, selectionValue);
			    }
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				try
				{
					String separators = "\\@\\|\\+";	
					
					String accountText = CommonMethods.readFile(clipperdataFile);
					accountText = accountText.replace("\r","").replace("\n",""); 
					accountText = CommonMethods.decode(accountText);
					// Clipperdata stores its user and password separated by a comma instead of a
					// colon, with the same one-entry fallback as Morningstar.
					String[] sections = accountText.split(",", -1);
					if (sections.length==1) sections = ",".split(",", -1);
					
					// The password field is decoded a second time because the save path below
					// encodes the password before encoding the whole line.
					AccountBox2 accountInputBox = new AccountBox2(new Point((int)MouseInfo.getPointerInfo().getLocation().getX(),(int)MouseInfo.getPointerInfo().getLocation().getY()),SQLiteAPI.getTranslate("Clipperdata Account Settings",Jalbevik.lang), "    " + SQLiteAPI.getTranslate("Clipperdata UserID", Jalbevik.lang), "    " + SQLiteAPI.getTranslate("Clipperdata Password", Jalbevik.lang), sections[0], CommonMethods.decode(sections[1]));
					
					String selectionValue = accountInputBox.getSelectionValue();
				
					//*** if user hits cancel, don't change anything
					if (selectionValue == null)	{return;}
				
					//*** store the changes fixed
					selectionValue = selectionValue.replace("\n","").replace("\r",""); 
					selectionValue = selectionValue.replace("\n","").replace("\r",""); 
					String[] parts = selectionValue.split(separators, -1);	
					// The password is encoded alone first, then the whole "user,password" string
					// is encoded again; this mirrors the double decode on read.
					parts[1] = CommonMethods.encode(parts[1]);	
					selectionValue = CommonMethods.encode(parts[0] + "," + parts[1]);	
					CommonMethods.writeFile(clipperdataFile, selectionValue);
			    }
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		public void clearAccount()
		{
			// The name is taken before the question box is shown, so the confirmation text and the
			// file chosen refer to the same row.
			String account = accountTable.getValueAt(accountTable.getSelectedRow(), 0).toString();
			
			QuestionBox questionBox = new QuestionBox(null,CommonMethods.getMonitorPoint(100, 100),SQLiteAPI.getTranslate("Clear Account Settings",Jalbevik.lang),SQLiteAPI.getTranslate("Are you sure you want to clear the",Jalbevik.lang) + " \n " +  SQLiteAPI.getTranslate("account settings for",Jalbevik.lang) + " '" + account + "'?", false);
			String selectionValue;
			selectionValue = questionBox.getSelectionValue();
			// Runs after the dialog closes so that later components are painted with Nimbus again.
			CommonMethods.setLookFeel("Nimbus"); //Change look and feel back to Nimbus.		
			
			// Only an exact "Yes" clears anything. Writing an empty string makes editAccount fall
			// back to blank fields next time.
			if (selectionValue.equals("Yes")) 
			{
				if (account.equals("Nasdaq"))
				{
					// Each account's file is only overwritten with an empty string, not deleted.
					CommonMethods.writeFile(nasdaqFile, "");				
				}
				else if (account.equals("Morningstar"))
				{
					CommonMethods.writeFile(morningstarFile, "");				
				}
				else if (account.equals("Clipperdata"))
				{
					CommonMethods.writeFile(clipperdataFile, "");				
				}
			}
		}

		//Shows the popup menu; its items are enabled only when rows are selected
		static void showPopupMenu(PanelAccountMain panel, MouseEvent event)
		{
			// The menu is shown first, and its items are enabled or disabled just after, based on
			// the current selection.
			panel.popupMenu.show(event.getComponent(), event.getX(), event.getY());
			// Both items act on getSelectedRow, so they are disabled when nothing is selected.
			if (accountTable.getSelectedRows().length == 0)
			{
				panel.editMenuItem.setEnabled(false);
				panel.clearMenuItem.setEnabled(false);
				return;
			}
			panel.editMenuItem.setEnabled(true);
			panel.clearMenuItem.setEnabled(true);
		}

		/**
		 * Inner renderer that keeps the default text and colours but draws every cell without a
		 * focus outline.
		 */
		public class tableCellRenderer extends DefaultTableCellRenderer
		{
		   
		      public tableCellRenderer()
		      {
		      
		      }
		   
		      @Override
		      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		            // Replaces the border that super set for the focused cell, so a focused cell
		            // looks the same as any other cell.
		            setBorder(noFocusBorder);
		            return this;
		      }   
		}
	}
