package com.brinono.cgate.sys;

import java.io.File;

import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.util.FileSize;

/**
 * Triggering policy of the event file (appender ROLLING in the logback configuration): rolls over
 * by date and by size like SizeAndTimeBasedFNATP, and also once at start-up when the active file
 * already holds text, so each run begins a fresh file. SysEvent sets the size limit from
 * event-file.split-size and reports it through getMaxFileSize.
 */
public class SizeAndTimeBasedStartupRolloverFNATP<E> extends SizeAndTimeBasedFNATP<E> {
	private FileSize limit;
	private boolean startupChecked = false;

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

	@Override
	public boolean isTriggeringEvent(File activeFile, E event) {
		if (!startupChecked) {
			startupChecked = true;
			if (limit != null && activeFile != null && activeFile.length() > 0) {
				// A one-byte limit makes the first event take the size path, which names the
				// archive with the next free index of the current period.
				super.setMaxFileSize(new FileSize(1));
				try {
					return super.isTriggeringEvent(activeFile, event);
				} finally {
					super.setMaxFileSize(limit);
				}
			}
		}
		return super.isTriggeringEvent(activeFile, event);
	}
}
