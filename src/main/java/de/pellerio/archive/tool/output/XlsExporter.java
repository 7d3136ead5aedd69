package de.pellerio.archive.tool.output;

import de.pellerio.archive.tool.data.DataSample;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Exporter for writing a data list as spreadsheet (Excel 97(-2003) format).
 * The implementation uses the external library Apache POI.
 * See http://poi.apache.org/.
 * 
 */
public class XlsExporter extends AbstractDataExporter {
    /**
     * Valid EPICS PV name.
     */
    private String pvName;
    /**
     * Path and file name to export the data.
     */
    private String exportPath;

    /**
     * The full constructor.
     * @param pv the valid EPICS PV name
     * @param path the path and file name to export the data
     * @param unixTime flag to export UNIX timestamp as additional column
     */
    public XlsExporter(String pv, String path, boolean unixTime) {
        super(unixTime);
        this.pvName = pv;
        this.exportPath = path;
    }

    /**
     * The variant constructor without UNIX timestamp.
     * @param pv the valid EPICS PV name
     * @param path the path and file name to export the data
     */
    public XlsExporter(String pv, String path) {
        this(pv, path, false);
    }

    /**
     * Writes a data list into a spreadsheet file of type Excel 97(-2003).
     * @param dataList the data list to export
     * @return true, if writing was successful, otherwise false
     */
    @Override
    public boolean writeData(List<DataSample> dataList) {
        // An Excel 97 sheet holds 65536 rows, the caption row included.
        if (dataList.size() >= SpreadsheetVersion.EXCEL97.getMaxRows()) {
            System.err.println("[*** Too many samples ***]: " + dataList.size() + " do not fit into an xls sheet, use xlsx");
            return false;
        }
        // The caption row always occupies row 0 and the timestamp column 0, so data rows start at
        // 1 and the value column shifts right by one when the UNIX timestamp column is enabled.
        boolean success = false;
        int rowIdx = 0;
        int colIdx = 1; // zero is the timestamp
        // create workbook in xls format
        Workbook wb = new HSSFWorkbook();
        CreationHelper createHelper = wb.getCreationHelper();
        // create each data type in one sheet
        Sheet sheet = wb.createSheet(this.pvName);
        // create caption (first row)
        Row row = sheet.createRow(0);
        // initialize caption style (bold)
        HSSFFont font = (HSSFFont)wb.createFont();
        font.setFontHeightInPoints((short)11);
        font.setFontName("Calibri");
        font.setColor(IndexedColors.BLACK.getIndex());
        font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        font.setItalic(false);
        // assign font to style
        CellStyle style = wb.createCellStyle();
        style.setFont(font);
        style.setAlignment(CellStyle.ALIGN_CENTER);
        // write caption header
        Cell cell = row.createCell(0);
        cell.setCellStyle(style);
        cell.setCellValue(createHelper.createRichTextString("Timestamp"));
        // calculate start column to output value header
        colIdx = 1;
        if (this.addUnixTime) {
            cell = row.createCell(colIdx++);
            cell.setCellStyle(style);
            cell.setCellValue(createHelper.createRichTextString("UNIX Timestamp"));
        }
        cell = row.createCell(colIdx++);
        cell.setCellStyle(style);
        cell.setCellValue(createHelper.createRichTextString("Value"));
        // write data rows
        rowIdx = 1;
        // this will format the timestamps appropriate
        CellStyle styleDate = wb.createCellStyle();
        // The date style is shared by every timestamp cell, because each workbook holds a limited
        // number of cell styles and one per row would exhaust it on long lists.
        styleDate.setDataFormat(createHelper.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));

        for (DataSample o : dataList) {
            // first column contains timestamps
            row = sheet.createRow(rowIdx++);
            row.createCell(0).setCellStyle(styleDate);
            // The date cell shows time in the JVM's default zone.
            row.getCell(0).setCellValue(new Date(o.getTimeMs()));
            // calculate the value column
            if (this.addUnixTime) {
                // second column contains UNIX timestamps
                row.createCell(1).setCellValue(o.getTimeMs()/1000);
                // third column contains values
                row.createCell(2).setCellValue(o.getValue());
            } else {
                // second column contains values
                row.createCell(1).setCellValue(o.getValue());
            }
        }
        // auto-resize columns
        sheet.autoSizeColumn(0);
        sheet.autoSizeColumn(1);
        if (this.addUnixTime) {
            sheet.autoSizeColumn(2);
        }
        // try to write data to hard drive
        FileOutputStream fileOut = null;
        // Any write failure is reported on stderr and turned into a false return instead of an
        // exception; an empty list still writes a file with only the caption row.
        try {
            fileOut = new FileOutputStream(this.exportPath);
            wb.write(fileOut);
            success = true;
        } catch (FileNotFoundException e) {
            System.err.println("[*** FileNotFoundException ***]: " + e.getMessage());
        } catch (IOException e) {
            System.err.println("[*** IOException ***]: " + e.getMessage());
        } finally {
            // Stream and workbook are closed even after a failure; errors while closing are
            // dropped and do not change the result.
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
            if (wb != null) {
                try {
                    wb.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
        }
    	return success;
    }

}
