package unnamed;

/**
 * A unit that shows widgets; it reports whether its widget data is ready.
 */
public interface WidgetHost
{
    /**
     * Gives readiness at the moment of the call.
     */
    public boolean isReady();
}
