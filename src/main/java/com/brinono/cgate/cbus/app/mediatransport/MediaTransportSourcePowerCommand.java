/*
 * Sets the power on or off state for one media link group on each media transport application
 * matched by name. Arguments are read in a fixed order: application, group, operation. Extra
 * tokens are then rejected before any object is visited. Each matched
 * CBusMediaTransportApplication gets a sourcePower call and a success report. Other objects and
 * failed calls each queue their own response instead of stopping the command.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;
import unnamed.AddressMatches;

class MediaTransportSourcePowerCommand extends Command
{
  public MediaTransportSourcePowerCommand() 
  {
    super();
    accessController = new AccessLevel(3);
    description = "The output unit in <Media Link Group> has its power on/off state set";
  }
  
  @Override
  protected final boolean execute(ClientSession paramCommandContext, StringTokenizer paramStringTokenizer, CommandOutput paramCommandOutput)
  {
    try
    {
      String applicationName = nextToken(paramStringTokenizer);
      AddressMatches localObjectList = requireObject(applicationName, paramCommandOutput, "<application>", paramCommandContext);
      int mediaLinkGroup = requireIntegerRange(nextToken(paramStringTokenizer), paramCommandOutput, "<media-link-group>", 0, 255);
      // Unlike the shuffle command, any operation from 0 to 255 is accepted here: 1 passes, while
      // 256 or -1 fails.
      int operation = requireIntegerRange(nextToken(paramStringTokenizer), paramCommandOutput, "<operation>", 0, 255);
      checkNoExtraArgs(paramStringTokenizer, paramCommandOutput);      
      Enumeration localEnumeration = localObjectList.objects.elements();
      while (localEnumeration.hasMoreElements())
      {
        ManagedObject localManagedObject = (ManagedObject)localEnumeration.nextElement();
        if ((localManagedObject instanceof CBusMediaTransportApplication))
        {
          CBusMediaTransportApplication localCBusMediaTransportApplication = (CBusMediaTransportApplication)localManagedObject;
	  try
	  {
	    // Success is reported once per application that accepted the call, so a name matching two
	    // applications can produce two success responses.
	    localCBusMediaTransportApplication.sourcePower(mediaLinkGroup, operation, paramCommandOutput.getInfo());
            reportSuccess(paramCommandOutput);
	  }
	  catch (MethodParameterException localMethodParameterException)
          {
            // The MethodParameterException clause comes before the MethodException clause. If the
            // first type extends the second, parameter errors still get 405 and not 408. The
            // response text is the application name followed by the message in brackets.
            paramCommandOutput.queueResponse(405, applicationName + " (" + localMethodParameterException.getMessage() + ")");
          }
	  catch (MethodException localMethodException)
          {
            paramCommandOutput.queueResponse(408, applicationName + " (" + localMethodException.getMessage() + ")");
          }
          catch (NumberFormatException localNumberFormatException)
          {
            paramCommandOutput.queueResponse(405, applicationName + " (" + localNumberFormatException.getMessage() + ")");
          }
        }
        else
	{
          // An object of another type does not abort the command: it gets its own 402 response and
          // the loop continues.
          paramCommandOutput.queueResponse(402, applicationName);
	}
      }
    }
    catch (Command.ArgException localArgException)
    {
      return false;
    }
    return false;
  }
}
