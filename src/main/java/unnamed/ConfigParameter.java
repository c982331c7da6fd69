/*
 * Holds one named configuration setting: its current and default text values, a description, and
 * integer codes for scope, apply mode, change-tracking mode and lifecycle. The scope and
 * apply-mode codes are also indexes into fixed name tables, and the scope predicates test those
 * codes directly. A parameter enters a ConfigStore through create, which inserts it straight into
 * the store's map, or is duplicated with copy. checkLifecycle fills warning for deprecated or
 * obsolete settings and may reset the value, so it must run before logWarning, which reports only
 * a warning that is already set.
 */
package unnamed;

import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.config.ConfigUnknownParameterException;
import com.brinono.cgate.sys.SysEvent;

import java.util.HashMap;

public final class ConfigParameter {

    /**
     * The second argument seeds both defaultValue and value, so a new parameter starts at its
     * default; the integer arguments are stored as given, with no range check.
     */
    public ConfigParameter(String s, String s1, String s2, int i, int j, int k, int l) {
        name = null;
        value = null;
        defaultValue = null;
        description = null;
        scope = 0;
        // Both name tables are built again for every instance; the array position is the code, so
        // scope 2 reads as "project" and apply mode 3 as "immediate".
        scopeNames = (new String[]{"unknown", "global", "project", "network"});
        applyMode = 0;
        applyModeNames = (new String[]{"unknown", "restart", "closeopen", "immediate"});
        mode = 0;
        lifecycle = 0;
        warning = null;
        name = s;
        defaultValue = s1;
        value = s1;
        description = s2;
        scope = i;
        applyMode = j;
        mode = k;
        lifecycle = l;
    }

    public final String getDefaultValue() {
        String s = defaultValue;
        return s;
    }

    public final String getDescription() {
        String s = description;
        return s;
    }

    public final String getName() {
        String s = name;
        return s;
    }

    private int getScope() {
        int i = scope;
        return i;
    }

    public final String getValue() {
        String s = value;
        return s;
    }

    private void setDefaultValue(String s) {
        String s1 = defaultValue = s;
    }

    private void setDescription(String s) {
        String s1 = description = s;
    }

    private void setName(String s) {
        String s1 = name = s;
    }

    private void setScope(int i) {
        int j = scope = i;
    }

    public final void setValue(String s) {
        String s1 = value = s;
    }

    private int getApplyMode() {
        int i = applyMode;
        return i;
    }

    private void setApplyMode(int i) {
        int j = applyMode = i;
    }

    private int getMode() {
        int i = mode;
        return i;
    }

    private void setMode(int i) {
        int j = mode = i;
    }

    /**
     * Mode 1 is the only case that can report false; mode 0 and any other code always count as
     * modified.
     */
    public final boolean isModified() {
        ConfigParameter configparameter1 = this;
        switch (mode) {
            case 0:
                return true;

            case 1:
                // compares references: any value assigned after construction counts as changed
                ConfigParameter configparameter2 = this;
                String s = defaultValue;
                ConfigParameter configparameter3 = this;
                if (s != value) {
                    return true;
                } else {
                    return false;
                }

            default:
                return true;
        }
    }

