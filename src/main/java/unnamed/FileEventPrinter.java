package unnamed;

import com.brinono.cgate.sys.SysEvent;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes system events to a log file through an EventTrace listener.
 */
public final class FileEventPrinter extends CBusObject
{
	public BufferedWriter writer = null;

	public final void openEventPrinter(String file_name)
	{
		try
		{
			// Create or append to the log file.
			writer = new BufferedWriter(new FileWriter(file_name, true));
			EventTrace event_trace = new EventTrace(writer, "EventPrinter");
			SysEvent.addListener(event_trace);
		}

		// If the log file fails to open for some reason, log the event.
		catch(IOException ioe)
		{
			// On failure the writer stays null and no listener is added.
			SysEvent.logEvent(1, 916,
				eventSource, "Unable to open event printer: " +
				file_name);
		}

	}
}
