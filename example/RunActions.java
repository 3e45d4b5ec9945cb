import com.zerog.ia.api.pub.InstallerProxy;
import com.borland.install.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Does the installer's part: sets the variables given as NAME=value on the stand-in proxy, then
 * runs the Util actions named on the command line, in order, printing what each returns.
 * For example: java -cp target/classes RunActions USER_INSTALL_DIR=/tmp/app chmodFromListFile
 */
public class RunActions {
    public static void main(String[] args) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        Util util = new Util();

        for (int i = 0; i < args.length; i++) {
            int eqPos = args[i].indexOf('=');
            if (eqPos != -1) {
                ip.setVariable(args[i].substring(0, eqPos), args[i].substring(eqPos + 1));
                continue;
            }
            Method action = Util.class.getMethod(args[i], new Class[] {InstallerProxy.class});
            try {
                System.out.println(args[i] + " returned: " + action.invoke(util, new Object[] {ip}));
            } catch (InvocationTargetException e) {
                System.out.println(args[i] + " failed: " + e.getCause());
            }
        }
    }
}
