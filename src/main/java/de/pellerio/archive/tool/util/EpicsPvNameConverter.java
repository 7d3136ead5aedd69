package de.pellerio.archive.tool.util;

/**
 * Converter helper class for Microsoft Excel sheet names and EPICS PV names.
 * 
 */
public class EpicsPvNameConverter {

    /**
     * Converts a given EPICS PV name into a string that can be used as an Excel sheet name.
     * @param pv the EPICS PV name
     * @return result the converted Excel sheet name
     */
    public static String convertToSheetName(String pv) {
        // A null name yields an empty string, never null.
        if (pv == null) {
            return "";
        }
        String result = null;
        // first: strip of leading and trailing whitespace
        result = pv.trim();
        // second: replace colons and illegal Excel characters ([:\\/?*\[\]]) by underscores
        result = result.replaceAll("[:\\\\/?*\\[\\]]", "_");
        return result;
    }
    
    public static String convertToFileName(String pv) {
        // A null name yields an empty string, never null.
        if (pv == null) {
            return "";
        }
        String result = null;
        // first: strip of leading and trailing whitespace
        result = pv.trim();
        // second: replace colons and illegal filename characters ([:\\/?*\"]) by underscores
        result = result.replaceAll("[:\\\\/?*\"]", "_");
        return result;
    }
}
