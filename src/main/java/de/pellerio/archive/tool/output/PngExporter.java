/*
 * Renders samples as a single time-series line chart with JFreeChart and writes it as an 800 by
 * 600 PNG to the path given at construction. writeData builds the dataset, sets up the plot, axes
 * and renderer, then streams the image to the file. createDataset turns the samples into one named
 * series. The result is true only once the PNG is written; file and I/O errors are printed to
 * stderr and return false.
 */
package de.pellerio.archive.tool.output;

import de.pellerio.archive.tool.data.DataSample;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * The PngExporter exports the read data samples into a png file. For
 * doing this, JFreeChart is used.
 *
 */
public class PngExporter extends AbstractDataExporter {

	private String pvName;
	private String exportPath;

	public PngExporter(String pv, String path) {

		super(false);

		pvName = pv;
		exportPath = path;
	}

	@Override
	public boolean writeData(List<DataSample> dataList) {

		boolean success = false;
		
		// This dataset feeds the chart factory and is later replaced at index 0 by a second one
		// built from the same samples, so both hold identical points.
		XYDataset dataSet = createDataset(pvName, dataList);
		
		JFreeChart chart = ChartFactory.createTimeSeriesChart(
				"Ein Plot", 			//title
	            "Zeitachse",				//x-axis label
	            "Wertachse",				//y-axis label
	            dataSet,					//data
	            true,						//create legend?
	            true,						//generate tooltips
	            false);						//generate URLs?
		
		chart.setBackgroundPaint(Color.white);
		
		XYPlot plot = chart.getXYPlot();
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setBackgroundPaint(Color.white);
		plot.setDomainCrosshairVisible(true);
		plot.setRangeCrosshairVisible(true);
		plot.setDomainGridlinePaint(Color.gray);
		plot.setRangeGridlinePaint(Color.gray);
		
		DateAxis date =  new DateAxis();
		// Replaces the factory's domain axis so tick labels show day, month, two-digit year and
		// time to the second.
		date.setDateFormatOverride(new SimpleDateFormat("dd.M.yy HH:mm:ss"));
		plot.setDomainAxis(date);
		
		NumberAxis rangeAxis = new NumberAxis();
		plot.setRangeAxis(rangeAxis);
		plot.getRangeAxis().setAutoRange(true);
		
		XYDataset seriesDataset = createDataset(pvName, dataList);
		
		plot.setDataset(0, seriesDataset);
		// Ties dataset 0 to the new range axis at index 0 so auto-ranging follows these values.
		plot.mapDatasetToRangeAxis(0, 0);
		
		StandardXYItemRenderer renderer = new StandardXYItemRenderer();
		renderer.setSeriesPaint(0, Color.blue);
		renderer.setLegendLine(new Rectangle(8, 8));
		plot.setRenderer(0, renderer);

		FileOutputStream stream = null;
		
		try {
			
			stream = new FileOutputStream(exportPath);
			ChartUtilities.writeChartAsPNG(stream, chart, 800, 600);
			
			success = true;
			
		} catch (FileNotFoundException e) {
			
			System.err.println("[*** FileNotFoundException ***]: " + e.getMessage());
			
		} catch (IOException e) {
			
			System.err.println("[*** IOException ***]: " + e.getMessage());
			
		} finally {
			
			// Errors on close are ignored and do not change the returned result.
			if (stream != null) {
				
				try {
					
					stream.close();
					
				} catch (IOException e) {
				}
			}
		}
		
		return success;
	}
	
	/**
	 * The series key is the pv name, which the chart shows in its legend.
	 */
	private XYDataset createDataset(String pvName, List<DataSample> dataList) {
		
		TimeSeries series = new TimeSeries(pvName);

		for (DataSample o : dataList) {

			// Samples are bucketed to whole seconds; of two samples within the same second the later
			// one is kept, since JFreeChart's TimeSeries holds one value per period.
			series.addOrUpdate(new Second(new Date(o.getTimeMs())), o.getValue());
		}
		
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		dataset.addSeries(series);
		
		return dataset;
	}
}
