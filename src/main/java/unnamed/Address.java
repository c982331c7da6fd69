/*
 * Each new command context takes the next number from a static counter, logs its formatted id and
 * text, then adds itself to the shared registry's list during construction.
 */
package unnamed;

import com.brinono.cgate.sys.SysEvent;

public final class Address {

	// Next id to hand out to a new command context
	private static int nextId = 1;

	/**
	 * Returns the current counter and advances it, so ids run 1, 2, 3 within a run.
	 */
	private static int allocateId() {
		int result = nextId;
		nextId++;
		return result;
	}

	public int id;
	public String text;
	public int attempts = 0;

	public Address(String text) {
		this.id = allocateId();
		this.text = text;

		// Log the new context and register it
		SysEvent.logEvent(SysEvent.LEVEL_SYS, SysEvent.CODE_DEBUG, null,
				"New Command Context: " + formatId() + " = " + text);
		CommandContextRegistry registry = CommandContextRegistry.getInstance();
		registry.contexts.add(this);
	}

	public final int getId() {
		return id;
	}

	public final void setText(String newText) {
		text = newText;
	}

	public final String getText() {
		return text;
	}

	public final String formatId() {
		// Zero-pads to three digits: id 7 gives "cc007", while 1234 gives "cc1234".
		return "cc" + String.format("%03d", id);
	}

	public final int getAttempts() {
		return attempts;
	}

	public final void incrementAttempts() {
		attempts++;
	}

}
