/*
 * Collects UnitLink objects in two lists, a main list and an extra list, filled one link at a time
 * or by merging another group. getFirstLink returns the head of the main list, or null when that
 * list is empty.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkUnraveller;

import java.util.ArrayList;

public class LinkGroup
{
    public ArrayList links;
    public ArrayList extraLinks;
    public boolean   modified;
    private CBusNetworkUnraveller unraveller;

    public final UnitLink getFirstLink()
    {
        if(links.size() > 0)
            return((UnitLink)links.get(0));

        return(null);
    }

    private ArrayList getLinks()
    {
        return(links);
    }

    /**
     * Appends both of the other group's lists in order without removing duplicates; the other
     * group is left unchanged and modified is not set.
     */
    public final void merge(LinkGroup group)
    {
        links.addAll(group.links);
        extraLinks.addAll(group.extraLinks);
    }

    public final void addLink(UnitLink link)
    {
        links.add(link);
    }

    public final ArrayList getExtraLinks()
    {
        return(extraLinks);
    }

    public final void addExtraLink(UnitLink link)
    {
        extraLinks.add(link);
    }

    public LinkGroup(CBusNetworkUnraveller unraveller)
    {
        links = new ArrayList();
        extraLinks = new ArrayList();
        modified = false;
    }

    /**
     * Leaves both lists null, so addLink, merge and getFirstLink need an instance built with the
     * other constructor.
     */
    public LinkGroup()
    {
    }

    /**
     * Returns false for null or "" and true otherwise, so " " counts as not empty.
     */
    public static boolean isNotEmpty(String string)
    {
        boolean defined = true;

        if((string == null) || (string.length() <= 0))
            defined = false;

        return(defined);
    }

}
