package unnamed;

/**
 * The name and state of a project loaded in the server, as PROJECT LIST shows it.
 */
public final class LoadedProject
{
    public String name;

    public String stateName;

    public LoadedProject(String name, String stateName)
    {
        this.name = name;
        this.stateName = stateName;
    }

    @Override
    public String toString()
    {
        // Produces the PROJECT LIST line, for example "project=NAME state=STATE".
        return "project=" + name + " state=" + stateName;
    }
}
