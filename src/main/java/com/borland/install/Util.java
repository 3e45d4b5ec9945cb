package com.borland.install;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 * Install-time helpers driven by the installer proxy: OS detection, chmod, line ending conversion,
 * copying, renaming, and JDK and JBuilder lookups.
 */
public class Util {
   private String osName;
   private String osType;
   private String userName;
   private Properties sysprop = null;
   private InstallerProxy ip = null;
   private OSTextConverter converter = null;
   private Hashtable extensions;

   private static final String COPY_FILE_LIST        = "resources/copy.list";
   private static final String RENAME_SOURCE_VAR     = "$REN_SOURCE$";
   private static final String RENAME_TARGET_VAR     = "$REN_TARGET$";

   protected static final String MIN_JDK_VERSION     = "1.2";

   protected static final String JB_INSTALL_PROPERTIES  = "install.properties";
   protected static final String JB_INSTALL_DIR_KEY     = "jbuilder.dir";
   protected static final String CONFIG_FILE_HEADER     = "JBuilder configuration parameters";

   public Util() {
      sysprop = System.getProperties();
      collectOSInfo();
   }

   /**
    * os.name is lowercased. osType is taken only from the file and path separators, never from the
    * name.
    */
   private void collectOSInfo() {
      // First we ask for the operating system name
      osName = sysprop.getProperty("os.name").toLowerCase();

      // Obtain user name
      userName = sysprop.getProperty("user.name");

      // Then we check for real version on Windows
      String osRealName = sysprop.getProperty("os.name.real");
      // When os.name.real is set, it replaces the lowercased os.name exactly as given.
      if (osRealName != null) {
         osName = osRealName;
         System.out.println("OS real name : " + osName);
      }

      // Then we try to understand what kind of
      // operating system it is
      if (File.separatorChar == '/' && File.pathSeparatorChar == ':') {
         // we are on Unix
         osType = "unix";
      } else if (File.separatorChar == '\\') {
         // we are on Windows
         osType = "windows";
      } else if (File.separatorChar == ':' && File.pathSeparatorChar == ':') {
         // we are on Mac
         osType = "macintosh";
      } else {
         // we aren't even able to determine which OS type we are on
         osType = "unknown";
      }
   }

   public String getOSName() {
      return osName;
   }

   public String getOSType() {
      return osType;
   }

   /**
    * Reads resources/chmod.list, one "mode path" per line split at the first blank. Lines without
    * a blank are skipped. Stops at the first nonzero chmod result and returns it. Read errors and
    * chmod start errors are printed, and 0 is returned.
    */
   public int chmodFromListFile(InstallerProxy ip) {
      try {
         // The list is loaded as a class resource, relative to the com/borland/install package.
         BufferedReader listFile = new BufferedReader( new InputStreamReader(Util.class.getResourceAsStream("resources/chmod.list") ) );
         String fileName = "";
         String attribs = "";
         if (ip != null) ip.getLogOutput();

         while (listFile.ready()) {
            // Read one line from the list file
            String aLine = listFile.readLine();

            // Convert install variable to the real string
            if (ip != null) {
               // Install variables are substituted before splitting, so a path may contain blanks
               // but the mode may not.
               aLine = ip.substitute(aLine);
            }

            // Extract the file attributes
            int blankPos;
            if ((blankPos = aLine.indexOf(' ')) != -1) {
               attribs = aLine.substring(0,blankPos);
               fileName = aLine.substring(blankPos+1);

               System.out.println( format("Setting {0} for {1}", attribs, fileName) );

               int retval;
               if ((retval = chmod(fileName, attribs)) != 0) {
                  listFile.close();
                  return retval;
               }
            }
         }

         listFile.close();

      } catch (IOException ioe) {
         ioe.printStackTrace();
      } catch (JBInstallException jbie) {
         System.out.println("chModFromListFile: error setting file attributes !");
         jbie.printStackTrace();
      }

      return 0;
   }

   // method: chmod
   // Parameters: file = the name of the file you want to change permissions of
   //             mode = a Unix style mode, for example: +x -w u=rw go=-rwx etc...
   //
   // Function: Changes the permission mask of a file to a user defined mode
   // Return value: the exit value of chmod, or -1 if the file doesn't exist
   //               or the process was interrupted
   public int chmod(String file, String mode) throws JBInstallException {
      File targetFile = new File(file);

      // Check if the file specified actually exists
      // otherwise we can't change permission on it
      if (targetFile.exists()) {
         try {
            // Pass the file name as a single argument so paths with blanks work
            Process chmodProc = Runtime.getRuntime().exec(new String[] {"chmod", mode, file});
            // The wait must come first, because exitValue throws while the process is still
            // running.
            chmodProc.waitFor();
            return chmodProc.exitValue();
         } catch (InterruptedException e) {
         } catch (IOException ioe) {
            // Only a failure to start chmod is raised. A nonzero exit comes back as the return
            // value.
            throw new JBInstallException("Cannot start chmod process");
         }
      }

      return -1;
   }

