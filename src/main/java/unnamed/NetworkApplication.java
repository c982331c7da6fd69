/*
 * Base for an application at an address on a network, giving subclasses defaults to override. By
 * default it is always ready and runnable, its lifecycle hooks are empty, it has no units or
 * channels, its status is empty, and it throws for methods and address forms. Incoming responses
 * go through processResponse, which asks handleResponse and logs any response left unhandled.
 * ApplicationRegistry builds subclasses reflectively through the four-argument constructor.
 */
package unnamed;

import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodNotFoundException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.StringTokenizer;

public class NetworkApplication extends CBusUnit2
{
   
   /**
    * name
    */
   
    private String displayName;

   /**
    * Address tag
    */
    
    private Address cachedTag;

    /**
     * name becomes getName2's value, and the event source is named from the address and network.
     */
    public NetworkApplication(Network2 nk, int address, String name, String displayName)
    {
        super(address, nk);
        this.name = name;

        eventSource.setNameFromId(address, nk, false);
    }

    /**
     * Built on first call and then reused. For example, network 254 with application 56 gives
     * "Network 254 Application 56"; later changes to those values are not reflected.
     */
    public final Address getTag()
    {
        if (cachedTag == null)
        {
            cachedTag = new Address("Network " + network.networkNumber + " Application " + address);
        }

        return cachedTag;
    }
    
    public boolean isReady()
    {
        return true;
    }
    
    public boolean isRunnable()
    {
        return true;
    }
    
    public void onStart()
    {}
    
    public void onStop()
    {}
    
    public void onReset()
    {}
    
    public UnitController setAddress(int value)
    {
        return null;
    }
    
    public Group2 findUnit(int address)
    {
        return null;
    }
    
    public Group2 findUnitByRange(int first, int last)
    {
        return null;
    }
    
    private static int getDefaultCount()
    {
        return 0;
    }
    
    public String getStatusText()
    {
        return "";
    }
    
    public int getStatus()
    {
        return 0;
    }
    
    public void invokeMethod(boolean seriousIntent, ResponseWriter statusWriter) throws MethodNotFoundException
    {
        throw new MethodNotFoundException("Not supported for this application");
    }
    
    public void invokeMethodWithArgs(StringTokenizer tokenizer, ResponseWriter statusWriter) throws MethodNotFoundException, MethodParameterException
    {
        throw new MethodNotFoundException("Not supported for this application");
    }
    
    public void onResponse(String payload, CommandSource source)
    {
    }
    
    /**
     * Always reports the response as consumed, even when no handler took it; such responses are
     * only logged, at level 4 with code 824.
     */
    final boolean processResponse(String response, int code, CommandSource[] sources)
    {
        if (!handleResponse(response, code, sources))
        {
            SysEvent.logEvent(4, 824, eventSource, "unknown cbus response: " + response);
        }

        return true;
    }
    
    /**
     * Subclasses return true for responses they recognise; false makes processResponse log the
     * response as unknown.
     */
    protected boolean handleResponse(String response, int code, CommandSource[] sources)
    {
        return false;
    }
    
    public int getChannelCount()
    {
        return 0;
    }
    
    private static boolean isLegacyMode()
    {
        return false;
    }
    
    public void applyAddress(String text, AddressMatches matches, boolean prefixMatch, String objectType) throws AddressParseException
    {
        throw new AddressParseException("Address not supported by application");
    }
    
    public void applyAddressRange(String first, String second, AddressMatches matches, boolean prefixMatch) throws AddressParseException
    {
        throw new AddressParseException("Address not supported by application");
    }
    
    public void applyAddressTokens(String first, String second, StringTokenizer tokenizer, AddressMatches matches, boolean prefixMatch) throws AddressParseException
    {
        throw new AddressParseException("Address not supported by application");
    }
    
    /**
     * True only when getApplication(false) returns this very instance; an application with no
     * network is never current.
     */
    public final boolean isCurrentApplication()
    {
        if (network != null)
        {
            return this == network.getApplication(false);
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public final String getName2()
    {
        return name;
    }
}
