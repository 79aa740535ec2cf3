/*
 * Shows a modal, undecorated dialog with a two-column date and value table for one series symbol,
 * placed at a given point. The constructor sets the date window with updateDateRange, loads rows
 * through ChartAPI either as a series over fromDate to toDate or as a curve at toDate, then builds
 * the table, the title bar and the OK button. A Swing timer runs RefreshListener every 500 ms, and
 * the title panel, close label, OK button and scroll bar get listeners that receive this dialog.
 * Curves use Latest() as their date; series use 50-day pages counted back from today.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

public class TableBox extends JDialog {
    JTable table;
    private JButton okButton = new JButton(SQLiteAPI.getTranslate("OK", Jalbevik.lang));

    private float scale = CommonMethods.getScale();
    
    int dragOffsetX;
    int dragOffsetY;
    /**
     * Current page of the date window; 0 is the newest.
     */
    int page = 0;

    /**
     * Argument list for ChartAPI: the symbol followed by "" and "null".
     */
    ArrayList seriesArgs = new ArrayList();
    String fromDate;
    String toDate;
    private boolean isCurve;
    
    Timer refreshTimer;

    public TableBox(final JDialog gui, Point point, int width, int height, String socSymb, boolean isCurve, String strTitle){
    	this.isCurve = isCurve;
      	CommonMethods.setLookFeel("Nimbus");
    	setModal(true);
        setAlwaysOnTop(true);
        
        JPanel blankPanel = new JPanel();
        JPanel centerPanel = new JPanel();
        JPanel borderPanel = new JPanel();
        JPanel buttonPanel = new JPanel();

        
        borderPanel.setLayout( new BorderLayout());
        blankPanel.setBackground(CColor.colorBG2);
        blankPanel.setForeground(CColor.colorFG);
        centerPanel.setBackground(CColor.colorBG2);
        borderPanel.setBackground(CColor.colorBG2);
        borderPanel.setForeground(CColor.colorFG);
        buttonPanel.setBackground(CColor.colorBG2);
        buttonPanel.setForeground(CColor.colorFG);
        
        table = new CurveTable(this, null);
        
        // Must run before the fetch below, which reads fromDate and toDate.
        updateDateRange(page);
        refreshTimer = new Timer(500,  new RefreshListener(this,isCurve));
        refreshTimer.start();
        
        seriesArgs.add(socSymb);
        
        seriesArgs.add("");
        seriesArgs.add("null");
        
		// For a curve updateDateRange leaves fromDate null, so curves are loaded by the else-if
		// branch below; this test lets a series load only when a start date exists.
		if (fromDate!=null){
			String dataSeries[][];
			if (!isCurve){
				dataSeries = ChartAPI.getSeriesChartString(seriesArgs,fromDate,toDate, true ,false, true);
			}
			else{
				// The curve date is passed as both bounds.
				dataSeries = ChartAPI.getCurveChartString(seriesArgs,toDate,toDate,false);
			}
		
			String[] colName = {SQLiteAPI.getTranslate("Date", Jalbevik.lang), SQLiteAPI.getTranslate("Value", Jalbevik.lang)};
			
			DefaultTableModel model = new DefaultTableModel(dataSeries, colName);
			// The first row ChartAPI returns is dropped rather than shown.
			model.removeRow(0);
			table.setModel(model);
		}
		else if(isCurve){
			
			String dataSeries[][] = ChartAPI.getCurveChartString(seriesArgs,toDate,toDate, false);
			
			String[] colName = {SQLiteAPI.getTranslate("Date", Jalbevik.lang), SQLiteAPI.getTranslate("Value", Jalbevik.lang)};
			
			DefaultTableModel model = new DefaultTableModel(dataSeries, colName);
			model.removeRow(0);
			table.setModel(model);
		}
		
        table.setBackground(CColor.colorBG2);
        table.setForeground(CColor.colorFG);
        table.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		table.setDefaultRenderer(String.class, new WrapTableCellRenderer());



        JPanel superPanel = new JPanel();
		superPanel.setLayout(new BorderLayout());
		superPanel.setBorder(new LineBorder( CColor.colorFG, 1));
		superPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, CColor.colorBG4));
		superPanel.addMouseListener(new DragStartListener(this));
		superPanel.addMouseMotionListener(new DragListener(this));

		JLabel closeLabel = new JLabel(" X ");
		JLabel titleLabel = new JLabel(strTitle);

		closeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
		closeLabel.setForeground(CColor.colorFG);

		titleLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
		titleLabel.setForeground(CColor.colorFG);
		
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BorderLayout());
		titlePanel.add(closeLabel,BorderLayout.EAST);
		titlePanel.add(titleLabel,BorderLayout.WEST);
		titlePanel.setBackground(CColor.colorBG2);

		closeLabel.addMouseListener(new TableBoxCloseListener(this, gui));


        // Must be set before pack and setVisible make the dialog displayable, because Swing
        // rejects the change after that.
        setUndecorated(true);
        getContentPane().add(superPanel, BorderLayout.NORTH);
        superPanel.add(titlePanel, BorderLayout.NORTH);
        superPanel.add(blankPanel, BorderLayout.CENTER);
        superPanel.add(buttonPanel, BorderLayout.SOUTH);

        okButton.setForeground(CColor.colorFG);
        okButton.setFont( CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        okButton.addActionListener(new OkListener(this, gui ));
        buttonPanel.add(okButton);

        setTitle(strTitle);
        blankPanel.setLayout( new BorderLayout());
        blankPanel.add(borderPanel, BorderLayout.CENTER);        
        // With no layout manager the scroll pane is placed only by its explicit size and location,
        // while the panel's preferred size drives pack; for width 600, height 400 and scale 1.5
        // the panel is 900 by 600 and the pane 855 by 570 at (15, 15).
        borderPanel.setLayout(null);

        JScrollPane scrollPane = new JScrollPane(table);
        borderPanel.add(scrollPane);
        
        borderPanel.setPreferredSize(new Dimension ((int)(width * scale), (int)(height * scale)));
        scrollPane.setSize(new Dimension((int)((width-30) * scale), (int)((height-20) * scale)));
        
        scrollPane.getVerticalScrollBar().addAdjustmentListener(new ScrollSyncListener(this));
		table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        table.setSize(new Dimension((int)((width - 30) * scale), (int)((height - 20) * scale)));
		table.getColumnModel().getColumn(0).setCellRenderer(new DateCellRenderer());
		table.getColumnModel().getColumn(0).setPreferredWidth((int)(150 * scale));
		// Every column after the date column gets the value renderer; with the two column names
		// used above that is column 1 alone.
		for (int i = 1; i <= table.getModel().getColumnCount()-1; i++){
			table.getColumnModel().getColumn(i).setCellRenderer(new ValueCellRenderer());
		}
        table.setRowHeight((int)(20 * scale));
        table.setFillsViewportHeight(true);
        scrollPane.setLocation( (int)(10 * scale), (int)(10 * scale));
        
        setLocationRelativeTo(gui);
        // Overrides the relative placement, so the dialog ends at the given point.
        setLocation(point.x , point.y );

        pack();
        // On this modal dialog the call blocks the caller until the dialog is closed.
        setVisible(true);
    }
    
	// each page covers 50 days going back from today
	final void updateDateRange(int page){
		
		// A curve gets only toDate; fromDate keeps its earlier value, which is null when called
		// from the constructor.
		if (this.isCurve){
			toDate = "Latest()";
		}
		else{
			if (page == 0){
				toDate = CommonMethods.decodeDate("Today()");
				fromDate = CommonMethods.decodeDate("Today()-50");
			}
			else{
				// Pages do not overlap: page 1 spans Today()-100 to Today()-51 and page 2 spans
				// Today()-150 to Today()-101, while page 0 runs from Today()-50 up to Today().
				toDate = CommonMethods.decodeDate("Today()-" + (page*50+1));
				fromDate = CommonMethods.decodeDate("Today()-" + (page+1)*50);
			}
		}
	}
}