   /**
    * The converter must be set before the scan, because textFileConvert reads both the ip and
    * converter fields.
    */
   public void DOS2Unix(InstallerProxy ip) {
      this.ip = ip;
      converter = new DOS2UnixConverter();
      textFileConvert();
   }

   public void Unix2DOS(InstallerProxy ip) {
      this.ip = ip;
      converter = new Unix2DOSConverter();
      textFileConvert();
   }

   /**
    * Loads the extension list for the current converter, one extension per line without the dot.
    * It then converts matching files under $USER_INSTALL_DIR$, or under user.dir when no proxy is
    * set. An IOException ends the run without a message.
    */
   public void textFileConvert() {
      extensions = new Hashtable();

      try {
         BufferedReader listFile = new BufferedReader( new InputStreamReader( Util.class.getResourceAsStream("resources/"+converter.getListFileName() ) ) );

         while (listFile.ready()) {
            // Read one line from the list file
            String aLine = listFile.readLine();
            // Put the extension on the hashtable
            extensions.put(aLine,"");
         }

         listFile.close();

         // Prepare the file object from which to start the conversion
         File rootDir;
         if (ip != null) {
            // Substitute the install var with the installation dir
            String rootDirName = ip.substitute("$USER_INSTALL_DIR$");
            // Stops with a message and converts nothing if the install directory variable has no
            // value.
            if (rootDirName == null) {
                System.out.println("Error: cannot find the installation dir");
                return;
            }
            rootDir = new File(rootDirName);
         } else {
            rootDir = new File( System.getProperties().getProperty("user.dir") );
         }

         // now start the recursive conversion
         textFileConvertDirScanner(rootDir);
      } catch (IOException e) {}
   }

   /**
    * Scans depth first. Only the text after the last dot is matched: for lib.tar.gz only gz is
    * tested, and a name with no dot is never converted. A matched entry is converted and never
    * entered as a directory.
    */
   private void textFileConvertDirScanner(File rootDir) {
      String[] files = rootDir.list();

      // Main loop scanning the directory
      for (int i=0; i<files.length; i++) {
         String extension;
         String fileName;
         File aFile;
         int extIndex;
         boolean processed = false;

         // Take the file name from the list of files in the
         // current directory
         fileName = files[i];

         // Search for the extension
         if ( (extIndex = fileName.lastIndexOf('.')) != -1 ) {
            // Extract extension
            extension = fileName.substring(extIndex+1);
            // Check if we should process this file
            if (extensions.get(extension) != null) {
               processed = true;
               converter.convert( new File(rootDir.toString() + File.separator + fileName));
            }
         }

         // Call again this function if it's a directory
         if (!processed) {
            aFile = new File(rootDir + File.separator + fileName);
            if (aFile.isDirectory()) {
               textFileConvertDirScanner(aFile);
            }
         }
      }
   }

   /**
    * Copies each file named in resources/copy.list into a target directory, keeping its name. Each
    * line is "source targetDir", split at the first blank; lines without a blank are skipped. A
    * missing source or target directory is reported and that line is skipped. An IOException ends
    * the whole run.
    */
   public void copyFiles(InstallerProxy ip) {
      try {
         this.ip = ip;
         BufferedReader listFile = new BufferedReader(new InputStreamReader( Util.class.getResourceAsStream(COPY_FILE_LIST)));
         String fileName = "";
         String dirName = "";

         while (listFile.ready()) {
            // Read one line from the list file
            String aLine = listFile.readLine();

            // Convert install variable to the real string
            if (ip != null) {
               // Substitution comes before splitting, so the source path must not contain blanks,
               // but the directory path may.
               aLine = ip.substitute(aLine);
            }

            // Extract the file name and the directory name
            int blankPos;
            if ((blankPos = aLine.indexOf(' ')) != -1) {
               fileName = aLine.substring(0,blankPos);
               dirName = aLine.substring(blankPos+1);
            } else continue;

            File origFile = new File(fileName);

            // Check if destination dir exists
            File targetDir  = new File(dirName);
            // For example, the line "/a/b.txt /c" copies to /c/b.txt.
            File targetFile = new File ( dirName + File.separator + origFile.getName()) ;

            if (!origFile.exists()) {
               System.err.println( format("Error: file {0} doesn''t exists !", fileName) );
               continue;
            }

            if (!targetDir.isDirectory()) {
               System.err.println( format("Error: directory {0} doesn''t exists. Copy of {1} aborted !", dirName, fileName)  );
               continue;
            }

            // Copy the file to specified directory
            byte[] buffer = new byte[(int)origFile.length()];
            FileInputStream inFile = new FileInputStream(origFile);
            try { inFile.read(buffer, 0, buffer.length); } finally { inFile.close(); }

            // An existing file with the same name in the target directory is overwritten.
            FileOutputStream outFile = new FileOutputStream(targetFile);
            try { outFile.write(buffer, 0, buffer.length); } finally { outFile.close(); }
         }
         listFile.close();
      } catch (IOException ioe) {
         System.err.println( "Error copying files: " + ioe.toString() );
      }
   }

