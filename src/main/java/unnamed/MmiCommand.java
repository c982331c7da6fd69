package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

/**
 * Reads MMI status from a network.
 */
public final class MmiCommand
{
  /**
   * Reference to the driving network.
   */
  private Network2 source;

  /**
   * Constructor.
   * @param source the source network
   */
  public MmiCommand(Network2 source)
  {
    this.source = source;
  }

  /**
   * Reads the MMI status.
   * @param r the address to read from
   * @return the MmiResponse object that contains the values requested, or null on failure
   */
  public final MmiResponse read(Address r)
  {
    // prepare the status request
    DeviceAddressDecoder dad = new DeviceAddressDecoder();
    dad.context = r;
    dad.setNetwork(source);
    dad.strict = false;
    dad.addAddress(255);
    dad.verbose = false;

    // decode the results
    try
    {
      dad.load();
    }
    catch (CBusCommandException ex)
    {
      return null;
    }

    // at least three lines are needed for a valid response
    MmiResponse response = new MmiResponse(this);
    boolean state = true;
    // Too few lines marks failure but does not stop decoding; the loop below still runs.
    if (dad.size() < 3)
      state = false;

    // decode each individual status
    for (int i=0;i<dad.size();i++)
      state &= decodeEntry(dad.get(i), response);
    if (!state)
      return null;

    // return the aggregated message
    return response;
  }

  /**
   * Decodes a single message, storing the MMI values into the response.
   */
  private boolean decodeEntry(SeekerReply m, MmiResponse response)
  {
    if (m == null)
      return false;

    String data = m.text;
    if (data == null)
      return false;

    if (data.length() < 10)
      return false;

    // Replies starting "86" or "06" carry an 8-character prefix, which is dropped before the
    // header digit is examined.
    if ((data.startsWith("86"))
        || (data.startsWith("06")))
      data = data.substring(8, data.length());

    int o;
    int size;
    int app;
    int start;
    try
    {
      // A C or D header byte XOR 0xC0 gives the size, with fields starting at offset 0; E or F
      // uses XOR 0xE0 and shifts the fields 2 characters. For example, "C5" gives size 5.
      if ((data.charAt(0) == 'C') || (data.charAt(0) == 'D'))
      {
        o = 0;
        size = CBusCommand.parseHexByte(data.substring(0, 2)) ^ 0xc0;
      }
      else if ((data.charAt(0) == 'E') || (data.charAt(0) == 'F'))
      {
        o = 2;
        size = CBusCommand.parseHexByte(data.substring(0, 2)) ^ 0xe0;
      }
      else
        return false;

      app = CBusCommand.parseHexByte(data.substring(o +2, o + 4));
      start = CBusCommand.parseHexByte(data.substring(o +4, o + 6));
    }
    catch (NumberFormatException ex)
    {
      return false;
    }
    // The checksum is checked on the whole message, not on the trimmed data.
    if (!m.verifyChecksum())
      return false;
    if (app != 255)
      return false;

    // each hex digit holds two 2-bit values
    int k = start;
    // Each hex byte yields four 2-bit values, low digit first. For example, "E4": '4' stores 0 and
    // 1 at k and k+1; 'E' stores 2 and 3 at k+2 and k+3.
    for (int i = o + 6; i < size * 2 + 2; i+=2)
    {
      int v = hexValue(data.charAt(i + 1));
      response.setValue(k, (v & 0x3));
      response.setValue(k + 1, (v & 0xc) >> 2);

      int w = hexValue(data.charAt(i));
      response.setValue(k + 2, (w & 0x3));
      response.setValue(k + 3, (w & 0xc) >> 2);
      k += 4;
    }
    return true;
  }

  /**
   * Converts a single hex character into the digit number it represents, as an integer.
   * @param c the character to convert
   * @return the decoded digit
   */
  private static int hexValue(char c)
  {
    int val;
    // Characters above '@' are taken as A-F, so 'B' gives 11; digits give 0-9.
    if (c > '@')
      val = (c + 10) - 'A';
    else
      val = c - '0';
    return val;
  }
}
