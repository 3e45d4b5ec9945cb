package com.borland.install;

/**
 * Raised by an install action that cannot be carried out; the message tells why.
 */
public class JBInstallException extends Exception {
    public JBInstallException(String msg) {
        super(msg);
    }
}