   private void sop(String msg) {
      System.out.println(msg);
   }


   // Rename the file named by $REN_SOURCE$ to the name given by $REN_TARGET$,
   // e.g. from c:/oldDir/oldName.ext to c:/newDir/newName.ext
   public void rename(InstallerProxy ip) throws JBInstallException {
      // Both variables must be set in the installer. Paths may use / on any OS, since / is
      // converted below.
      String origFileName   = ip.substitute(RENAME_SOURCE_VAR);
      String targetFileName = ip.substitute(RENAME_TARGET_VAR);

      System.out.println("Rename : " + origFileName + " => " + targetFileName);

      File origFile;
      File targetFile;

      // Transform / chars into File.separator chars
      if (File.separatorChar != '/') {
         origFileName = origFileName.replace('/', File.separatorChar);
         targetFileName = targetFileName.replace('/', File.separatorChar);
      }

      origFile = new File(origFileName);
      targetFile = new File(targetFileName);

      // An existing target is refused before the source is checked, so a rename never replaces a
      // file.
      if (targetFile.exists()) {
         throw new JBInstallException( format("Destination file \"{0}\" already exists", targetFileName) );
      } else if (!origFile.exists()) {
         throw new JBInstallException( format("Source file \"{0}\" doesn''t exists. Rename aborted", origFileName) );
      } else if (!origFile.renameTo(targetFile)) {
            throw new JBInstallException( format("Cannot rename {0} to {1}", origFileName, targetFileName) );
      }
   }

   /**
    * Sets IS_JDK_OK. A non-empty $BUNDLED_VM$ decides on its own, and only "true" passes. When it
    * is empty, the running java.version is compared with MIN_JDK_VERSION.
    */
   public void findJVM(InstallerProxy ip) {
      sop("Entering findJVM...");

      // Just to be sure we test the environment
      sop("findJVM: testing evironment");

      // If the installer tells us whether it runs a bundled JVM in $BUNDLED_VM$
      String bundledJVM = ip.substitute("$BUNDLED_VM$");
      if (!bundledJVM.equals("")) {
         if (bundledJVM.equals("true")) {
            sop("findJVM: Running with a bundled JVM");
            ip.setVariable("IS_JDK_OK", "true");
            System.out.println("IS_JDK_OK set to: true");
         } else {
            ip.setVariable("IS_JDK_OK","false");
            System.out.println("IS_JDK_OK set to: false");
         }
      // Not bundled, we try to run the configuration ourselves
      } else {
         // A missing property defaults to 1.0.0, which fails the check below. The comparison is by
         // string, so "1.3.0" passes because '3' sorts after '2'.
         String jvmVersion = System.getProperties().getProperty("java.version", "1.0.0");
         sop("findJVM: JVM " + jvmVersion);

         // Compare the running version with the minimum one
         if (jvmVersion.compareTo(MIN_JDK_VERSION) >= 0) {
            ip.setVariable("IS_JDK_OK", "true");
            System.out.println("IS_JDK_OK set to: true");
            sop("findJVM: JVM is ok");
         } else {
            ip.setVariable("IS_JDK_OK","false");
            System.out.println("IS_JDK_OK set to: false");
            sop("findJVM: JVM is NOT ok");
         }
      }

      sop("Leaving findJVM...");
   }

