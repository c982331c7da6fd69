/*
 * Probes a port for a network connection through a throwaway project: it reads a port type and
 * address, creates and starts a temporary project, asks its network manager to create a network
 * for that port and calls probe, then stops and unloads the project. Each kind of failure maps to
 * its own response code.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusNetworkPortInUseException;
import com.brinono.cgate.cbus.core.CBusNetworkProbeFailedException;
import com.brinono.cgate.cbus.core.CBusNetworksException;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class PortProbeCommand extends Command
{
  public PortProbeCommand()
  {
    this.accessController = new AccessLevel(4);
    String str = "Probe a port for a C-Bus network connection";

    this.description = str;
    setHelpLines(new String[] { "syntax: PORT PROBE <type> <address>", "Probe a port to detect a C-Bus PC interface or CNI interface", " <type> the type of port to be probed", " <address> is the address of the port to be probed." });
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output)
  {
    // Both the type and the address tokens are required; a missing one reports failure, and
    // further tokens are ignored.
    String type = null;
    if ((tokenizer != null) && (tokenizer.hasMoreTokens()))
      type = tokenizer.nextToken();
    else {
      reportFailure(output);
      return false;
    }
    if ((tokenizer == null) || (!tokenizer.hasMoreTokens())) {
      reportFailure(output);
      return false;
    }

    String address = tokenizer.nextToken();
    Project project;
    try
    {
      project = ProjectManager.createTempProject("portprobe");

      project.start();
    }
    catch (ProjectException e) {
      output.queueResponse(408, "can not create temporary project");
      return false;
    }

    // A null project is handled as well as an exception, with the same 408 response.
    if (project == null) {
      output.queueResponse(408, "can not create temporary project");

      return false;
    }
    try
    {
      NetworkManager networks;
      if ((networks = project.networkManager) == null) {
        output.queueResponse(408, "no network controller for this project");

        return false;
      }

      Network2 network = null;
      try {
        network = networks.createNetwork(null, type, address, null);
      }
      catch (CBusNetworksException e) {
        output.queueResponse(408, e.getMessage());

        return false;
      }
      try
      {
        // probe returns the interface serial, reported with 230; port-in-use gives 431, no network
        // detected gives 432, and other network errors give 408.
        String pciSerial = network.probe();

        output.queueResponse(230, "Probe succeeded: C-Bus network detected (PCIserial=" + pciSerial + ")");
      }
      catch (CBusNetworkPortInUseException e) {
        output.queueResponse(431, "Probe failed: port in use: " + e.getMessage());


        return false;
      }
      catch (CBusNetworkProbeFailedException e) {
        output.queueResponse(432, "Probe failed: No C-Bus network detected: " + e.getMessage());


        return false;
      }
      catch (CBusNetworkException e) {
        output.queueResponse(408, e.getMessage());

        return false;
      }
    } finally {
      // the temporary project is always discarded
      try {
        // Runs on every path once the project has started, including early returns; cleanup errors
        // are ignored so they cannot replace the response already queued.
        ProjectManager.stopProject(project.projectName);
        ProjectManager.unloadProject(project.projectName);
      } catch (ProjectException e) {
      }
    }

    return false;
  }
}
