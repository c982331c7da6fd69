package unnamed;

import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

/**
 * The tag database plugin. The server creates it at start (when "use-tags" is on) and runs it on
 * its own thread, which puts the db... words into the command table and installs it as the name
 * resolver (tag names to addresses for the address resolver, addresses to tag names and OIDs for
 * output). Its static methods find the tag database that a session's command addresses.
 */
public final class TagDatabasePlugin implements Runnable, NameResolver
{
    /**
     * The source of the tag database events
     */
    private static ComponentRegistry eventSource = null;

    /**
     * Each new instance replaces the shared event source, so getEventSource returns the one made
     * by the latest plugin.
     */
    public TagDatabasePlugin()
    {
        ComponentRegistry source = new ComponentRegistry();
        source.setName("tag");
        eventSource = source;
    }

    /**
     * Registers the tag database commands; each one registers itself under its word.
     */
    @Override
    public void run()
    {
        // Installed before the commands so that name lookups already go through findDatabase when
        // the first db... command is registered.
        AddressResolver.addResolver(this);
        ComponentRegistry.setNameResolver(this);
        new DbGetCommand();
        new DbGetMetaCommand();
        new DbGetXmlCommand();
        new DbAddMethod();
        new DbAddSafeCommand();
        new DbCopyCommand();
        new DbCopySafeCommand();
        new DbDeleteCommand();
        new DbSetCommand();
        new DbSetSafeCommand();
        new DbValidateCommand();
        new DbLoadCommand();
        new DbCreateCommand();
        new DbCreateNetCommand();
        new DbNewCommand();
        new DbSaveCommand();
        new DbSetXmlCommand();
        new DbTagListCommand();
        new DbUpdateCommand();
        new DbVerifyCommand();
        new DbNetworkPathCommand();
        new DbRenameNetCommand();
        new DbRenameNetSafeCommand();
    }

    /**
     * Returns the tag name of the object at a full address ("//PROJECT/254/56/1"), or null.
     */
    @Override
    public String resolve(final String nameSpacedAddress)
    {
        // With no label, only an address of the form "//NAME/..." can find a project; any other
        // address gives null.
        TagDatabase database = findDatabase(null, nameSpacedAddress);
        return database == null ? null : database.getTagNameOf(nameSpacedAddress);
    }

    /**
     * Returns the object paths (relative to the project, e.g. "254/56/1") that a tag name or
     * "!OID" stands for in the project's tag database, or null.
     */
    @Override
    public String[] resolve(final String project, final String name)
    {
        TagDatabase database = findDatabase(project, name);
        return database == null ? null : database.getTagNames(name);
    }

    /**
     * Returns the OID of the object at a full address, or null.
     */
    @Override
    public String resolveAlias(final String nameSpacedAddress)
    {
        TagDatabase database = findDatabase(null, nameSpacedAddress);
        return database == null ? null : database.getOidOf(nameSpacedAddress);
    }

    /**
     * Returns the source of tag database events, or null before the plugin is created.
     */
    public static ComponentRegistry getEventSource()
    {
        return eventSource;
    }

    /**
     * Finds the tag database that an address refers to. An address of the form "//NAME/..." names
     * its project; any other address (or none) refers to the project of the session's label.
     *
     * @param label   the session's project label
     * @param address a tag address, or null
     * @return the tag database of that project, or null if the project is not loaded or has none
     */
    public static TagDatabase findDatabase(String label, String address)
    {
        String projectName = label;
        if (address != null && address.startsWith("//"))
        {
            // For "//PROJECT/254/56/1" the next slash is at 9, so the name is "PROJECT";
            // "//PROJECT" with no further slash uses the whole rest.
            int i = address.indexOf('/', 2);
            projectName = i < 0 ? address.substring(2) : address.substring(2, i);
        }
        // "//" alone or "///..." gives an empty name, which is treated the same as no project.
        if (projectName == null || projectName.length() == 0)
            return null;
        try
        {
            Project project = ProjectManager.getProject(projectName);
            return project == null ? null : project.database;
        }
        catch (ProjectException e)
        {
            return null;
        }
    }
}
