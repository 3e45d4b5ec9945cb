package com.borland.install;

import static org.junit.Assert.*;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private InstallerProxy ip = new InstallerProxy();
    private File install;
    private Util util;

    @Before
    public void setUp() throws Exception {
        // CI runs as root: keep every write inside the temporary folder
        System.setProperty("user.name", "installer");
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        // bin and lib exist up front because the list-driven actions find their files there; one
        // test removes bin to trigger the missing-directory error.
        install = tmp.newFolder("app");
        new File(install, "bin").mkdir();
        new File(install, "lib").mkdir();
        ip.setVariable("USER_INSTALL_DIR", install.getPath());
        util = new Util();
    }

    /**
     * Parent folders are created first, so nested paths such as lib/deep/ide.properties can be
     * written directly.
     */
    private File write(String path, String text) throws Exception {
        File f = new File(install, path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    private String read(String path) throws Exception {
        return Files.readString(new File(install, path).toPath());
    }

    @Test
    public void detectsTheOS() {
        // getOSName gives os.name in lower case, but os.name.real, when set, is returned as given,
        // as "Linux Real" shows; it is cleared afterwards so later tests see the default.
        assertEquals(System.getProperty("os.name").toLowerCase(), util.getOSName());
        assertEquals("unix", util.getOSType());
        System.setProperty("os.name.real", "Linux Real");
        try {
            assertEquals("Linux Real", new Util().getOSName());
        } finally {
            System.clearProperty("os.name.real");
        }
    }

    @Test
    public void chmodGivesTheExitValue() throws Exception {
        File f = write("bin/tool", "x");
        // chmod gives 0 on success, some nonzero value for a bad mode, and exactly -1 for a file
        // that does not exist.
        assertEquals(0, util.chmod(f.getPath(), "755"));
        assertTrue(f.canExecute());
        assertTrue(util.chmod(f.getPath(), "bogus") != 0);
        assertEquals(-1, util.chmod(new File(install, "none").getPath(), "755"));
    }

    @Test
    public void chmodFromListFileSetsTheListedModes() throws Exception {
        File ide = write("bin/ide", "x");
        File ideSh = write("bin/ide.sh", "x");
        assertEquals(0, util.chmodFromListFile(ip));
        assertTrue(ide.canExecute());
        assertTrue(ideSh.canExecute());
    }

    @Test
    public void chmodFromListFileStopsAtTheFirstFailure() throws Exception {
        File ideSh = write("bin/ide.sh", "x");
        assertEquals(-1, util.chmodFromListFile(ip));
        assertFalse(ideSh.canExecute());
    }

    @Test
    public void dos2UnixConvertsListedExtensions() throws Exception {
        // Traced: "a\r\nb\rc\r\n" becomes "a\nb\rc\n", since only a CR directly before LF is
        // dropped. The nested .properties file shows that subfolders are searched, and readme.txt
        // stays unchanged because .txt is not on this direction's list.
        write("bin/ide.sh", "a\r\nb\rc\r\n");
        write("lib/deep/ide.properties", "k=v\r\n");
        write("bin/readme.txt", "t\r\n");
        util.DOS2Unix(ip);
        assertEquals("a\nb\rc\n", read("bin/ide.sh"));
        assertEquals("k=v\n", read("lib/deep/ide.properties"));
        assertEquals("t\r\n", read("bin/readme.txt"));
    }

    @Test
    public void unix2DOSConvertsListedExtensions() throws Exception {
        // Each direction has its own extension list: .txt is converted here though not by
        // DOS2Unix, while .sh is left alone.
        write("bin/ide.bat", "a\nb\n");
        write("lib/deep/notes.txt", "n\n");
        write("bin/ide.sh", "s\n");
        util.Unix2DOS(ip);
        assertEquals("a\r\nb\r\n", read("bin/ide.bat"));
        assertEquals("n\r\n", read("lib/deep/notes.txt"));
        assertEquals("s\n", read("bin/ide.sh"));
    }

    @Test
    public void copyFilesCopiesPerList() throws Exception {
        write("lib/ide.properties", "k=v\n");
        util.copyFiles(ip);
        assertEquals("k=v\n", read("bin/ide.properties"));
    }

    @Test
    public void copyFilesReportsAndSkipsMissingPaths() throws Exception {
        // Standard error is captured across two calls. The first has no source file; the second
        // has the source but no bin folder. Each call prints one println line, hence the line
        // separators.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            util.copyFiles(ip);
            write("lib/ide.properties", "k=v\n");
            new File(install, "bin").delete();
            util.copyFiles(ip);
        } finally {
            System.setErr(err);
        }
        String source = new File(install, "lib/ide.properties").getPath();
        String target = new File(install, "bin").getPath();
        assertEquals("Error: file " + source + " doesn't exists !" + System.lineSeparator()
                + "Error: directory " + target + " doesn't exists. Copy of " + source + " aborted !"
                + System.lineSeparator(), captured.toString());
        // The aborted copy does not recreate the missing target directory.
        assertFalse(new File(install, "bin").exists());
    }

    @Test
    public void renameMovesSourceToTarget() throws Exception {
        write("lib/old.txt", "o");
        ip.setVariable("REN_SOURCE", install + "/lib/old.txt");
        ip.setVariable("REN_TARGET", install + "/lib/new.txt");
        util.rename(ip);
        assertEquals("o", read("lib/new.txt"));
        assertFalse(new File(install, "lib/old.txt").exists());
    }

    @Test
    public void renameRefusesAnExistingTargetOrMissingSource() throws Exception {
        String source = install + "/lib/old.txt";
        String target = install + "/lib/new.txt";
        ip.setVariable("REN_SOURCE", source);
        ip.setVariable("REN_TARGET", target);
        try {
            util.rename(ip);
            fail();
        } catch (JBInstallException e) {
            assertEquals("Source file \"" + source + "\" doesn't exists. Rename aborted", e.getMessage());
        }
        write("lib/old.txt", "o");
        write("lib/new.txt", "n");
        try {
            util.rename(ip);
            fail();
        } catch (JBInstallException e) {
            assertEquals("Destination file \"" + target + "\" already exists", e.getMessage());
        }
        assertEquals("n", read("lib/new.txt"));
    }

    @Test
    public void findJVMSetsIsJdkOk() {
        util.findJVM(ip);
        assertEquals("true", ip.getVariable("IS_JDK_OK"));
        ip.setVariable("BUNDLED_VM", "no");
        util.findJVM(ip);
        assertEquals("false", ip.getVariable("IS_JDK_OK"));
        ip.setVariable("BUNDLED_VM", "true");
        util.findJVM(ip);
        assertEquals("true", ip.getVariable("IS_JDK_OK"));
    }

    @Test
    public void resetJDKPathLeavesTheJre() throws Exception {
        String jre = install + File.separator + "jdk" + File.separator + "jre";
        ip.setVariable("JAVA_HOME", jre);
        util.resetJDKPath(ip);
        assertEquals(jre, ip.getVariable("JAVA_HOME2"));
        write("jdk/bin/javac", "");
        util.resetJDKPath(ip);
        assertEquals(install + File.separator + "jdk", ip.getVariable("JAVA_HOME2"));
    }

    @Test
    public void findJBuilderGivesBackTheSavedFolder() {
        assertNull(util.findJBuilder(ip));
        util.saveJBuilderInstallInfo(install.getPath());
        assertEquals(install.getPath(), util.findJBuilder(ip));
        ip.setVariable("JBUILDER_HOME", "/elsewhere");
        assertEquals("/elsewhere", util.findJBuilder(ip));
    }

    @Test
    public void makeJDKConfigWritesTheJdkPaths() throws Exception {
        // jdk.config is written under JBUILDER_HOME/bin, with the java and tools.jar paths built
        // from JDK_DIR.
        ip.setVariable("JBUILDER_HOME", install.getPath());
        ip.setVariable("JDK_DIR", "/usr/jdk");
        util.makeJDKConfig(ip);
        assertEquals("# Set the path for the JDK\njavapath /usr/jdk/bin/java\n# Add the tools.jar\n"
                + "addpath /usr/jdk/lib/tools.jar\nvmparam -Xverify:none\n", read("bin/jdk.config"));
    }

    /**
     * Writes lib/jbuilder.jar holding only a manifest; a null version leaves out
     * Implementation-Version.
     */
    private void writeJar(String version) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (version != null) {
            manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        }
        new JarOutputStream(new FileOutputStream(new File(install, "lib/jbuilder.jar")), manifest).close();
    }

    @Test
    public void versionCheckComparesWithTheJarManifest() throws Exception {
        ip.setVariable("JBUILDER_HOME", install.getPath());
        writeJar("9.0.125.0");
        assertFalse(util.isInstalledJBuilderVersionOk(ip));
        ip.setVariable("JB_MIN_VERSION", "9.0.100.0");
        assertTrue(util.isInstalledJBuilderVersionOk(ip));
        ip.setVariable("JB_MIN_VERSION", "9.1.000.0");
        assertFalse(util.isInstalledJBuilderVersionOk(ip));
        writeJar(null);
        assertFalse(util.isInstalledJBuilderVersionOk(ip));
    }

    @Test
    public void unsupportedOSMessageQuotesTheName() {
        assertEquals("\"BeOS\" is not a supported Operating System.", new UnsupportedOSException("BeOS").getMessage());
    }
}
