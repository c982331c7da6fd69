package unnamed;

/**
 * A request to play or record a scene, queued to the scene's SceneManager by SceneCommand.
 */
public final class SceneEvent
{
    /** Kind of event that plays the scene: its groups are ramped to the stored levels. */
    static final int PLAY = 1;
    /** Kind of event that records the scene: the current levels of its groups are stored. */
    static final int RECORD = 2;

    final Scene scene;
    final int kind;
    final CommandSource source;

    public SceneEvent(Scene scene, int kind, CommandSource source)
    {
        this.scene = scene;
        this.kind = kind;
        this.source = source;
    }
}
