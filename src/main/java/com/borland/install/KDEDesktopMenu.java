package com.borland.install;

/**
 * Writes the menu as a KDE folder: a .directory file and one .kdelnk file per application.
 */
public class KDEDesktopMenu extends UnixDesktopMenu {
    private static final String GROUP = "[KDE Desktop Entry]";

    public void write() {
        writeEntry(".directory", GROUP, new String[] {"Name", "Icon", "MiniIcon", "BgImage"},
                new String[] {name, icon, miniIcon, bgImage});
        writeApplications(GROUP, ".kdelnk");
    }
}
