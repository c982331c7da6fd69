/*
 * Keeps one instance running at a time by using a lock file's modification time as a heartbeat.
 * The constructor reads the path and timeout, exits with status 2 if the file was touched within
 * the timeout, then starts a thread on run() that creates the file if needed and refreshes its
 * time. A file older than the timeout counts as stale, so a crashed instance blocks startup for at
 * most one timeout.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public final class InstanceLock implements Runnable {
    private File lockFile;
    private boolean lockCreated;
    private String lockFilePath;
    private int timeoutMs;
    /**
     * Shared by all instances and cleared only by stop(); once it is false, run() no longer
     * recreates a missing file but still refreshes an existing one.
     */
    private static boolean running;
    private Thread thread;

    static {
        InstanceLock.running = true;
    }

    public InstanceLock(final ThreadGroup group) {
        this.lockCreated = false;
        final String s = "instance.lock-file";
        this.lockFilePath = UnitSlot.getConfigValue("instance.lock-file", null);
        try {
            final String s2 = "instance.lock-timeout";
            // The setting is in seconds, so "20" gives 20000 ms; a missing (null) or non-numeric
            // value makes parseInt throw NumberFormatException, which falls back to 20000.
            this.timeoutMs = Integer.parseInt(UnitSlot.getConfigValue("instance.lock-timeout", null)) * 1000;
        }
        catch (NumberFormatException ex) {
            System.err.println("Bad value for instance.lock-timeout, using default 20");
            this.timeoutMs = 20000;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        this.lockFile = new File(this.lockFilePath);
        // With 20000 ms, a file touched 5000 ms ago has lastModified > now - 20000, so startup
        // aborts; one touched 30000 ms ago is stale and is taken over by run().
        if (this.lockFile.exists() && this.lockFile.lastModified() > currentTimeMillis - this.timeoutMs) {
            System.err.println("Cannot start C-Gate. A second instance of C-Gate is already running. Exiting.");
            System.exit(2);
        }
        (this.thread = new Thread(group, this, "instance")).start();
    }

    private static void stop() {
        InstanceLock.running = false;
    }

    private void loadConfig() {
        final String s = "instance.lock-file";
        this.lockFilePath = UnitSlot.getConfigValue("instance.lock-file", null);
        try {
            final String s2 = "instance.lock-timeout";
            this.timeoutMs = Integer.parseInt(UnitSlot.getConfigValue("instance.lock-timeout", null)) * 1000;
        }
        catch (NumberFormatException ex) {
            System.err.println("Bad value for instance.lock-timeout, using default 20");
            this.timeoutMs = 20000;
        }
    }

    private void checkExistingInstance() {
        final long currentTimeMillis = System.currentTimeMillis();
        this.lockFile = new File(this.lockFilePath);
        if (this.lockFile.exists() && this.lockFile.lastModified() > currentTimeMillis - this.timeoutMs) {
            System.err.println("Cannot start C-Gate. A second instance of C-Gate is already running. Exiting.");
            System.exit(2);
        }
    }

    /**
     * Keeps the lock file's modification time fresh so that a second
     * instance sees this one as running.
     */
    @Override
    public final void run() {
        while (true) {
            if (!this.lockFile.exists() && InstanceLock.running) {
                try {
                    this.lockFile.createNewFile();
                    this.lockFile.deleteOnExit();
                    this.lockCreated = true;
                }
                catch (IOException ex) {
                    System.err.println("Unable to create instance lock file: " + ex.getMessage());
                }
            }
            if (this.lockFile.exists()) {
                // Covers a file this thread did not create, such as a stale one taken over at
                // startup; lockCreated ensures deleteOnExit is registered only once.
                if (!this.lockCreated) {
                    this.lockFile.deleteOnExit();
                    this.lockCreated = true;
                }
                this.lockFile.setLastModified(System.currentTimeMillis());
            }
            try {
                // Sleeping half the timeout refreshes the time at least twice per window, so a
                // live instance does not look stale to a newcomer.
                Thread.sleep(this.timeoutMs / 2);
            }
            catch (InterruptedException ex2) {
            }
        }
    }
}
