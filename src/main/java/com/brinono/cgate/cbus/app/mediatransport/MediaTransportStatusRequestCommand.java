/*
 * Asks for the current status of one media link group on every media transport application that
 * matches a name. The command takes only the application name and a group number and rejects
 * anything further. For each matched CBusMediaTransportApplication it calls statusRequest and
 * reports success. Other objects get a 402 response. Errors thrown by one application are queued
 * as 405 or 408 for that application alone.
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

class MediaTransportStatusRequestCommand extends Command
{
  public MediaTransportStatusRequestCommand() 
  {
    super();
    accessController = new AccessLevel(3);
    description = "The unit issuing this command is requesting the current status of the output unit in <Media Link Group>";
  }
  
  @Override
  protected final boolean execute(ClientSession paramCommandContext, StringTokenizer paramStringTokenizer, CommandOutput paramCommandOutput)
  {
    try
    {
      String applicationName = nextToken(paramStringTokenizer);
      AddressMatches localObjectList = requireObject(applicationName, paramCommandOutput, "<application>", paramCommandContext);
      // Groups 0 to 255 are valid. For example, 300 is refused before any request is sent.
      int mediaLinkGroup = requireIntegerRange(nextToken(paramStringTokenizer), paramCommandOutput, "<media-link-group>", 0, 255);
      // No operation argument follows the group here, so a third token is extra and is checked
      // before the loop runs.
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
	    // The output's info object is passed through so that statusRequest can work with the same
	    // response channel the errors are queued on.
	    localCBusMediaTransportApplication.statusRequest(mediaLinkGroup, paramCommandOutput.getInfo());
            reportSuccess(paramCommandOutput);
	  }
	  catch (MethodParameterException localMethodParameterException)
          {
            paramCommandOutput.queueResponse(405, applicationName + " (" + localMethodParameterException.getMessage() + ")");
          }
	  catch (MethodException localMethodException)
          {
            paramCommandOutput.queueResponse(408, applicationName + " (" + localMethodException.getMessage() + ")");
          }
          catch (NumberFormatException localNumberFormatException)
          {
            // A NumberFormatException thrown while handling the request gets the same 405 code as
            // a parameter error.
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
      return false;
    }
    // The return value is false here as on the argument-error path. The outcome reaches the client
    // only through the queued responses.
    return false;
  }
}
