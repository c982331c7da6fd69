package unnamed;

import com.brinono.cgate.cbus.pp.PPException;

import java.util.StringTokenizer;

/**
 * Creates a new unit in the specified programming session, if the unit does not already exist.
 */
public final class CreateUnitCommand
extends BaseCommand
{
  /**
   * Constructor.
   */
  public CreateUnitCommand()
  {
    super();
  }

  /**
   * Executes the command.
   * @param context command context containing the information needed to execute the command
   * @param args string arguments to this command
   * @param output output object capable of responding to the command
   * @return always returns false
   */
  @Override
  protected final boolean execute(ClientSession context, StringTokenizer args, CommandOutput output)
  {
    // Session name, unit type and firmware revision are required, in that order, and any missing
    // one gives 400. The catalog number may stay null.
    if (args == null)
    {
      output.queueResponse(400, null);
      return false;
    }

    // read the session name
    String sessionName = null;
    if (args.hasMoreTokens())
      sessionName = args.nextToken();
    else
    {
      output.queueResponse(400, null);
      return false;
    }

    // read the unit type
    String unitType = null;
    if (args.hasMoreTokens())
      unitType = args.nextToken();
    else
    {
      output.queueResponse(400, null);
      return false;
    }

    // read the firmware revision
    String fwVersion = null;
    if (args.hasMoreTokens())
      fwVersion = args.nextToken();
    else
    {
      output.queueResponse(400, null);
      return false;
    }

    // read an optional catalog number
    String catalogNumber = null;
    if (args.hasMoreTokens())
      catalogNumber = args.nextToken();

    // see if it exists
    UnitMemory session = SessionRegistry.find(sessionName);
    if (session == null)
    {
      // An unknown session gives 408 and nothing is changed.
      output.queueResponse(408, "Programming session not found");
      return false;
    }

    // create
    try
    {
      // A session that already holds a unit spec is rejected with 408 before any field is changed.
      if (session.unitSpec != null)
        throw new PPException("Unit already exists, can not create new");

      // create the new unit
      LockManager.touchLock(session.unitAddress);
      session.firmwareVersion = fwVersion;
      session.unitType = unitType;
      session.catalogNumber = catalogNumber;

      try
      {
        session.unitSpec = ParamSetLoader.loadSpec(unitType, fwVersion);
        session.refresh();
        session.markEndFlags();
      }
      catch (PPException ex)
      {
        // unitSpec is reset so the session still reads as having no unit. The rethrow reaches the
        // outer 408 handler.
        session.unitSpec = null;
          throw new PPException(ex.getMessage());
      }

      reportSuccess(output);
    }
    catch (PPException ex)
    {
      output.queueResponse(408, ex.getMessage());
    }
    return false;
  }
}
