/*
 * Sends one packet of a track name for one media link group to each media transport application
 * matched by name. The command reads the application, group, name kind, packet count, packet index
 * and then the text, in that order. It checks that the text fits in 11 UTF-8 bytes before any
 * application is called. Each matched CBusMediaTransportApplication then gets a trackName call
 * with these values. Other objects get a 402 response, and failures from one application are
 * queued as 405 or 408 for that application.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;
import unnamed.AddressMatches;

class MediaTransportTrackNameCommand extends Command
{
  public MediaTransportTrackNameCommand() 
  {
    super();
    accessController = new AccessLevel(3);
    description = "The name, in characters, of the track being played (or to be played) by the output device in <Media Link Group>";
  }
  
  @Override
  protected final boolean execute(ClientSession paramCommandContext, StringTokenizer paramStringTokenizer, CommandOutput paramCommandOutput)
  {
    try
    {
      String applicationName = nextToken(paramStringTokenizer);
      AddressMatches localObjectList = requireObject(applicationName, paramCommandOutput, "<application>", paramCommandContext);
      int mediaLinkGroup = requireIntegerRange(nextToken(paramStringTokenizer), paramCommandOutput, "<media-link-group>", 0, 255);
      // Only 0, 1, 2, 5, 6 and 7 are allowed, so 3 or 4 is rejected even though they lie inside
      // that span.
      int whichName = requireAllowedInteger(nextToken(paramStringTokenizer), paramCommandOutput, "<which-name-identification>", new Integer[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7)}, true);
      // The total packet count and the packet index are each limited to 0 to 3 and are checked
      // separately from one another.
      int totalPackets = requireIntegerRange(nextToken(paramStringTokenizer), paramCommandOutput, "<total-packets>", 0, 3);
      int packetIndex = requireIntegerRange(nextToken(paramStringTokenizer), paramCommandOutput, "<packet-index>", 0, 3);
      // Everything left on the line becomes the text, so the text has to be the last argument and
      // may contain spaces.
      String text = readRemaining(paramStringTokenizer);
      try {
        // Length is counted in UTF-8 bytes, not characters. Eleven ASCII letters make 11 bytes and
        // pass, while six two-byte characters such as é make 12 bytes and fail.
        byte[] bytes = text.getBytes("UTF-8");
        if (bytes.length > 11) {
          reportErrorMessage(paramCommandOutput, "Text too long. A maximum of 11 bytes is supported.");
          // The command returns before the loop, so an over-long text reaches no application.
          return false;
        }
      }
      catch (UnsupportedEncodingException e)
      {
        // Every Java platform must support UTF-8, so this branch exists to handle the checked
        // exception, not a case expected to occur.
        reportErrorMessage(paramCommandOutput, "Unable to determine UTF-8 encoding to check text length.");
        return false;
      }
      // This check comes after the text has been taken, so any rejection it raises still happens
      // before any application is called.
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
	    // Every matching application receives the same packet fields and text. The text has
	    // already passed the length check.
	    localCBusMediaTransportApplication.trackName(mediaLinkGroup, whichName, totalPackets, packetIndex, text, paramCommandOutput.getInfo());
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
          // A matched object that is not a media transport application gets 402 with the
          // application name, and the loop continues.
          paramCommandOutput.queueResponse(402, applicationName);
	}
      }
    }
    catch (Command.ArgException localArgException)
    {
      // An argument error in any of the five reads ends the command here, before the text is read
      // or checked.
      return false;
    }
    return false;
  }
}
