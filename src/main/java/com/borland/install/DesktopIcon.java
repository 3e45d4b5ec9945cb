package com.borland.install;

/**
 * One application entry of a desktop menu: its name, the command it runs and its icon.
 */
public class DesktopIcon {
    protected String name;
    protected String command;
    protected String icon;

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String newCommand) {
        this.command = newCommand;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String newIcon) {
        this.icon = newIcon;
    }
}
