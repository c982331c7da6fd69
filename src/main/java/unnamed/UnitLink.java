/*
 * Records a link from one UnitSlot to another with an optional serial number, and provides a
 * static helper that copies a file or a whole directory tree.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkUnraveller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnitLink
{
    public UnitSlot from, to;
    public SerialNumber serial;

    private StateHolder info;
    private CBusNetworkUnraveller unraveller;

    /**
     * serial stays null with this constructor.
     */
    public UnitLink(CBusNetworkUnraveller unraveller, UnitSlot from, UnitSlot to)
    {
        serial = null;
        this.from = from;
        this.to = to;
    }

    public UnitLink(CBusNetworkUnraveller unraveller, UnitSlot from, UnitSlot to, SerialNumber serial)
    {
        this.serial = null;
        this.from = from;
        this.to = to;
        this.serial = serial;
    }

    public UnitLink()
    {
    }

    public static void copyRecursive(File file, File destination)
            throws IOException
    {
        // Directories are created with mkdir, so the destination's parent must already exist; each
        // child is then copied under the same name, depth first.
        if(file.isDirectory())
        {
            if(!destination.exists())
                destination.mkdir();

            String[] contents = file.list();

            for(int index = 0; index < contents.length; ++index)
            {
                String name = contents[index];

                copyRecursive(new File(file, name), new File(destination, name));
            }

        }
        else
        {
            InputStream inputStream;
            OutputStream outputStream;
            byte buffer[];
            int size;

            buffer = new byte[10000];
            inputStream = new FileInputStream(file);
            // An existing destination file is truncated and replaced; data moves in chunks of up
            // to 10000 bytes.
            outputStream = new FileOutputStream(destination);

            while(inputStream.available() > 0)
            {
                size = inputStream.read(buffer, 0, 10000);

                if(size > 0)
                    outputStream.write(buffer, 0, size);
            }

            inputStream.close();
            outputStream.close();
        }

    }

}
