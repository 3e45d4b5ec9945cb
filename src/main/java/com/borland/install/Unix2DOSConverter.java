package com.borland.install;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Rewrites a text file with a carriage return before every line feed. The result goes into a
 * temporary file in the same directory, which then replaces the original.
 */
class Unix2DOSConverter implements OSTextConverter {
    // The name of a file which holds the list of file extensions to convert
    private static final String listFileName = "unix2dos.list";

    // Temporary file name
    private static final String tmpFileName = "u2dtempfile.txt";

    public void convert(File textFile) {
        // The temporary file sits in the source's own directory, so the rename below moves it only
        // within that directory.
        File tmpFile = new File(textFile.getParent() + File.separator + tmpFileName);

        try {
            // Create a stream to read the file and another one to write
            BufferedReader inFile = new BufferedReader( new FileReader(textFile) );
            BufferedWriter outFile = new BufferedWriter( new FileWriter(tmpFile) );

            // Main conversion loop
            while (inFile.ready()) {
                // Read one character from the input file
                int ch = inFile.read();
                // If it is a new line, insert a Carriage Return
                if (ch == '\n') {
                    // Insert a carriage return
                    outFile.write('\r');
                }

                // Copy the char read from input file as it is
                outFile.write(ch);
            }

            // Close the i/o streams
            inFile.close(); outFile.close();

            // Substitute the temp file to the source file
            if ( textFile.delete() ) {
                // A failed rename is reported, as the converted text is then only in the
                // temporary file.
                if (!tmpFile.renameTo(textFile)) {
                    System.err.println("Error: cannot rename " + tmpFile + " to " + textFile);
                }
            } else {
                // If the source cannot be deleted, the temporary copy is removed and the file is
                // left unconverted.
                tmpFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getListFileName() {
        return listFileName;
    }
}