    private boolean isGlobalOrProject() {
        if (scope != 1 && scope != 2) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isProjectOrNetwork() {
        if (scope != 2 && scope != 3) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isProject() {
        if (scope == 2) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isNetwork() {
        if (scope == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Arguments are reordered for the constructor: s1 becomes the description and s2 the default,
     * so create(store, "a", "text", "5", ...) yields default "5" and description "text". A null
     * name or store throws before anything is built.
     */
    public static void create(ConfigStore configstore, String s, String s1, String s2, int i, int j, int k, int l)
            throws ConfigException {
        if (s == null || configstore == null) {
            throw new ConfigException("Missing bundle or name");
        }
        ConfigParameter configparameter1 = new ConfigParameter(s, s2, s1, i, j, k, l);
        // getParameter is used as an existence probe: its unknown-parameter exception is the
        // success path, where the new object is put into the map under its name; returning
        // normally means the name is taken, so the code falls through to the throw.
        try {
            configstore.getParameter(s);
        } catch (ConfigUnknownParameterException configunknownparameterexception) {
            ConfigParameter configparameter2 = configparameter1;
            ConfigStore configstore1 = configstore;
            HashMap hashmap = configstore.parameters;
            hashmap.put(configparameter1.name, configparameter1);
            return;
        }
        throw new ConfigException((new StringBuilder(
                "Attempt to create already existing config parameter: ")).append(
                s).toString());
    }

    /**
     * Builds a new parameter from the same fields, then overwrites its value, because the
     * constructor would otherwise reset it to the default; warning is not carried over and starts
     * null.
     */
    public final ConfigParameter copy() {
        ConfigParameter configparameter1 = new ConfigParameter(name, defaultValue, description, scope, applyMode, mode, lifecycle);
        ConfigParameter configparameter2 = configparameter1;
        String s = value;
        ConfigParameter configparameter3 = configparameter1;
        configparameter1.value = s;
        return configparameter2;
    }

    /**
     * Indexes the name table directly, so an applyMode outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String getApplyModeName() {
        String s = applyModeNames[applyMode];
        return s;
    }

    /**
     * Uses the same direct indexing, so a scope outside 0 to 3 throws.
     */
    public final String getScopeName() {
        String s = scopeNames[scope];
        return s;
    }

    /**
     * Emits nothing until checkLifecycle, or a direct write to the public field, has set warning.
     */
    public final void logWarning() {
        if (warning != null) {
            SysEvent.logEvent(8, 938, null, (new StringBuilder("config warning: ")).append(warning).toString());
        }
    }

    /**
     * A null on either side counts as default, so only two non-null, unequal strings give false;
     * checkLifecycle repeats this test inline.
     */
    private boolean isDefaultValue() {
        if (defaultValue == null || value == null) {
            return true;
        } else {
            return defaultValue.equals(value);
        }
    }

    /**
     * Lifecycle 1 warns only when the value differs: default "10" and value "12" give "deprecated
     * option has non-default value: name=12". Lifecycle 2 always warns and forces value back to
     * the default. Other codes leave warning unchanged.
     */
    public final void checkLifecycle() {
        switch (lifecycle) {
            case 1:
                ConfigParameter configparameter1 = this;
                if ((defaultValue == null || value == null ? true : defaultValue.equals(value))) {
                    break;
                }
                warning = (new StringBuilder("deprecated option has non-default value: ")).append(name).append("=").append(value).toString();
                return;

            case 2:
                warning = (new StringBuilder("obsolete option will be ignored: ")).append(name).toString();
                String s = defaultValue;
                ConfigParameter configparameter2 = this;
                value = s;
                break;
        }
    }

    /**
     * Only lifecycle 2 yields true; unlisted codes keep the initial false.
     */
    public final Boolean isObsolete() {
        Boolean boolean1 = false;
        switch (lifecycle) {
            case 0:
                boolean1 = false;
                break;

            case 1:
                boolean1 = false;
                break;

            case 2:
                boolean1 = true;
                break;
        }
        return boolean1;
    }

    public String name;
    public String value;
    public String defaultValue;
    public String description;
    public int scope;
    private String scopeNames[];
    int applyMode;
    private String applyModeNames[];
    int mode;
    public int lifecycle;
    public String warning;
    private static int SCOPE_UNKNOWN = 0;
    private static int SCOPE_GLOBAL = 1;
    private static int SCOPE_PROJECT = 2;
    private static int SCOPE_NETWORK = 3;
    private static int APPLY_UNKNOWN = 0;
    private static int APPLY_RESTART = 1;
    private static int APPLY_CLOSEOPEN = 2;
    private static int APPLY_IMMEDIATE = 3;
    private static int MODE_DEFAULT = 0;
    private static int MODE_CHANGED = 1;
    private static int LIFECYCLE_NORMAL = 0;
    private static int LIFECYCLE_DEPRECATED = 1;
    private static int LIFECYCLE_OBSOLETE = 2;
}
