/*
 * Thread that deletes the configured instance lock file after calling SysEvent.getProperties();
 * any exception, including a null path in new File, is swallowed.
 */
package unnamed;

import com.brinono.cgate.sys.SysEvent;

import java.io.File;

public final class InstanceLockCleaner extends Thread implements Runnable
{
    @Override
    public final void run() {
        SysEvent.getProperties();
        try {
            final String s = "instance.lock-file";
            final String configValue = UnitSlot.getConfigValue("instance.lock-file", null);
            final File f = new File(configValue);
            f.delete();
        }
        catch (Exception ex) {}
    }
}
