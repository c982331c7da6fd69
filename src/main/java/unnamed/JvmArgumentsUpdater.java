package unnamed;

import com.brinono.cgate.CGateManager;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

/**
 * The Class used to get the JVM Argument.
 */
public final class JvmArgumentsUpdater extends ParameterHook {
    private CGateManager manager;

    public JvmArgumentsUpdater(CGateManager manager) {
        this.manager = manager;
    }

    /**
     * The JVM Arguments updater callback.
     *
     * @see ParameterHook#beforeRead()
     */

    @Override
    public final void beforeRead() {
        RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
        // Only the options passed to the JVM itself are included, not the program's arguments; the
        // list is formatted as "[a, b]".
        List<String> arguments = runtimeMxBean.getInputArguments();
        manager.javaArguments.value = arguments.toString();
    }
}
