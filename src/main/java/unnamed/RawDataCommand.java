/*
 * Returns a run of a programming session's memory as a single RawData= line with code 316. The
 * session name, start address and byte count are read in that order, and the session is found
 * through SessionRegistry. Both numbers are parsed with ConfigTable.parseNumber, and
 * session.readHex produces the text. Missing arguments give 400, an unknown session or an
 * unparseable number gives 408, and readHex's exceptions map to 461, 460 or 408.
 */
package unnamed;

import com.brinono.cgate.cbus.pp.PPArrayIndexException;
import com.brinono.cgate.cbus.pp.PPBadParameterException;
import com.brinono.cgate.cbus.pp.PPException;

import java.util.StringTokenizer;

//Return raw memory data of a programming session.
//
public final class RawDataCommand extends BaseCommand {

    @Override
    protected final boolean execute(
        ClientSession context,
        StringTokenizer argTok,
        CommandOutput output) {

        if (argTok == null) {
            output.queueResponse(400, null);

            return false;
        }

        if (argTok.hasMoreTokens()) {
            String sessionName = argTok.nextToken();

            if (argTok.hasMoreTokens()) {
                String startAddress = argTok.nextToken();
                if (argTok.hasMoreTokens()) {
                    String byteCount = argTok.nextToken();
                    // The session is looked up before the numbers are parsed, so an unknown
                    // session is reported even when the numbers are also bad.
                    UnitMemory session
                        = SessionRegistry.find(sessionName);

                    if (session == null) {
                        output.queueResponse(408,
                            "Programming session not found");

                        return false;
                    }
                    int startAddr;
                    int rawCount;
                    try {
                        // Address and count are parsed with the same call. Any exception it throws
                        // is caught, and the message names which argument failed.
                        startAddr = ConfigTable.parseNumber(
                                        startAddress, 10, 0);
                    } catch (Exception pe) {
                        output.queueResponse(408,
                        "Invalid start address");

                        return false;
                    }
                    try {
                        rawCount = ConfigTable.parseNumber(
                                        byteCount, 10, 0);
                    } catch (Exception pe) {
                        output.queueResponse(408,
                        "Invalid byte count");

                        return false;
                    }
                    try {
                        // Checking the address and count against the session's memory is left to
                        // readHex, whose exceptions are mapped below.
                        String memData
                            = session.readHex(startAddr, rawCount);
                        output.queueResponse(316,
                            "RawData=" + memData);

                    } catch (PPArrayIndexException pe) {
                        output.queueResponse(461,
                            pe.getMessage());
                    } catch (PPBadParameterException pb) {
                        output.queueResponse(460,
                            pb.getMessage());
                    } catch (PPException e) {
                        output.queueResponse(408,
                            e.getMessage());
                    }

                    return false;
                } else {
                    output.queueResponse(400, null);

                    return false;
                }
            } else {
                output.queueResponse(400, null);

                return false;
            }
        } else {
            output.queueResponse(400, null);

            return false;
        }
    }

}
