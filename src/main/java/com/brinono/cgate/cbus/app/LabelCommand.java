/*
 * Parses a LABEL command line into an object id, language, group, action selector, an optional
 * F0–F3 variant and one option form: TEXT, ICON, DYNAMIC, SET_LANGUAGE, or a numeric option with
 * hex bytes. Validated values stay in locals, and optionType chooses which
 * LabelSupportingApplication send method runs for each object the id resolves to. Objects of
 * another type get a 402 response, MethodParameterException gives 405 and MethodException gives
 * 408. execute returns false on every path, including after successful sends.
 */
package com.brinono.cgate.cbus.app;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.cmd.Command.ArgException;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;

/*
 * Send label for an application
 *
 */
@SuppressWarnings("unchecked")
public class LabelCommand extends Command {
    public LabelCommand() {
        description = "Send label information for this application";

        // The help text lists the optional <variant> token, which execute recognises as F0 to F3
        // right after <action-sel>.
        String[] helpLines = {
                "syntax: $app LABEL <object-id> <language> <group-number> <action-sel> <options>",
                " Send label information for this application",
                " <object-id> must resolve to a CBus Lighting, Enable or Trigger application.",
                " <language> is a language code in the range 0 through 255",
                " <group-number> is the group number in the range 0 through 255",
                " <action-sel> is the value of the action selector, or - if not required",
                " <variant> (optional) indicates the variant for this label. Use F0,F1,F2 or F3.",
                " <options> is one of the following:",
                "   TEXT <text-label>",
                "   ICON <icon-selector>",
                "   DYNAMIC <icon-selector> <icon-width> <icon-height> <vertical-offset> <dynamic-icon>",
                "   SET_LANGUAGE",
                "   <option> <hex-cmd-bytes>",
                " <text-label> is ascii text to the end of the line giving a label",
                " <icon-selector> is numeric in the range 0 through 65535",
                " <icon-width> is the width of the icon in pixels",
                " <icon-height> is the height of the icon in pixels",
                " <dynamic-icon> is a block of ASCII-encoded bytes represeting the icon"};
        setHelpLines(helpLines);
    }

