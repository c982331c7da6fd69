package com.brinono.cgate.sys;

import java.io.File;

import ch.qos.logback.core.joran.spi.NoAutoStart;
import ch.qos.logback.core.rolling.RolloverFailure;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.helper.RenameUtil;
import ch.qos.logback.core.util.FileSize;

/**
 * Triggering policy of the event file (appender ROLLING in the logback configuration): rolls over
 * by date and by size like SizeAndTimeBasedFNATP, and also once at start-up when the active file
 * already holds text, so each run begins a fresh file. SysEvent sets the size limit from
 * event-file.split-size and reports it through getMaxFileSize. Like its base class it is started by
 * the rolling policy, not by the configurator.
 */
@NoAutoStart
public class SizeAndTimeBasedStartupRolloverFNATP<E> extends SizeAndTimeBasedFNATP<E> {
	/**
	 * Kept here only so getMaxFileSize can report the limit; it is null until a size is set.
	 */
	private FileSize limit;

	/**
	 * This is the form used for configuration text, where FileSize.valueOf parses it; for example
	 * "10MB" gives 10485760 bytes.
	 */
	public void setMaxFileSize(String size) {
		setMaxFileSize(FileSize.valueOf(size));
	}

	@Override
	public void setMaxFileSize(FileSize size) {
		limit = size;
		super.setMaxFileSize(size);
	}

	/**
	 * The size limit in bytes, or null when none was set.
	 */
	public String getMaxFileSize() {
		return limit == null ? null : Long.toString(limit.getSize());
	}

	/**
	 * Runs before the appender opens the active file. A non-empty active file is moved to the
	 * archive name that the next size rollover of its period would use (the period of its last
	 * change, the next free index); then the start is repeated so the index and the period follow
	 * the archive just made.
	 */
	@Override
	public void start() {
		super.start();
		// Without a started base or an active file name there is nothing to roll.
		if (!isStarted() || tbrp == null || tbrp.getParentsRawFileProperty() == null) {
			return;
		}
		String active = tbrp.getParentsRawFileProperty();
		// File.length is 0 for a missing file as well as an empty one, so neither is renamed.
		if (new File(active).length() > 0) {
			RenameUtil renamer = new RenameUtil();
			renamer.setContext(getContext());
			try {
				renamer.rename(active, getCurrentPeriodsFileNameWithoutCompressionSuffix());
			} catch (RolloverFailure e) {
				// On failure the active file is left in place and the second start is skipped.
				addWarn("Start-up rollover of " + active + " failed", e);
				return;
			}
			// Starting again recomputes the period and the next free index, so the next rollover
			// does not reuse the name just taken.
			super.start();
		}
	}
}
