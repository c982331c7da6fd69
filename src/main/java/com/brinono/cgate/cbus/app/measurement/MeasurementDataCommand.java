/*
 * Handles "data <channel> <value> <multiplier> <units>". It resolves the channel address and
 * range-checks each number, then sends the measurement for every matched Channel through its
 * CBusMeasurementApplication. Each object gets its own response, either success or an error code.
 */
package com.brinono.cgate.cbus.app.measurement;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.cmd.Command.ArgException;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;
import unnamed.NetworkApplication;

class MeasurementDataCommand
  extends Command
{
  public MeasurementDataCommand()
  {
    accessController = new AccessLevel(3);
    this.description = "Channel Measurement Data produced by a Measurement Device";
  }

  /**
   * An ArgException from any argument step ends the command before anything is sent.
   */
  @Override
  protected final boolean execute(ClientSession renderer, StringTokenizer args, CommandOutput output)
  {
    int value;
    int multiplier;
    int units;
    String addrText;
    AddressMatches selection;
    try
    {
      addrText = nextToken(args);
      selection = findObject(addrText, output, "<channel>", renderer, true, "auto");
      // These bounds are the same ones sendChannelData enforces, so a value that passes here only
      // fails there for other reasons.
      value = requireIntegerRange(nextToken(args), output, "<value>", -32768, 32767);
      multiplier = requireIntegerRange(nextToken(args), output, "<multiplier>", -128, 127);
      units = requireIntegerRange(nextToken(args), output, "<units>", 0, 255);
      checkNoExtraArgs(args, output);
    } catch (Command.ArgException e) {
      return false;
    }

    // For each matched object the answer is: success; 405 for parameter or number errors; 408 for
    // other method failures; or 402 when the object is not a Channel of a measurement application.
    for (Enumeration e = selection.objects.elements(); e.hasMoreElements(); ) {
      ManagedObject obj = (ManagedObject)e.nextElement();

      if ((obj instanceof Channel)) {
        Channel channel = (Channel)obj;

        NetworkApplication app = channel.device.getApplication();
        if ((app instanceof CBusMeasurementApplication)) {
          CBusMeasurementApplication measurementApp = (CBusMeasurementApplication)app;
          try {
            measurementApp.sendChannelData(channel, value, multiplier, units, output.getInfo());
            reportSuccess(output);
          } catch (MethodParameterException e1) {
            output.queueResponse(405, new StringBuilder().append(addrText).append(" (").append(e1.getMessage()).append(")").toString());
          } catch (MethodException e2) {
            output.queueResponse(408, new StringBuilder().append(addrText).append(" (").append(e2.getMessage()).append(")").toString());
          } catch (NumberFormatException e3) {
            output.queueResponse(405, new StringBuilder().append(addrText).append(" (").append(e3.getMessage()).append(")").toString());
          }
        } else {
          output.queueResponse(402, addrText);
        }
      } else {
        output.queueResponse(402, addrText);
      }
    }
    // Returns false in every case; all results go out through output.
    return false;
  }
}