   /**
    * Sets JAVA_HOME2. If $JAVA_HOME$ contains a separator followed by jre, and bin/javac exists
    * under the part before it, that part is used. Otherwise $JAVA_HOME$ is kept. For example,
    * /usr/jdk/jre becomes /usr/jdk if /usr/jdk/bin/javac exists.
    */
   public void resetJDKPath(InstallerProxy ip) {
      String oldJDKPath = ip.substitute("$JAVA_HOME$");
      String jdkPath = oldJDKPath;
      sop("Entering resetJDKPath...");

      System.out.println("resetJDKPath: oldJDKPath => " + oldJDKPath);
      // Correct the user path if it has been set on JRE
      int jrePos;
      // The cut is at the last occurrence and drops everything after it, so /usr/jdk/jre/lib also
      // gives /usr/jdk.
      if ( (jrePos = jdkPath.lastIndexOf(File.separator+"jre")) != -1) {
         System.out.println("resetJDKPath: JDK path points to JRE");
         String javacName;

         // Strip"\jre" from jdk path
         jdkPath = jdkPath.substring(0, jrePos);
         System.out.println("resetJDKPath: jdkPath => " + jdkPath);
         // Check if javac exists in JDK
         if (getOSType().equals("windows")) {
            javacName = "javac.exe";
         } else {
            javacName = "javac";
         }

         File javaCompiler = new File(jdkPath+File.separator+"bin"+File.separator+javacName);
         if ( javaCompiler.exists()) {
            // Ending here... javac is found
            ip.setVariable("JAVA_HOME2",jdkPath);
            System.out.println("JAVA_HOME2 set to: " + jdkPath);
            // The early return means the leaving message below is printed only on the fallback
            // path.
            return;
         } else {
            System.out.println("resetJDKPath: cannot find javac in JDK !");
         }
      }

      ip.setVariable("JAVA_HOME2",oldJDKPath);
      System.out.println("JAVA_HOME2 set to: " +oldJDKPath);

      sop("Leaving resetJDKPath...");
   }

   /**
    * root writes /etc/jbuilder/install.properties and other users write
    * ~/.jbuilder4/install.properties, the same paths and key that findJBuilder reads. If the
    * directory cannot be created, nothing is saved.
    */
   public void saveJBuilderInstallInfo(String jbuilderLocation) {
      File installCfgFile;

      sop("Saving JBuilder install info: " + jbuilderLocation);

      if (userName.equals("root")) {
         File etcJBuilder = new File("/etc/jbuilder");
         if (!etcJBuilder.exists()) {
            if (!etcJBuilder.mkdir()) return;
         }
         installCfgFile = new File(etcJBuilder.toString()+File.separator+JB_INSTALL_PROPERTIES);
      } else {
         File homeJBuilder = new File(sysprop.getProperty("user.home")+"/.jbuilder4");
         if (!homeJBuilder.exists()) {
            if (!homeJBuilder.mkdir()) return;
         }
         installCfgFile = new File(homeJBuilder + "/" + JB_INSTALL_PROPERTIES);
      }

      // Now open the file and write the config values
      try {
         Properties jbProps = new Properties();
         jbProps.put(JB_INSTALL_DIR_KEY, jbuilderLocation);

         FileOutputStream fos = new FileOutputStream(installCfgFile);
         jbProps.store(fos, CONFIG_FILE_HEADER);
         fos.close();
      } catch (IOException ioe) {
         ioe.printStackTrace();
      }
   }

   /**
    * Lookup order is the JBUILDER_HOME variable, then the saved install properties, then (for root
    * only) the first /opt entry whose name starts with jbuilder. Returns null if none of these
    * matches.
    */
   public String findJBuilder(InstallerProxy ip) {
      // First we try to get a JBUILDER_HOME
      String jbuilderHome = (String)ip.getVariable("JBUILDER_HOME");
      // IP variable has been set, we can return it immediately
      if (jbuilderHome != null) return jbuilderHome;

      // If root user, check first in /etc
      if (userName.equals("root")) {
         File etcInstallFile = new File("/etc/jbuilder" + "/" + JB_INSTALL_PROPERTIES);

         if (etcInstallFile.exists()) {
            try {
               Properties jbProps = new Properties();
               FileInputStream fis = new FileInputStream(etcInstallFile);

               // Load properties from file
               jbProps.load(fis);
               fis.close();
               // A properties file without the key gives null here, and the /opt search is not
               // reached.
               return jbProps.getProperty(JB_INSTALL_DIR_KEY);
            } catch (IOException ioe) {
               ioe.printStackTrace();
            }
         }

         // If also this way fails, we do a brute force search
         File optDir = new File("/opt");
         if (optDir.isDirectory()) {
            String[] fileList = optDir.list();

            // Main loop scanning the directory
            for (int i=0; i<fileList.length; i++) {
               if (fileList[i].startsWith("jbuilder")) {
                  // The entry's path is returned, e.g. /opt/jbuilder4.
                  return optDir + File.separator + fileList[i];
               }
            }
         }
      // Non root user search in user.home
      } else {
         String homeDir = sysprop.getProperty("user.home");
         File installFile = new File( homeDir+File.separator+".jbuilder4"+File.separator+JB_INSTALL_PROPERTIES );

         if (installFile.exists()) {
            try {
               FileInputStream instPropFile = new FileInputStream(installFile);
               Properties instProp = new Properties();

               instProp.load(instPropFile);
               instPropFile.close();
               return instProp.getProperty(JB_INSTALL_DIR_KEY);
            } catch (IOException ioe) {
               ioe.printStackTrace();
            }
         }
      }

      // No install dir found
      return null;
   }

