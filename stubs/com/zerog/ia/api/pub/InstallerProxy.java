package com.zerog.ia.api.pub;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the installer host's proxy class, which can't be had here. It keeps the installer
 * variables by name and substitutes them in text, with only the members that the helpers call.
 */
public class InstallerProxy {
    private static final Pattern VARIABLE = Pattern.compile("\\$(\\w+)\\$");

    private Hashtable variables = new Hashtable();

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    // An unset name gives null
    public Object getVariable(String name) {
        return variables.get(name);
    }

    // Replaces each $NAME$ with the value of NAME, or with "" when NAME is unset
    public String substitute(String text) {
        Matcher m = VARIABLE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            Object value = getVariable(m.group(1));
            m.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        m.appendTail(result);
        return result.toString();
    }

    // The installer log: standard output here
    public PrintStream getLogOutput() {
        return System.out;
    }
}
