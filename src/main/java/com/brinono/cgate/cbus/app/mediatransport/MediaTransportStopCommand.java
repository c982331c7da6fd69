/*
 * Tells the output on one media link group to stop, for each media transport application matched
 * by name. After the name and the group number are read and no extra tokens are confirmed, every
 * matched CBusMediaTransportApplication gets a stop call followed by a success report. Objects of
 * other types get a 402 response. Exceptions from one application are queued as 405 or 408 with
 * its name and do not end the loop.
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

class MediaTransportStopCommand extends Command
{
  public MediaTransportStopCommand() 
  {
    super();
    accessController = new AccessLevel(3);
    description = "The output unit on the Media Link Group is to stop playing the Active Track";
  }
  
  @Override
  protected final boolean execute(ClientSession paramCommandContext, StringTokenizer paramStringTokenizer, CommandOutput paramCommandOutput)
  {
    try
    {
      String applicationName = nextToken(paramStringTokenizer);
      AddressMatches localObjectList = requireObject(applicationName, paramCommandOutput, "<application>", paramCommandContext);
      // The group must be 0 to 255. A value outside that range fails before any stop is sent.
      int mediaLinkGroup = requireIntegerRange(nextToken(paramStringTokenizer), paramCommandOutput, "<media-link-group>", 0, 255);
      // If extra tokens make this raise ArgException, no application is told to stop.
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
	    // Each application is stopped independently, so if one throws, the applications already
	    // handled stay stopped and the later ones are still tried.
	    localCBusMediaTransportApplication.stop(mediaLinkGroup, paramCommandOutput.getInfo());
            reportSuccess(paramCommandOutput);
	  }
	  catch (MethodParameterException localMethodParameterException)
          {
            paramCommandOutput.queueResponse(405, applicationName + " (" + localMethodParameterException.getMessage() + ")");
          }
	  catch (MethodException localMethodException)
          {
            // 408 is used for MethodException failures that were not caught as
            // MethodParameterException by the clause above.
            paramCommandOutput.queueResponse(408, applicationName + " (" + localMethodException.getMessage() + ")");
          }
          catch (NumberFormatException localNumberFormatException)
          {
            paramCommandOutput.queueResponse(405, applicationName + " (" + localNumberFormatException.getMessage() + ")");
          }
        }
        else
	{
          paramCommandOutput.queueResponse(402, applicationName);
	}
      }
    }
    catch (Command.ArgException localArgException)
    {
      // An argument error leaves the loop unrun, so no stop reaches any application.
      return false;
    }
    return false;
  }
}