   /**
    * Writes <JBUILDER_HOME>/bin/jdk.config, replacing any existing file. For example, JDK_DIR
    * /usr/jdk gives "javapath /usr/jdk/bin/java" and "addpath /usr/jdk/lib/tools.jar".
    */
   public void makeJDKConfig(InstallerProxy ip) {
      String sep = File.separator;
      // The executable name is chosen from the separators here, while the symcjit line below
      // depends on osType.
      boolean isWindows = (File.separatorChar == '\\' && File.pathSeparatorChar == ';');
      String jvmExecutable = (isWindows ? "java.exe" : "java");

      String jbuilderHome  = ip.substitute("$JBUILDER_HOME$");
      if (jbuilderHome == null) {
         System.err.println("Error: (makeJDKConfig) JBUILDER_HOME is null !");
         return;
      }

      String jdkDir        = ip.substitute("$JDK_DIR$");
      if (jdkDir == null) {
         System.err.println("Error: (makeJDKConfig) JDK_DIR is null !");
         return;
      }

      File jdkConfig       = new File (jbuilderHome+sep+"bin"+sep+"jdk.config");
      try {
         PrintWriter cfgFile = new PrintWriter( new FileWriter( jdkConfig ) );

         cfgFile.println("# Set the path for the JDK");
         cfgFile.println("javapath "  + jdkDir  +sep+"bin"+sep+jvmExecutable);
         cfgFile.println("# Add the tools.jar");
         cfgFile.println("addpath "   + jdkDir   +sep+"lib"+sep+"tools.jar");
         cfgFile.println("vmparam -Xverify:none");
         if (osType.equals("windows")) {
            cfgFile.println("vmparam -Djava.compiler=symcjit");
         }
         cfgFile.close();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Compares the first eight characters of $JB_MIN_VERSION$ with those of the jar manifest's
    * Implementation-Version, as strings. Both values must have at least eight characters, or
    * substring throws. An empty minimum, a missing version or an unreadable jar give false.
    */
   public boolean isInstalledJBuilderVersionOk(InstallerProxy ip) {
      String minVersion = ip.substitute("$JB_MIN_VERSION$");

      // We can't tell the min version if this isn't set
      if (minVersion.equals("")) {
         return false;
      }

      minVersion = minVersion.substring(0,8);

      try {
         String jbJarFileName = ip.substitute("$JBUILDER_HOME$")+"/lib/jbuilder.jar";
         System.out.println("jbCheckversion: "+jbJarFileName);
         
         JarFile jbJarFile = new JarFile(jbJarFileName);
         Attributes attrs = jbJarFile.getManifest().getMainAttributes();
         jbJarFile.close();
         String implVersionStr = attrs.getValue(Attributes.Name.IMPLEMENTATION_VERSION);

         
         if (implVersionStr == null) {
            System.out.println("JBuilder version check: no version information in the manifest");
            return false;
         }

         implVersionStr = implVersionStr.substring(0,8);
         
         if (implVersionStr.compareTo(minVersion) >=0) {
            return true;
         } else return false;
      } catch (IOException ioe) {
         ioe.printStackTrace();
         return false;
      }
   }

    /**
     * Arguments go through MessageFormat, so an apostrophe in fmtString is read as a quote
     * character.
     */
    String format(String fmtString, String arg) {
        return MessageFormat.format(fmtString, new String[] {arg});
    }

    String format(String fmtString, String arg1, String arg2) {
        return MessageFormat.format(fmtString, new String[] {arg1, arg2});
    }

}
