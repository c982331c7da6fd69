package unnamed;

/**
 * Starts the servers that run beside the plain command interface, after event logging is up. The
 * one such server in the program is the secure (SSL) command interface, CommandServer(true), which
 * registers as "seccmdint"; it runs when secure.enable is "yes". The plain command interface, the
 * event server and the change-port listeners are started by their own callers.
 */
public final class ServerLauncher
{
    public static void startAll()
    {
        // Only "yes", in any case, enables the secure ports.
        if (UnitSlot.getConfigValue("secure.enable", "yes").equalsIgnoreCase("yes"))
        {
            CommandServer secureCommandServer = new CommandServer(true);
            Thread thread = new Thread(secureCommandServer, "SecureCommandServer");
            thread.start();
        }
    }
}
