package com.borland.install;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds desktop menu settings and the application icons to list in the menu. Each subclass writes
 * them out in its own desktop format through write().
 */
public abstract class UnixDesktopMenu {
    protected String name;
    protected String icon;
    protected String miniIcon;
    protected String bgImage;
    protected List applications = new ArrayList();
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
     * Replaces the list that addApplication appends to. If null is passed, later calls to
     * addApplication throw NullPointerException.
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
     * Returns null when the OS type is not unix, or when neither desktop directory exists under
     * user.home.
     */
    public static UnixDesktopMenu getMenuInstance() {
        Util util = new Util();
        String os = util.getOSType();
        if (!os.equals("unix")) return null;

        String homeDir = System.getProperties().getProperty("user.home");
        File gnomeDesktopDir = new File(new StringBuffer(String.valueOf(homeDir))
                .append(File.separator).append(".desktop").toString());
        File kdeDesktopDir = new File(new StringBuffer(String.valueOf(homeDir))
                .append(File.separator).append("Desktop").toString());

        // Desktop is tested before .desktop, so a home directory that has both gets the KDE menu.
        if (kdeDesktopDir.exists()) {
            return new KDEDesktopMenu();
        } else if (gnomeDesktopDir.exists()) {
            return new GNOMEDesktopMenu();
        }

        return null;
    }

}
