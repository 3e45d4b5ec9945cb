/*
 * Base for writers of Unix desktop menus: setters collect a menu name, icons, background image,
 * target folder and a list of applications, and a subclass's write() turns them into files.
 * writeEntry writes one file holding a group line and key=value pairs into the folder, creating
 * the folder if needed, and writeApplications calls it once per application. getMenuInstance picks
 * the KDE or GNOME writer by which folder exists in the user's home, or returns null.
 */
package com.borland.install;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class UnixDesktopMenu {
    protected String name;
    protected String icon;
    protected String miniIcon;
    protected String bgImage;
    /**
     * Holds DesktopIcon objects, because writeApplications casts each element to that type.
     */
    protected List applications = new ArrayList();
    /**
     * A folder path, not a file: writeEntry creates it and puts each entry file inside it.
     */
    protected String fileName;

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    public void setIcon(String newIcon) {
        this.icon = newIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setMiniIcon(String newMiniIcon) {
        this.miniIcon = newMiniIcon;
    }

    public String getMiniIcon() {
        return miniIcon;
    }

    public void setBgImage(String newBgImage) {
        this.bgImage = newBgImage;
    }

    public String getBgImage() {
        return bgImage;
    }

    /**
     * Stores the given list itself, so a null list makes later adds and writes throw
     * NullPointerException.
     */
    public void setApplications(List newApplications) {
        this.applications = newApplications;
    }

    public List getApplications() {
        return applications;
    }

    public void addApplication(DesktopIcon appIcon) {
        applications.add(appIcon);
    }

    public void setFileName(String newFileName) {
        this.fileName = newFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public abstract void write();

    /**
     * Writes one file of the menu folder fileName, creating the folder when it is missing: the
     * group line, then key=value for each value that is set.
     */
    protected void writeEntry(String entryName, String group, String[] keys, String[] values) {
        File menuDir = new File(fileName);
        menuDir.mkdirs();
        try {
            PrintWriter out = new PrintWriter(new FileWriter(new File(menuDir, entryName)));
            out.println(group);
            // Keys and values pair by index, so values needs at least keys.length entries; a null
            // value drops its line, so an application without an icon gets no Icon= line.
            for (int i = 0; i < keys.length; i++) {
                if (values[i] != null) {
                    out.println(keys[i] + "=" + values[i]);
                }
            }
            out.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    // Writes one <name><extension> entry file for each application
    protected void writeApplications(String group, String extension) {
        for (Iterator i = applications.iterator(); i.hasNext(); ) {
            DesktopIcon app = (DesktopIcon) i.next();
            // For example, name Editor with extension .desktop gives the file Editor.desktop,
            // holding Type=Application, Name=Editor, Exec and Icon lines.
            writeEntry(app.getName() + extension, group, new String[] {"Type", "Name", "Exec", "Icon"},
                    new String[] {"Application", app.getName(), app.getCommand(), app.getIcon()});
        }
    }

    public static UnixDesktopMenu getMenuInstance() {
        Util util = new Util();
        String os = util.getOSType();
        if (!os.equals("unix")) return null;

        String homeDir = System.getProperties().getProperty("user.home");
        File gnomeDesktopDir = new File(homeDir + File.separator + ".desktop");
        File kdeDesktopDir = new File(homeDir + File.separator + "Desktop");

        // KDE is checked first, so it wins when both folders exist.
        if (kdeDesktopDir.exists()) {
            return new KDEDesktopMenu();
        } else if (gnomeDesktopDir.exists()) {
            return new GNOMEDesktopMenu();
        }

        return null;
    }

}