    @Override
    protected final boolean execute(ClientSession src,StringTokenizer arg,CommandOutput res)
    {
        // Command options
        String optionString = null;
        int option = 0;
        // Holds one of the FLAG_ constants below; the switch further down dispatches on it.
        int optionType = 0;
        String textLabel = null;
        int iconLabel = 0;
        DynamicLabel dynamicLabel = null;
        String textLabelHex = null;
        // Stays -1 when the action selector is given as "-". Otherwise it holds 0..255.
        int action_selector = 0;
        int lang = 0;
        int group = 0;
        int variant = 0;
        int icon_width = 0;
        int icon_height = 0;
        int vertical_offset = 0;
        String appStr;
        AddressMatches appObj;

        // An ArgException from any parsing step is caught at the end of this block, and the
        // command ends with false before anything is sent.
        try {
            appStr = nextToken(arg);
            appObj = requireObject(appStr, res,
                    "<application>", src);

            lang = requireIntegerRange(nextToken(arg), res, "<language>", 0,
                    255);

            String nextTok;
            nextTok = nextToken(arg);
            group = requireIntegerRange(nextTok, res, "<group-number>", 0, 255);

            nextTok = nextToken(arg);
            String actionSel = requireString(nextTok, res, "<action-sel>");

            // The same token is parsed twice: first as a string to test for "-", then as an
            // integer in the range 0..255.
            if(actionSel.equals("-"))
                action_selector = -1;
            else
                action_selector = requireIntegerRange(nextTok, res, "<action-sel>", 0, 255);

            optionString = nextToken(arg);

            // Only a two-character token starting with F is read as a variant. "F2" gives variant
            // 2, while "F7" fails the 0..3 range check. After a variant, the option keyword is
            // read from the next token.
            if( optionString.startsWith("F") && optionString.length() == 2) {
                String variant_str = optionString.substring(1,2);
                variant = requireIntegerRange(variant_str, res,"<variant>",0,3);
                optionString = nextToken(arg);
            }

            if (optionString.equalsIgnoreCase("text")) {
                optionType = FLAG_TEXT;
                // With nothing after TEXT, the label becomes a single NUL character rather than an
                // empty string.
                if (!arg.hasMoreTokens()) {
                    // No text given: send a single NUL character
                    textLabel = "\0";
                } else
                    textLabel = readRemaining(arg);

                // The limit counts the Java characters returned by readRemaining, so "TEXT"
                // followed by 15 characters is rejected.
                if (textLabel.length() > 14) {
                    reportErrorMessage(res,"Text label too long. A maximum of 14 characters is supported.");
                    return false;
                }
            } else if (optionString.equalsIgnoreCase("icon")) {
                optionType = FLAG_ICON;
                // For ICON, the selector (0..65535) is later passed to sendLabelCommand in its
                // optionType slot.
                iconLabel = requireIntegerRange(nextToken(arg), res,
                        "<icon-selector>", 0, 0xffff);
            } else if (optionString.equalsIgnoreCase("dynamic")) {
                optionType = FLAG_DYNAMIC;
                iconLabel = requireIntegerRange(nextToken(arg), res,
                        "<icon-selector>", 0, 0xffff);
                // These ranges allow widths and heights up to 255. The checks inside the try below
                // narrow width to 1..240 and height to 1..60.
                icon_width = requireIntegerRange(nextToken(arg), res,
                        "<icon-width>", 1, 0xff);
                icon_height = requireIntegerRange(nextToken(arg), res,
                        "<icon-height>", 1, 0xff);
                vertical_offset = requireIntegerRange(nextToken(arg), res,
                        "<vertical-offset>", 0, 0xff);
                String dynLabel = requireString(nextToken(arg), res, "<dynamic-icon>");
                try {
                    dynamicLabel = new DynamicLabel();
                    // Rejects dynamic icon data shorter than two hex characters, because each byte
                    // needs two characters.
                    if (dynLabel == null | dynLabel.length() < 2)
                        throw new NumberFormatException("missing label");
                    if (icon_width <= 0 || icon_width > 240)
                        throw new NumberFormatException("invalid icon width");
                    if (icon_height <= 0 || icon_height > 60)
                        throw new NumberFormatException("invalid icon height");
                    dynamicLabel.width = icon_width;
                    dynamicLabel.height = icon_height;

                    // calculate length (in bytes) as width * height / 8 (bits per byte)
                    int len = icon_width * icon_height;
                    len /= 8; // per byte
                    // Rounds the bit count up to whole bytes. Then 140 doubles it for two hex
                    // characters per byte. For example, width 10 and height 5 give 50 bits, 50/8 =
                    // 6, 48 < 50 so the count becomes 7 bytes, and the expected string length is
                    // 14 characters.
                    if ((len * 8) < (icon_width * icon_height))
                        len++;
                    len <<= 1; // per byte (2 chars)
                    if (dynLabel.length() != len)
                        throw new NumberFormatException("label size does not match icon height/width");

                    // Each pair of hex characters becomes one pixel byte. Non-hex text makes
                    // parseInt throw NumberFormatException, which the catch below reports as "bad
                    // format for dynamic icon".
                    for (int idx = 0; idx < dynLabel.length() / 2; idx++) {
                        // Convert hex char array as bytes
                        dynamicLabel.pixels[idx] = Integer.parseInt(dynLabel.substring(idx << 1, (idx << 1) + 2), 16);
                    }
                    // The raw hex string is also kept, because sendDynamicLabel sends the text in
                    // blocks rather than the parsed pixels.
                    dynamicLabel.label = dynLabel;
                } catch (NumberFormatException nfe) {
                    reportErrorMessage(res,"bad format for dynamic icon: " + nfe.getMessage());
                    return false;
                }
            } else if (optionString.equalsIgnoreCase("set_language")) {
                optionType = FLAG_SET_LANGUAGE;
            } else {
                // Numeric option, optionally followed by hex command bytes
                optionType = FLAG_TEXT_HEX;
                // Any keyword not matched above must be a number from 0 to 255. A word such as
                // "foo" therefore fails here as a bad <options> value.
                option = requireIntegerRange(optionString, res, "<options>", 0, 255);
                if (arg.hasMoreTokens()) {
                    // Only the single next token is taken as hex bytes. At 28 characters, that is
                    // 14 bytes.
                    textLabelHex = arg.nextToken();
                    if (textLabelHex.length() > 28) {
                        reportErrorMessage(res, "Hex bytes label too long. A maximum of 14 characters is supported.");
                        return false;
                    }
                }
            }

        } catch (ArgException ex) {
            return false;
        }

        // The object id can match several objects. Each one gets its own send attempt and its own
        // response line.
        Enumeration targets = appObj.objects.elements();
        while (targets.hasMoreElements()) {
            ManagedObject targetObj = (ManagedObject) targets.nextElement();
            // Objects that are not a LabelSupportingApplication are skipped with a 402 response
            // below, and the loop carries on.
            if (targetObj instanceof LabelSupportingApplication) {
                LabelSupportingApplication target = (LabelSupportingApplication) targetObj;
                try {
                    switch(optionType) {
                        case FLAG_TEXT:
                            target.sendAsciiLabel(lang, group, action_selector, variant, textLabel, res.getInfo());
                            break;
                        case FLAG_ICON:
                            target.sendLabelCommand(lang, group, action_selector, variant, iconLabel, res.getInfo());
                            break;
                        case FLAG_DYNAMIC:
                            // iconLabel fills the optionType parameter of sendDynamicLabel.
                            target.sendDynamicLabel(lang, group, action_selector, variant,
                                    dynamicLabel, iconLabel,
                                    icon_width, icon_height,
                                    vertical_offset, res.getInfo());
                            break;
                        case FLAG_SET_LANGUAGE:
                            // SET_LANGUAGE sends a reset that carries no variant and no label
                            // data.
                            target.sendLabelReset(lang, group, action_selector, res.getInfo());
                            break;
                        case FLAG_TEXT_HEX:
                            target.sendLabelText(lang, group, action_selector, variant, option, textLabelHex, res.getInfo());
                            break;
                        default:
                            reportErrorMessage(res, "bad option");
                            return false;
                    }

                    // Success is reported separately for each target whose send method returned
                    // normally.
                    reportSuccess(res);
                } catch (MethodParameterException ex2) {
                    // A failure on one target is queued as a response and does not stop the loop
                    // over the remaining targets.
                    res.queueResponse(405, appStr
                            + " (" + ex2.getMessage() + ")");
                } catch (MethodException ex3) {
                    res.queueResponse(408, appStr
                            + " (" + ex3.getMessage() + ")");
                }

            } else {
                res.queueResponse(402, appStr);
            }
        }
        // Results reach the caller only through the responses queued on res.
        return false;
    }

    /**
     * Internal codes for the parsed option form. They select the branch of the dispatch switch.
     */
    private static final int FLAG_TEXT = 1;
    private static final int FLAG_ICON = 2;
    private static final int FLAG_DYNAMIC = 3;
    private static final int FLAG_SET_LANGUAGE = 4;
    private static final int FLAG_TEXT_HEX = 5;
}
