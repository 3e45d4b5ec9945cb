package com.borland.install;

import java.io.File;

/**
 * Converts the line endings of a text file in place. The list file holds the extensions of the
 * files to convert.
 */
interface OSTextConverter {
    public void convert(File textFile);

    public String getListFileName();
}
