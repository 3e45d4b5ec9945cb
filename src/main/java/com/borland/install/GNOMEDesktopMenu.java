package com.borland.install;

/**
 * Writes the menu as a GNOME folder: a .directory file and one .desktop file per application.
 */
public class GNOMEDesktopMenu extends UnixDesktopMenu {
    private static final String GROUP = "[Desktop Entry]";

    public void write() {
        writeEntry(".directory", GROUP, new String[] {"Name", "Icon", "Type"},
                new String[] {name, icon, "Directory"});
        writeApplications(GROUP, ".desktop");
    }
}
