/*
 * Maps each command keyword to the handler object that runs it, in one static pass over the
 * registry. `registerAll` must run before any keyword can be dispatched. The pairs "get"/"show"
 * and "tree"/"report" are each registered with one shared instance, so both keywords of a pair run
 * the same object and share any state it keeps.
 */
package unnamed;

/**
 * Registers all of the standard commands with the command registry.
 */
public final class CommandRegistrar extends Marker
{
    /**
     * Makes one `register` call per keyword, each with a handler created here; only the two
     * aliased pairs below reuse an instance.
     */
    public static void registerAll() {

        CommandRegistry.register("ci", new CBusGetSetCommand());
        CommandRegistry.register("do", new DoCommand());
        CommandRegistry.register("getstate", new GetStateCommand());
        CommandRegistry.register("getstatus", new GetStatusCommand());
        CommandRegistry.register("id", new IdentifyCommand());
        CommandRegistry.register("new", new NewObjectCommand());
        CommandRegistry.register("off", new OffCommand());
        CommandRegistry.register("on", new OnCommand());
        CommandRegistry.register("ramp", new RampCommand2());
        CommandRegistry.register("terminateramp", new TerminateRampCommand());
        CommandRegistry.register("recall", new RecallCommand());
        CommandRegistry.register("send", new SendCommand());
        CommandRegistry.register("set", new SetCommand());

        // A single instance serves both "get" and "show", so the two keywords behave the same.
        GetCommand getCommand = new GetCommand();

        CommandRegistry.register("get", getCommand);
        CommandRegistry.register("show", getCommand);
        CommandRegistry.register("store", new RecallWriteCommand());

        // One instance is shared by "tree" and "report" in the same way as GET and SHOW.
        NetworkInfoCommand treeCommand = new NetworkInfoCommand();

        CommandRegistry.register("tree", treeCommand);
        CommandRegistry.register("report", treeCommand);

        CommandRegistry.register("scene", new SceneCommand());
        CommandRegistry.register("test_response", new TestResponseCommand());
        CommandRegistry.register("treexml", new NetworkXmlCommand());
        CommandRegistry.register("treexmldetail", new NetworkXmlStatusCommand());

    }
}
