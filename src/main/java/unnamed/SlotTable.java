/*
 * Keeps one UnitSlot for each unit address from 0 to 255 in a table keyed by Integer. It fills
 * each slot's assignment and serial from the project's tag database and finds slots by
 * availability or by serial. Lookups pass int addresses, which autobox to the same Integer keys
 * the constructor stored. Static helpers copy a file between plain, gzip and zip forms, chosen by
 * file extension.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkUnraveller;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.tag.TagException;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.Unit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SlotTable
{
    public Hashtable slots;

    private CBusNetworkUnraveller unraveller;


    /**
     * Returns the table's live values view, so later changes to slots show through.
     */
    public final Collection getSlotValues()
    {
        return(slots.values());
    }

    public final UnitSlot getSlot(Integer address)
    {
        return(((UnitSlot)slots.get(address)));
    }

    /**
     * With flag true the search runs from 255 downward, with false from 0 upward, and the first
     * slot that isAvailable accepts is returned; null means none of the 256 qualifies. Example:
     * with only 3 and 200 available, true returns 200 and false returns 3.
     */
    public final UnitSlot findAvailableSlot(boolean flag)
    {
        if(flag)
        {
            for(int address = 255; address >= 0; --address)
            {
                UnitSlot slot = ((UnitSlot)slots.get(address));

                if(slot.isAvailable())
                    return(slot);
            }
        }
        else
        {
            for(int address = 0; address <= 255; ++address)
            {
                UnitSlot slot = ((UnitSlot)slots.get(address));

                if(slot.isAvailable())
                    return(slot);
            }
        }

        return(null);
    }

    /**
     * Same scan as findAvailableSlot, but it also skips slots already assigned to a unit.
     */
    public final UnitSlot findFreeSlot(boolean flag)
    {
        if(flag)
        {
            for(int address = 255; address >= 0; --address)
            {
                UnitSlot slot = ((UnitSlot)slots.get(address));

                if((slot.isAvailable()) && !slot.assigned)
                    return(slot);
            }
        }
        else
        {
            for(int address = 0; address <= 255; ++address)
            {
                UnitSlot slot = ((UnitSlot)slots.get(address));

                if((slot.isAvailable()) && !slot.assigned)
                    return(slot);
            }
        }

        return(null);
    }

    /**
     * Compares serial strings ignoring case and relies on assigned slots having a serial, which
     * loadFromNetwork sets together with assigned; returns -1 when no slot matches.
     */
    private int findSlotBySerial(SerialNumber serial)
    {
        for(int address = 0; address <= 255; ++address)
        {
            UnitSlot slot = ((UnitSlot)slots.get(address));

            if(slot.assigned && ((SerialNumber)slot.serial).toString().equalsIgnoreCase(serial.toString()))
                return(slot.address);
        }

        return(-1);
    }

    public SlotTable(CBusNetworkUnraveller unraveller)
    {
        slots = new Hashtable();

        // Every address gets a slot up front, so the lookups here never meet a missing key.
        for(int i = 0; i <= 255; ++i)
            slots.put(Integer.valueOf(i), new UnitSlot(unraveller, Integer.valueOf(i)));
    }


    public final boolean loadFromNetwork(Network2 network)
    {
        // Clears all assignments first, so an early false return leaves every slot unassigned
        // rather than holding stale data.
        for(int i = 0; i <= 255; ++i)
        {
            UnitSlot slot = ((UnitSlot)slots.get(i));

            slot.assigned = false;
            slot.serial = null;
        }

        Project project = network.project;
        TagDatabase tags = project.database;

        if(tags == null)
            return(false);

        try
        {
            Vector objects = tags.findObjects(network.name);

            Vector container = new Vector();
            for(Iterator iterator = objects.iterator(); iterator.hasNext();)
            {
                Object object = iterator.next();

                if(object instanceof Network)
                    container.add((Network)object);
            }

            // Zero tag networks with this name and several of them both count as failure.
            if(container.size() != 1)
                return(false);

            Network tagNetwork = (Network)container.firstElement();
            for(Enumeration enumeration = tagNetwork.enumerateUnit(); enumeration.hasMoreElements();)
            {
                Unit unit = (Unit)enumeration.nextElement();

                if(unit == null)
                    continue;

                int address = AddressResolver.parseNumber(unit.getAddress());

                // Units whose parsed address falls outside 0..255 are skipped; if two units share
                // an address, the later one's serial replaces the earlier.
                if((address < 0) || (address > 255))
                    continue;

                UnitSlot slot = getSlot(Integer.valueOf(address));

                slot.assigned = true;
                getSlot(Integer.valueOf(address)).serial = new SerialNumber(unit.getSerialNumber(), (byte)0);
                getSlot(Integer.valueOf(address));
                unit.getUnitType();
            }
        }
        catch(TagException tagException)
        {
            // A TagException also returns false, but slots assigned before it stay assigned.
            return(false);
        }

        return(true);
    }

    /**
     * Static form of findSlotBySerial for a given table, with the same matching and the same -1
     * result.
     */
    public static int indexOfSerial(SlotTable table, SerialNumber serial)
    {
        for(int address = 0; address <= 255; ++address)
        {
            UnitSlot slot = ((UnitSlot)table.slots.get(address));

            if(slot.assigned && ((SerialNumber)slot.serial).toString().equalsIgnoreCase(serial.toString()))
                return(slot.address);
        }

        return(-1);
    }

    public SlotTable()
    {
    }

    public static void copyArchive(File source, File destination, boolean useCompression, String entryName)
            throws IOException
    {
        InputStream in;

        // A zip source is read from the first entry whose name equals entryName exactly; reaching
        // the end without a match throws IOException.
        if(isZipFile(source))
        {
            ZipInputStream zipStream = new ZipInputStream(new FileInputStream(source));
            ZipEntry entry = null;
            do
            {
                if((entry = zipStream.getNextEntry()) == null)
                    break;
            }
            while(!entry.getName().equals(entryName));

            if(entry == null)
                throw new IOException("Zip entry " + entryName + " not found");

            in = zipStream;
        }
        else if(isGzipFile(source))
        {
            in = new GZIPInputStream(new FileInputStream(source));
        }
        else
        {
            in = new FileInputStream(source);
        }

        // An existing destination is never overwritten; the copy stops with an IOException.
        if(destination.exists())
            throw new IOException("Destination file exists");

        OutputStream out;
        ZipOutputStream zipData;

        // A zip destination gets a single entry named entryName; closing the stream at the end
        // finishes the zip or gzip data.
        if(isZipFile(destination))
        {
            zipData = new ZipOutputStream(new FileOutputStream(destination, false));
            zipData.putNextEntry(new ZipEntry(entryName));
            out = zipData;
        }
        else if(isGzipFile(destination))
        {
            out = new GZIPOutputStream(new FileOutputStream(destination, false));
        }
        else
        {
            out = new FileOutputStream(destination, false);
        }

        int size;
        byte[] buffer = new byte[10000];

        while(in.available() > 0)
        {
            size = in.read(buffer, 0, 10000);

            if(size > 0)
                out.write(buffer, 0, size);
        }

        in.close();
        out.close();
    }

    public static boolean isZipFile(File file)
        throws IOException
    {
        String string = file.getCanonicalPath();

        // Matches the extension case-insensitively on the canonical path, so "BACKUP.ZIP" counts;
        // a path shorter than the suffix makes regionMatches return false.
        return(string.regionMatches(true, string.length() - 4, ".zip", 0, 4));
    }


    public static boolean isGzipFile(File file)
        throws IOException
    {
        String string = file.getCanonicalPath();

        return(string.regionMatches(true, string.length() - 3, ".gz", 0, 3));
    }

}
