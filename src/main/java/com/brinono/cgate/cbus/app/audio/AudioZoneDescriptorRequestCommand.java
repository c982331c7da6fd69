/*
 * Handles a console command that sends a zone descriptor request to each audio application an
 * address matches. Arguments are read in order: the address, then a zone function, then a check
 * that nothing follows. Any argument error returns before anything is sent. Each matched object
 * then gets its own response, and the method returns false on every path.
 */
package com.brinono.cgate.cbus.app.audio;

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

class AudioZoneDescriptorRequestCommand extends AudioBaseCommand {
    public AudioZoneDescriptorRequestCommand() {
        this.accessController = new AccessLevel(3);
        this.description = "Send a Zone Descriptor Request command";
    }

    @Override
    protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output) {
        String token;
        AddressMatches list;
        AudioZoneFunction function;
        label51: {
            try {
                token = this.nextToken(tokenizer);
                // The token is kept as the prefix of every later response for this command.
                list = this.requireObject(token, output, "<application>", context);
                function = this.parseZoneFunction(tokenizer, output, "");
                this.checkNoExtraArgs(tokenizer, output);
                break label51;
            } catch (Command.ArgException e) {
                return false;
            }
        }

        Enumeration enumeration = list.objects.elements();

        while(true) {
            while(enumeration.hasMoreElements()) {
                ManagedObject object = (ManagedObject)enumeration.nextElement();
                // Matches that are not audio applications get code 402 with the token, and the
                // loop goes on to the next object.
                if (object instanceof CBusAudioApplication) {
                    CBusAudioApplication application = (CBusAudioApplication)object;

                    try {
                        application.requestZoneDescriptor(function, output.getInfo());
                        this.reportSuccess(output);
                    } catch (MethodParameterException e) {
                        // Parameter and number-format failures give 405 and other method failures
                        // give 408, each written as the token plus the message in parentheses,
                        // such as "x (bad)".
                        output.queueResponse(405, token + " (" + e.getMessage() + ")");
                    } catch (MethodException e) {
                        output.queueResponse(408, token + " (" + e.getMessage() + ")");
                    } catch (NumberFormatException e) {
                        output.queueResponse(405, token + " (" + e.getMessage() + ")");
                    }
                } else {
                    output.queueResponse(402, token);
                }
            }

            // Reached once the enumeration is exhausted, including when nothing matched.
            return false;
        }
    }
}
