/*
 * Checks the Unix desktop menu writers against a temporary home folder. The choice of writer
 * depends on which folder exists under it: Desktop gives the KDE writer, .desktop alone gives the
 * GNOME writer, and neither gives null. Each test then writes a menu and compares the exact text
 * of the folder's .directory file and its per-application entry files.
 */
package com.borland.install;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnixDesktopMenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;

    /**
     * user.home is pointed at an empty temporary folder before each test, so the menu choice sees
     * only the folders a test creates, and every file is written inside it.
     */
    @Before
    public void setUp() throws Exception {
        home = tmp.newFolder("home");
        System.setProperty("user.name", "installer");
        System.setProperty("user.home", home.getPath());
    }

    private String read(File dir, String name) throws Exception {
        return Files.readString(new File(dir, name).toPath());
    }

    /**
     * The icon is derived from the name, so app("ide", ...) carries Icon=ide.png.
     */
    private DesktopIcon app(String name, String command) {
        DesktopIcon app = new DesktopIcon();
        app.setName(name);
        app.setCommand(command);
        app.setIcon(name + ".png");
        return app;
    }

    @Test
    public void kdeMenuWritesDirectoryAndEntries() throws Exception {
        new File(home, "Desktop").mkdir();
        UnixDesktopMenu menu = UnixDesktopMenu.getMenuInstance();
        assertTrue(menu instanceof KDEDesktopMenu);
        File dir = new File(home, "Desktop/IDE");
        menu.setFileName(dir.getPath());
        menu.setName("IDE");
        menu.setIcon("ide.png");
        menu.setMiniIcon("mini.png");
        menu.addApplication(app("ide", "/opt/ide/bin/ide"));
        menu.addApplication(app("help", "/opt/ide/bin/help"));
        menu.write();
        // KDEDesktopMenu passes four keys, but bgImage is never set here and no BgImage line
        // appears, so an unset value leaves out its line.
        assertEquals("[KDE Desktop Entry]\nName=IDE\nIcon=ide.png\nMiniIcon=mini.png\n", read(dir, ".directory"));
        // Each application gets a file named after it plus the writer's extension, here
        // ide.kdelnk, with the Type, Name, Exec and Icon keys in that order.
        assertEquals("[KDE Desktop Entry]\nType=Application\nName=ide\nExec=/opt/ide/bin/ide\nIcon=ide.png\n",
                read(dir, "ide.kdelnk"));
        assertTrue(new File(dir, "help.kdelnk").exists());
    }

    @Test
    public void gnomeMenuWhenOnlyDotDesktopExists() throws Exception {
        // Nothing exists under the home folder yet, so there is no menu to choose.
        assertNull(UnixDesktopMenu.getMenuInstance());
        new File(home, ".desktop").mkdir();
        UnixDesktopMenu menu = UnixDesktopMenu.getMenuInstance();
        assertTrue(menu instanceof GNOMEDesktopMenu);
        File dir = new File(home, ".desktop/IDE");
        menu.setFileName(dir.getPath());
        menu.setName("IDE");
        menu.addApplication(app("ide", "/opt/ide/bin/ide"));
        menu.write();
        // No icon was set, so the GNOME .directory has only Name and the fixed Type=Directory.
        assertEquals("[Desktop Entry]\nName=IDE\nType=Directory\n", read(dir, ".directory"));
        assertEquals("[Desktop Entry]\nType=Application\nName=ide\nExec=/opt/ide/bin/ide\nIcon=ide.png\n",
                read(dir, "ide.desktop"));
    }
}
