/*
 * Presets a raw-mode, immediate command with fixed text and no checksum.
 */
package unnamed;

public final class ResetCommand extends ReadCommand {

	public ResetCommand() {
		super(null);
        rawMode = true;
        immediate = true;
        command = "\r||";
        useChecksum = false;
	}

}
