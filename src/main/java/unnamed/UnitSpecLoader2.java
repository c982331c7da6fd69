package unnamed;

import com.brinono.cgate.cbus.pp.PPException;
import com.brinono.cgate.cbus.pp.unitspec.Param;
import com.brinono.cgate.cbus.pp.unitspec.Parameters;
import com.brinono.cgate.cbus.pp.unitspec.UnitSpecification;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A unit specification: the programmable parameters of one unit type, read from its file under
 * pp.spec-base-directory. The name is the file name as the unit catalogue gives it, extension
 * included. The specifications a file includes are read first, so that a parameter the file
 * itself defines replaces an included one of the same name.
 */
public final class UnitSpecLoader2
{
    /** Name of the specification file. */
    private final String specName;

    /** Param objects by name, in the order the files define them. */
    private final LinkedHashMap parameters = new LinkedHashMap();

    public UnitSpecLoader2(String specName)
    {
        this.specName = specName;
    }

    /**
     * Reads the specification file and the files it includes.
     *
     * @throws PPException if a file cannot be read or parsed, or includes itself
     */
    public void load() throws PPException
    {
        // Cleared first so a second load keeps nothing from the previous one.
        parameters.clear();
        read(specName, new HashSet());
    }

    /**
     * open holds the names on the current include chain. Meeting one of them again means a file
     * includes itself, directly or through others.
     */
    private void read(String name, HashSet open) throws PPException
    {
        if (!open.add(name))
        {
            throw new PPException("Unit specification " + name + " includes itself");
        }

        UnitSpecification spec;
        Reader in = ParamSetLoader.openSpecStream(name);
        try
        {
            spec = UnitSpecification.unmarshal(in);
        }
        catch (Exception e)
        {
            throw new PPException("Unable to parse unit specification " + name + ": " + e.getMessage());
        }
        finally
        {
            // Closed whether or not parsing succeeded. A failure to close is dropped so it cannot
            // hide the parse result.
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                // nothing more to read from it
            }
        }

        if (spec.getIncludes() != null)
        {
            String[] includes = spec.getIncludes().getInclude();
            // Includes are read before this file's own parameters, so a parameter defined here
            // replaces an included one of the same name.
            for (int i = 0; i < includes.length; i++)
            {
                read(includes[i].trim(), open);
            }
        }

        Parameters list = spec.getParameters();
        if (list != null)
        {
            Param[] params = list.getParam();
            for (int i = 0; i < params.length; i++)
            {
                if (params[i].getName() == null)
                {
                    throw new PPException("Parameter without a name in unit specification " + name);
                }
                // Only the first file to give the parameter a source keeps it.
                if (params[i].getSourceSpec() == null)
                {
                    params[i].setSourceSpec(name);
                }
                // Removing before putting moves a redefined parameter to the end of the order. A
                // put alone would keep the included one's position.
                parameters.remove(params[i].getName());
                parameters.put(params[i].getName(), params[i]);
            }
        }
        // Taken off the chain once read, so two branches that include the same file read it twice
        // without counting as a cycle.
        open.remove(name);
    }

    /**
     * @param name parameter name, optionally followed by an array index as in "name[2]"
     * @return the parameter, or null if the specification has none of that name
     */
    public Param getParameter(String name)
    {
        if (name == null)
        {
            return null;
        }
        int bracket = name.indexOf('[');
        // Only a bracket after at least one character strips the index, so "level[2]" looks up
        // "level". A name starting with "[" is looked up whole.
        if (bracket > 0)
        {
            name = name.substring(0, bracket);
        }
        return (Param) parameters.get(name.trim());
    }

    /** All parameters, in specification order. */
    public Iterator getParameterIterator()
    {
        return parameters.values().iterator();
    }

    /**
     * The parameters that carry at least one of the given tags (compared ignoring case); all of
     * them when the list is null or empty.
     */
    public Iterator getParametersByTag(ArrayList tags)
    {
        if (tags == null || tags.isEmpty())
        {
            return getParameterIterator();
        }
        List found = new ArrayList();
        for (Iterator i = parameters.values().iterator(); i.hasNext();)
        {
            Param p = (Param) i.next();
            String[] ptags = p.getTag();
            boolean match = false;
            // Both loops stop at the first match, so each parameter is added at most once.
            for (int j = 0; j < ptags.length && !match; j++)
            {
                for (Iterator t = tags.iterator(); t.hasNext() && !match;)
                {
                    // String.valueOf lets tags that are not strings compare by their text.
                    match = ptags[j].trim().equalsIgnoreCase(String.valueOf(t.next()).trim());
                }
            }
            if (match)
            {
                found.add(p);
            }
        }
        return found.iterator();
    }
}
