// Stand-in of the server API's console sender: it has every permission and prints what it is told.
package org.bukkit.command;

import standin.StandInServer;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) { StandInServer.print("console: " + StandInServer.plain(message)); }

    @Override
    public boolean hasPermission(String permission) { return true; }

    @Override
    public boolean isOp() { return true; }

    @Override
    public String getName() { return "CONSOLE"; }
}
