/*
 * Replaces a file on the server with base-64 data held in the output's buffer. The data is first
 * decoded into a temporary file in the target's directory. The current file is then renamed to a
 * ".0" backup, and finally the temporary file is renamed into place, so the target changes only
 * after the whole upload has been written.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

public final class FileUploadCommand extends Command {
	public FileUploadCommand() {
		this.accessController = new AccessLevel (5);
		this.description = "Upload  a file to the server as a base-64 encoded chunk of data ";
	}
		
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		if (!tokens.hasMoreTokens()) {
			this.reportFailure(output);
			return false;
		} else {
			String name = tokens.nextToken();
			
			try {
				StringBuffer data;
				// The data comes from output.buffer, which must be filled before this command
				// runs; a null buffer means nothing was sent.
				if ((data = output.buffer) == null) {
					output.queueResponse(408, "no data to upload");
					return false;
				}
				
				ControlledFile controlled = new ControlledFile (name);
				File target = controlled.getFile();
				// The backup name is the target's absolute path plus ".0"; for example,
				// "/srv/cfg/a.xml" gets the backup "/srv/cfg/a.xml.0".
				String backupPath = target.getAbsolutePath() + ".0";
				File oldBackup = new File(backupPath);
				
				// Any earlier backup is removed so that the rename below can use its name. The
				// result of this delete is not checked.
				if (oldBackup.exists()) {
					oldBackup.delete();
				}
				
				// Creating the temporary file beside the target keeps the final rename within one
				// directory.
				File tempFile = File.createTempFile("kipper", "upd", target.getParentFile());
				FileOutputStream fileOut = new FileOutputStream(tempFile);
				Base64OutputStream decoder = new Base64OutputStream (fileOut, 0);
				OutputStreamWriter writer = new OutputStreamWriter(decoder);
				writer.write(data.toString());
				writer.flush();
				writer.close();
				fileOut.close();
				Runtime.getRuntime().gc();
				
				File existing = new ControlledFile(name).getFile();
				if (existing.exists()) {
					File backup = new File(backupPath);
					// A failed rename is tried once more after two seconds. If it fails again, the
					// temporary file is removed and the original stays in place.
					if (!existing.renameTo(backup)) {
						Thread.sleep(2000L);
						if (!existing.renameTo(backup)) {
							tempFile.delete();
							output.queueResponse(408, "Backup of existing file failed. Not replaced.");
							return false;
						}
					}
				}
				
				File destination = new ControlledFile(name).getFile();
				Runtime.getRuntime().gc();
				// If this rename fails, the original has already moved to the backup and the
				// decoded data stays in the temporary file.
				if(!tempFile.renameTo(destination)) {
					output.queueResponse(408, "Can\'t rename uploaded file to " + destination.getName());
					return false;
				}
				
				this.reportSuccess(output);
			} catch (Exception e) {
				output.queueResponse(408, e.getMessage());
			}
			
			return false;
		}
	}
}
