/*
 * Re-selects the serial port library from configuration and, when the library permits, shuts it
 * down so its port list is rebuilt; the checks run in a fixed order so each refusal names its own
 * reason.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

public final class PortRefreshCommand extends Command
{
  public PortRefreshCommand()
  {
    this.accessController = new AccessLevel(4);
    String str = "Refresh the known local serial ports";

    this.description = str;
    setHelpLines(new String[] { "syntax: PORT REFRESH", "Refresh the known local serial ports." });
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output)
  {
    // The command takes no arguments.
    if ((tokenizer != null) && (tokenizer.hasMoreTokens())) {
      output.queueResponse(400, null);
      return false;
    }
    // Re-reading the configuration first means a changed plugin id takes effect here.
    try {
      PortLibraryManager.getInstance().selectSupporter();
    } catch (Exception e) {
      output.queueResponse(408, "Error refreshing port library: " + e.getMessage());

      return false;
    }

    PortLibraryManager manager = PortLibraryManager.getInstance();
    if (manager.supporter == null)
    {
      output.queueResponse(408, "No active port library!  This is a SERIOUS problem.  Please report this to technical support.");

      return false;
    }

    manager = PortLibraryManager.getInstance();
    // A library reporting isAvailable updates its list itself, and one that is not enabled needs a
    // restart; both are refused with 408 before shutdown is reached.
    if (manager.supporter.isAvailable()) {
      output.queueResponse(408, "This command is not applicable.  The list of ports is automatically updated.");

      return false;
    }
    manager = PortLibraryManager.getInstance();
    if (!manager.supporter.isEnabled()) {
      output.queueResponse(408, "This command is not applicable.  The list of ports cannot be refreshed unless the software is restarted.");


      return false;
    }

    manager = PortLibraryManager.getInstance();
    // Reached only when a library is selected, does not report isAvailable and is enabled; success
    // is reported once shutdown returns.
    manager.supporter.shutdown();

    reportSuccess(output);
    return false;
  }
}
