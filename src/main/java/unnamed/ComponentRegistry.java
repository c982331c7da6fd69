/*
 * Builds the textual address of an object from its own address element and, when one is set, from
 * the address of its owner's registry. The result is recomputed on every getter call rather than
 * cached. Three class-wide switches, read from configuration when the class loads, decide three
 * things: whether project prefixes are hidden, whether legacy display names are used for output,
 * and whether a shared NameResolver may turn addresses into tag names. The same resolution also
 * produces a short address with any leading project segment removed.
 */
package unnamed;

public final class ComponentRegistry
{

    private ManagedObject owner = null;
    private String addressText;
    private boolean fromSession;
    private String fullAddress;
    public String displayName;
    private String shortAddress;

    public int depth = DEFAULT_DEPTH;

    public ComponentRegistry()
    {
        // Takes the current static default, so setDefaultDepth only affects registries created
        // after it is called.
        depth = defaultDepth;
    }

    private final static int DEFAULT_DEPTH = 5;
    private static int defaultDepth = DEFAULT_DEPTH;
    private static boolean legacyAddressing = false;
    private static boolean tagNameOutput = false;
    private static boolean hideProjectNames = false;

    static
    {
        // Each switch is turned on only by the value yes, ignoring case; any other value,
        // including the default no, leaves it off.
        hideProjectNames = UnitSlot.getConfigValue("hide-project-names", "no").equalsIgnoreCase("yes");
        legacyAddressing = UnitSlot.getConfigValue("use-1.0-addressing", "no").equalsIgnoreCase("yes");
        tagNameOutput = UnitSlot.getConfigValue("tag-name-output", "no").equalsIgnoreCase("yes");
        // Legacy addressing forces project names to be hidden as well, whatever hide-project-names
        // says.
        hideProjectNames |= legacyAddressing;
    }

    public static boolean isLegacyAddressing()
    {
        return legacyAddressing;
    }

    public final void setName(final String addressIn)
    {
        this.setOwner(addressIn, null, false);
    }

    public final void setNameFromId(final int id, final ManagedObject owner, final boolean isPattern)
    {
        // The id becomes its decimal text, so 56 becomes "56"; setOwner then stores that same text
        // again.
        this.addressText = Integer.toString(id);
        this.setOwner(addressText, owner, isPattern);
    }

    public final void setOwner(final String address, final ManagedObject owner, final boolean isPatternElement)
    {
        this.addressText = address;
        this.fromSession = isPatternElement;
        this.owner = owner;
    }

    /**
     * Resolves the address.
     */
    private void resolveAddress()
    {
        // The owner's address comes from its registry's getAddress, which resolves that registry's
        // own owner in turn, so a change anywhere up the chain shows in the next call. For
        // example, an owner address "//P/254" with addressText "56" gives "//P/254/56". With
        // project names hidden, that owner part is dropped and the result is "56".
        if (owner != null)
        {
            final ManagedObject parent = owner;
            final ComponentRegistry addressElement = parent.eventSource;
            if (addressElement != null)
            {
                String ownerAddress = addressElement.getAddress();
                if (hideProjectNames && ownerAddress.startsWith("//"))
                {
                    ownerAddress = null;
                }
                // A pattern element under a non-pattern owner gets an extra "p" segment, so "254"
                // and "3" give "254/p/3". Its display name becomes "#", the owner's display name,
                // ".", then the address text.
                if (fromSession && !addressElement.fromSession)
                {
                    if (ownerAddress != null)
                    {
                        fullAddress = ownerAddress + '/' + "p" + '/' + addressText;
                    }
                    else
                    {
                        fullAddress = "p" + '/' + addressText;
                    }
                    {
                        displayName = '#' + addressElement.getDisplayName() + '.' + addressText;
                    }
                }
                else
                {
                    if (ownerAddress != null)
                    {
                        fullAddress = ownerAddress + '/' + addressText;
                    }
                    else
                    {
                        fullAddress = addressText;
                    }
                }
            }
            else
            {
                fullAddress = addressText;
            }
        }
        else
        {
            fullAddress = addressText;
        }

        String s = fullAddress;
        // Drops a leading "//project/" segment: for "//P/1/2" the search for "/" from index 2
        // finds index 3, leaving "1/2". indexOf from index 2 returns either -1 or at least 2, so
        // the test only separates found from not found. With no further slash, or with three
        // characters or fewer, the address is kept whole.
        if (s != null && s.startsWith("//"))
        {
            if (s.length() > 3)
            {
                int indexS2 = s.indexOf("/", 2);
                if (indexS2 >= 2)
                {
                    shortAddress = s.substring(indexS2 + 1, s.length());
                }
                else
                {
                    shortAddress = s;
                }
            }
            else
            {
                shortAddress = s;
            }
        }
        else
        {
            shortAddress = s;
        }
    }

    public final void setDisplayName(final String displayNameIn)
    {
        this.displayName = displayNameIn;
    }

    private String getDisplayName()
    {
        // Resolving first matters because resolveAddress sets displayName only on the pattern
        // branch; otherwise the field keeps whatever setDisplayName stored, possibly null.
        this.resolveAddress();
        return displayName;
    }

    public final String getAddress()
    {
        this.resolveAddress();
        return fullAddress;
    }

    private boolean isFromSession()
    {
        return fromSession;
    }

    public final String getOutputName()
    {
        this.resolveAddress();
        String resolved;
        // Priority order: first a non-empty tag name from the resolver when tag-name output is on,
        // then the display name in legacy mode, then the full address.
        if (tagNameOutput && nameResolver != null && (resolved = nameResolver.resolve(fullAddress)) != null && resolved.length() > 0)
        {
            return resolved;
        }
        else if (legacyAddressing && displayName != null)
        {
            return displayName;
        }
        else
        {
            return fullAddress;
        }
    }

    public final String getObjectId()
    {
        this.resolveAddress();
        if (nameResolver != null)
        {
            return nameResolver.resolveAlias(fullAddress);
        }
        return null;
    }

    private String getRawAddress()
    {
        this.resolveAddress();
        return fullAddress;
    }

    public final String getShortAddress()
    {
        this.resolveAddress();
        return shortAddress;
    }

    private void setDepth(final int depthNew)
    {
        this.depth = depthNew;
    }

    /**
     * Sets the default max depth in the naming scheme.
     *
     * @param depth the default max depth in the naming scheme
     */
    public static void setDefaultDepth(final int depth)
    {
        defaultDepth = depth;
    }

    public final int getDepth()
    {
        return (this.depth);
    }

    private boolean withinDepth(final int depth)
    {
        if (depth <= this.depth)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Shared by every registry, so installing one changes output names and object ids everywhere.
     */
    private static NameResolver nameResolver;

    public static void setNameResolver(final NameResolver nameResolverIn)
    {
        nameResolver = nameResolverIn;
    }

    private static String separator = "/";

    private static int fallbackDepth = 9;
    private static int pathDepth = 7;
    private static int typeDepth = 5;
    private static int classDepth = 3;
    private static int zeroDepth = 0;

    /**
     * Applies the same prefix rule as the short address in resolveAddress and returns the input
     * unchanged when no "//project/" segment is present.
     */
    private static String stripProjectPrefix(final String stringIn)
    {
        String s = stringIn;
        if (s != null && s.startsWith("//"))
        {
            if (s.length() > 3)
            {
                int indexS2 = s.indexOf("/", 2);
                if (indexS2 >= 2)
                {
                    s = s.substring(indexS2 + 1, s.length());
                }
            }
        }
        return s;
    }

    public static int getDefaultDepth()
    {
        return defaultDepth;
    }

}
