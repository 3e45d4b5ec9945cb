/*
 * Exception whose message quotes the unsupported operating system name given to the constructor.
 */
package com.borland.install;

import java.text.MessageFormat;

public class UnsupportedOSException extends Exception {
	public UnsupportedOSException (String OSName) {
		super( MessageFormat.format("\"{0}\" is not a supported Operating System.", new String[] { OSName } ) );
	}
}
