package com.borland.install;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Rewrites a text file without the carriage return of each CR LF pair. The result goes into a
 * temporary file in the same directory, which then replaces the original.
 */
class DOS2UnixConverter implements OSTextConverter {
    // The name of a file which holds the list of file extensions to convert
    private static final String listFileName = "dos2unix.list";

    // Temporary file name
    private static final String tmpFileName = "d2utempfile.txt";

    public void convert(File textFile) {
        File tmpFile = new File(textFile.getParent() + File.separator + tmpFileName);

        try {
            // Create a stream to read the file and another one to write
            BufferedReader inFile = new BufferedReader( new FileReader(textFile) );
            BufferedWriter outFile = new BufferedWriter( new FileWriter(tmpFile) );
            boolean pendingCR = false;

            // Main conversion loop
            while (inFile.ready()) {
                int ch = inFile.read();
                // A carriage return is held back until we know it isn't followed by a new line
                if (pendingCR && ch != '\n') {
                    outFile.write('\r');
                }
                pendingCR = (ch == '\r');
                if (!pendingCR) {
                    outFile.write(ch);
                }
            }
            if (pendingCR) {
                outFile.write('\r');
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
