package com.evnero.model;

/**
 * The spreadsheet that getExcel.php names: its file name and where to download it.
 */
public class Excel {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
