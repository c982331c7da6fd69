/*
 * Sets the shuffle modifier of one media link group on each media transport application that
 * matches a given name. execute reads the application name, the group number and the operation, in
 * that order, and then checks for extra tokens. It then walks every matched object and calls
 * shuffle on each CBusMediaTransportApplication. Any other kind of object gets a 402 response. A
 * failure on one application becomes a 405 or 408 response that names it, and the loop goes on
 * with the next match.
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

class MediaTransportShuffleCommand extends Command
{
  public MediaTransportShuffleCommand() 
  {
    super();
    accessController = new AccessLevel(3);
    description = "Set the SHUFFLE modifier of the Media Link Group either ON or OFF";
  }
  
  @Override
  protected final boolean execute(ClientSession paramCommandContext, StringTokenizer paramStringTokenizer, CommandOutput paramCommandOutput)
  {
    try
    {
      String applicationName = nextToken(paramStringTokenizer);
      AddressMatches localObjectList = requireObject(applicationName, paramCommandOutput, "<application>", paramCommandContext);
      // The group must be 0 to 255, so a token such as 256 fails here before any application is
      // touched.
      int mediaLinkGroup = requireIntegerRange(nextToken(paramStringTokenizer), paramCommandOutput, "<media-link-group>", 0, 255);
      // Only 0 or 255 pass this check, so a value such as 1 is rejected even though it fits in a
      // byte.
      int operation = requireAllowedInteger(nextToken(paramStringTokenizer), paramCommandOutput, "<operation>", new Integer[]{Integer.valueOf(0), Integer.valueOf(255)}, true);
      // This runs after every argument is read and before the loop, so if it raises ArgException,
      // no application is called.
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
	    // Each match gets its own try block, so an error on one application is reported and the
	    // loop still reaches the next one.
	    localCBusMediaTransportApplication.shuffle(mediaLinkGroup, operation, paramCommandOutput.getInfo());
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
      // An argument error skips the loop entirely, so no application gets the call and no
      // per-application response is queued.
      return false;
    }
    return false;
  }
}
