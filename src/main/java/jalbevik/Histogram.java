/*
 * Panel holding a JFreeChart bar chart of integer counts, with one yellow bar per category and
 * CColor theme colours. Two category indexes are marked with vertical yellow text labels; when
 * both indexes are the same, the two labels are joined into one. The chart's built-in popup menu
 * and zoom are switched off. A custom "Copy Histogram" menu and a chart mouse handler both receive
 * this panel.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.CategoryTextAnnotation;
import org.jfree.chart.axis.CategoryAnchor;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class Histogram extends JPanel {
	private float scale = CommonMethods.getScale();
	private String[] categories;
	private int[] values;
	ChartPanel chartPanel;
	JPopupMenu popupMenu;
	/**
	 * Both indexes are positions in categories and must be in range, or the column key lookup for
	 * the labels throws.
	 */
	private int firstIndex;
	private int secondIndex;
	private String firstLabel;
	private String secondLabel;

	public Histogram(String[] categories, int[] values, int firstIndex, int secondIndex, String firstLabel, String secondLabel) {
		setLayout(new BorderLayout());
		this.categories = categories;
		this.values = values;
		this.firstIndex = firstIndex;
		this.secondIndex = secondIndex;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		CategoryDataset dataset = createDataset();
		JFreeChart chart = ChartFactory.createBarChart(SQLiteAPI.getTranslate("Histogram",Jalbevik.lang), "", "", dataset, PlotOrientation.VERTICAL, true, true, false);
		chartPanel = new ChartPanel(chart);
		add(chartPanel);
		chartPanel.setPopupMenu(null);
		popupMenu = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(SQLiteAPI.getTranslate("Copy Histogram",Jalbevik.lang));
		popupMenu.add(menuItem);
		menuItem.addActionListener(new CopyHistogramListener(this));
		chartPanel.setMouseZoomable(false);
		chartPanel.addChartMouseListener(new ChartMouseHandler(this));
		chart.setBackgroundPaint(CColor.colorBG2);
		CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(CColor.gradientPaint2);
		plot.setDomainGridlinePaint(CColor.colorFG);
		plot.setRangeGridlinePaint(CColor.colorFG);
		// The later cast to BarRenderer only succeeds because HistogramRenderer is a BarRenderer.
		plot.setRenderer(new HistogramRenderer(this,firstIndex,secondIndex));
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Integer tick units keep the count axis from showing fractional ticks.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());  
		rangeAxis.setAxisLinePaint(CColor.colorFG);
		rangeAxis.setLabelPaint(CColor.colorFG);
		rangeAxis.setTickLabelPaint(CColor.colorFG);
		rangeAxis.setTickMarkPaint(CColor.colorFG);
		rangeAxis.setLabelFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		renderer.setDrawBarOutline(false);
		renderer.setShadowVisible(false);
		// StandardBarPainter fills bars flat instead of with a gradient.
		renderer.setBarPainter(new StandardBarPainter()); 
		if (firstIndex == secondIndex) {
			// Label height comes from the range axis upper bound at construction time. For
			// example, an upper bound of 40 places the label at 6.
			CategoryTextAnnotation ann2 = new CategoryTextAnnotation(secondLabel+ "  " +firstLabel, dataset.getColumnKeys().get(firstIndex).toString(), plot.getRangeAxis().getUpperBound()*.15);
			ann2.setCategoryAnchor(CategoryAnchor.MIDDLE);
			ann2.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale)); 
			ann2.setTextAnchor(TextAnchor.BOTTOM_CENTER);
			ann2.setPaint(Color.YELLOW); 
			// A rotation of 3π/2 turns the text to run vertically along the bar.
			ann2.setRotationAngle((3* Math.PI) / 2);
			plot.addAnnotation(ann2);
		}
		else {
			CategoryTextAnnotation ann1 = new CategoryTextAnnotation(secondLabel, dataset.getColumnKeys().get(secondIndex).toString(), plot.getRangeAxis().getUpperBound()*.15);
			ann1.setCategoryAnchor(CategoryAnchor.MIDDLE);
			ann1.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale)); 
			ann1.setTextAnchor(TextAnchor.BOTTOM_CENTER);
			ann1.setPaint(Color.YELLOW); 
			ann1.setRotationAngle((3*Math.PI) / 2);

			CategoryTextAnnotation ann2 = new CategoryTextAnnotation(firstLabel, dataset.getColumnKeys().get(firstIndex).toString(), plot.getRangeAxis().getUpperBound()*.15);
			ann2.setCategoryAnchor(CategoryAnchor.MIDDLE);
			ann2.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale)); 
			ann2.setTextAnchor(TextAnchor.BOTTOM_CENTER);
			ann2.setPaint(Color.YELLOW); 
			ann2.setRotationAngle((3* Math.PI) / 2);

			plot.addAnnotation(ann1);
			plot.addAnnotation(ann2);
		}
		// The dataset has a single series, index 0, so every bar is yellow.
		renderer.setSeriesPaint(0, Color.yellow);
		chart.getLegend().setVisible(false);
		chart.getTitle().setVisible(false);
		// The domain axis is replaced after the labels were added, and its category labels are
		// then rotated π/2 upwards.
		plot.setDomainAxis(new EnhancedCategoryAxis(10));
		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI/2));
		domainAxis.setAxisLinePaint(CColor.colorFG);
		domainAxis.setLabelPaint(CColor.colorFG);
		domainAxis.setTickLabelPaint(CColor.colorFG);
		domainAxis.setTickMarkPaint(CColor.colorFG);	
		domainAxis.setLabelFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
	}

	/**
	 * Builds one series with the empty row key and one column per category. categories needs at
	 * least as many entries as values, and a repeated category name overwrites the earlier value
	 * instead of adding a bar.
	 */
	private CategoryDataset createDataset() {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int i=0;i<=values.length-1;i++) {
			dataset.addValue(values[i] , "" , categories[i]);
		}
		return dataset;
	}
}
