/*
 * Keeps configuration parameters in a map keyed by parameter name, so a name has at most one entry
 * and a later put replaces an earlier one. Lookups, value reads, value writes and removal go
 * through getParameter, which throws for unknown names. addParameter stores a copy, while
 * putParameter stores the caller's object itself; the map is also public and written directly by
 * ConfigParameter.create.
 */
package unnamed;

import com.brinono.cgate.config.ConfigUnknownParameterException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public final class ConfigStore {
    private static final long serialVersionUID = -2214852804205107437L;

    public ConfigStore() {
        parameters = new HashMap();
    }

    public final ConfigParameter getParameter(String s)
            throws ConfigUnknownParameterException {
        ConfigParameter configparameter1;
        if ((configparameter1 = (ConfigParameter) parameters.get(s)) == null) {
            throw new ConfigUnknownParameterException((new StringBuilder(
                    "Unknown config parameter ")).append(s).toString());
        }
        return configparameter1;
    }

    public final String getValue(String s)
            throws ConfigUnknownParameterException {
        ConfigParameter configparameter1;
        String s1 = (configparameter1 = getParameter(s)).value;
        return s1;
    }

    /**
     * Writes the value directly, without comparing it to the current or default value, so setting
     * an identical string raises nothing.
     */
    public final void setValue(String s, String s1)
            throws ConfigUnknownParameterException {
        ConfigParameter configparameter1;
        if ((configparameter1 = getParameter(s)) == null) {
            throw new ConfigUnknownParameterException((new StringBuilder(
                    "Unknown config parameter ")).append(s).toString());
        } else {
            String s2 = s1;
            ConfigParameter configparameter2 = configparameter1;
            configparameter1.value = s1;
            return;
        }
    }

    /**
     * Rebuilds the parameter with its current value and stores the rebuilt object, replacing any
     * entry of the same name; the returned object is the stored one, not the argument.
     */
    public final ConfigParameter addParameter(ConfigParameter configparameter) {
        ConfigParameter configparameter1 = configparameter;
        ConfigParameter configparameter2 = new ConfigParameter(
                configparameter1.name, configparameter1.defaultValue,
                configparameter1.description, configparameter1.scope,
                configparameter1.applyMode, configparameter1.mode,
                configparameter1.lifecycle);
        ConfigParameter configparameter3;
        String s = (configparameter3 = configparameter1).value;
        ConfigParameter configparameter4 = configparameter2;
        configparameter2.value = s;
        configparameter2 = configparameter4;
        HashMap hashmap = parameters;
        ConfigParameter configparameter5 = configparameter4;
        hashmap.put(configparameter4.name, configparameter4);
        return configparameter4;
    }

    /**
     * Unknown names fail inside getParameter before the map is touched.
     */
    public final void removeParameter(String s)
            throws ConfigUnknownParameterException {
        ConfigParameter configparameter1;
        if ((configparameter1 = getParameter(s)) == null) {
            throw new ConfigUnknownParameterException((new StringBuilder(
                    "Unknown config parameter ")).append(s).toString());
        }
        parameters.remove(s);
    }

    private Iterator keyIterator() {
        Set set1;
        Iterator iterator1 = (set1 = parameters.keySet()).iterator();
        return iterator1;
    }

    /**
     * Copies the names into a TreeSet so iteration follows natural String order; for example "b",
     * "A", "a" come out as "A", "a", "b". The iterator runs over the copy, not over the map.
     */
    public final Iterator sortedNameIterator() {
        HashMap hashmap = parameters;
        java.util.Map map = hashmap;
        Set set1;
        TreeSet treeset1 = new TreeSet(set1 = hashmap.keySet());
        Iterator iterator1 = treeset1.iterator();
        return iterator1;
    }

    public final boolean hasParameter(String s) {
        boolean flag = parameters.containsKey(s);
        return flag;
    }

    /**
     * Unlike addParameter, no copy is made, so later changes to the passed object are seen through
     * the store.
     */
    protected final void putParameter(ConfigParameter configparameter) {
        ConfigParameter configparameter1 = configparameter;
        HashMap hashmap = parameters;
        hashmap.put(configparameter.name, configparameter);
    }

    public final void clearParameters() {
        parameters.clear();
    }

    public HashMap parameters;
}
