/*
 * Reports the number of tracks available on one media link group to every media transport
 * application matched by name. The command reads the application, the group and a track count,
 * rejects extra tokens, and then calls totalTracks on each matched CBusMediaTransportApplication.
 * Every other object gets a 402 response. An exception from one application is queued as 405 or
 * 408 for that application, and the loop goes on.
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

class MediaTransportTotalTracksCommand extends Command
{
  public MediaTransportTotalTracksCommand() 
  {
    super();
    accessController = new AccessLevel(3);
    description = "The output unit on the Media Link Group is describing how many tracks are available in the current Category and Selection";
  }
  
  @Override
  protected final boolean execute(ClientSession paramCommandContext, StringTokenizer paramStringTokenizer, CommandOutput paramCommandOutput)
  {
    try
    {
      String applicationName = nextToken(paramStringTokenizer);
      AddressMatches localObjectList = requireObject(applicationName, paramCommandOutput, "<application>", paramCommandContext);
      int mediaLinkGroup = requireIntegerRange(nextToken(paramStringTokenizer), paramCommandOutput, "<media-link-group>", 0, 255);
      // The upper bound 0x7FFFFFFF is Integer.MAX_VALUE, so in effect only negative counts are
      // refused. For example, 0 and 2147483647 pass and -1 fails.
      int tracks = requireIntegerRange(nextToken(paramStringTokenizer), paramCommandOutput, "<tracks>", 0, 0x7FFFFFFF);
      // This check follows all three reads. A fourth token is therefore rejected before any
      // application gets a count.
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
	    // The same group and track count are passed to every matching application.
	    localCBusMediaTransportApplication.totalTracks(mediaLinkGroup, tracks, paramCommandOutput.getInfo());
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
            // A NumberFormatException raised by totalTracks is reported as 405 together with its
            // message.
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
    return false;
  }
}
