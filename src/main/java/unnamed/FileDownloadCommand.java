/*
 * Sends a file's contents to the client as base-64 text lines, between a 345 start response and a
 * 346 end response. The file is resolved through ControlledFile and encoded by Base64InputStream.
 * Its lines are copied into the output's capture writer, which flushCapture then pushes out.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public final class FileDownloadCommand extends Command {
	
	public FileDownloadCommand() {
		this.accessController = new AccessLevel (5);
		this.description = "Download a copy of a file as a base-64 encoded chunk of data";
		this.setHelpLines(new String[]{"Syntax:  FILE DOWNLOAD <filename>", "Download a copy of a file as a base-64 encoded chunk of data ", "delivered to this command session."});
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		// Exactly one token is required, so a name with spaces or any extra argument gets a
		// failure.
		if (tokens.countTokens() != 1) {
			this.reportFailure(output);
			return false;
		} else {
			String name = tokens.nextToken();
			
			try {
				ControlledFile controlled = new ControlledFile(name);
				File file = controlled.getFile();
				PrintWriter writer = new PrintWriter (output.getCaptureWriter());
				Base64InputStream encoder = new Base64InputStream (new FileInputStream(file), 1);
				BufferedReader reader = new BufferedReader (new InputStreamReader(encoder));
				// The start marker is queued only after the file has opened. A missing file
				// therefore fails before this line and produces only a 408.
				output.queueResponse(345, "Start file download for file: " + name);
				
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					writer.println(line);
				}
				
				// Flushing the writer first ensures that every line written reaches the capture
				// before it is sent.
				writer.flush();
				output.flushCapture();
				output.queueResponse(346, "End file download");
				reader.close();
				encoder.close();
			} catch (Exception e) {
				output.queueResponse(408, e.getMessage());
			}
			
			return false;
		}
	}

}
