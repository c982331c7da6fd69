package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.core.CBusUnitSpecification;
import com.brinono.cgate.cbus.dev.CBusGOCDimmer;
import com.brinono.cgate.cbus.dev.CBusOEMUnit;
import com.brinono.cgate.cbus.pp.PPArrayIndexException;
import com.brinono.cgate.cbus.pp.PPBadParamFormatException;
import com.brinono.cgate.cbus.pp.PPBadParamValueException;
import com.brinono.cgate.cbus.pp.PPBadParameterException;
import com.brinono.cgate.cbus.pp.PPException;
import com.brinono.cgate.cbus.pp.PPNoValidDataException;
import com.brinono.cgate.cbus.pp.unitspec.Param;
import com.brinono.cgate.cbus.pp.unitspec.Parameters;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.PP;
import com.brinono.cgate.tag.model.Unit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * Unit Memory
 */
public final class UnitMemory
{
    private int spareCounter;
    private int spareIndex;
    private static final byte CODE_NONE      = (byte) 0x00;
    private static final byte CODE_CHECKSUM  = (byte) 0x02;
    private static final byte CODE_LOCK      = (byte) 0x03;
    private static final byte CODE_FACTORY   = (byte) 0x04;
    private static final byte CODE_SPECIAL   = (byte) 0x05;
    /**
     * Set in markParam for bits of factory-protected bit parameters. Their bytes may only be
     * written once the unit's value has been read.
     */
    private static final byte CODE_FACTORY_BIT = (byte) 0x0e; // factory bit

    private static String   PROTECTION_NONE = "none";
    private static String   PROTECTION_CHECKSUM = "checksum";
    private static String   PROTECTION_LOCK = "lock";
    private static String   PROTECTION_FACTORY = "factory";
    private static String   PROTECTION_SPECIAL = "special";

    private static final byte   METHOD_DIRECT = (byte) 0x00; // direct (default)
    private static final byte   METHOD_GIU    = (byte) 0x01; // GIU
    private static final byte   METHOD_GOC    = (byte) 0x02; // GOC
    private static final byte   METHOD_PAGED  = (byte) 0x03; // paged
    private static final byte   METHOD_GOCBYT = (byte) 0x04; // GOC byte
    private static final byte   METHOD_SGIU   = (byte) 0x05; // SGIU
    private static final byte   METHOD_DALI   = (byte) 0x06; // DALI
    private static final byte   METHOD_GOC2   = (byte) 0x07; // GOC2
    private static final byte   METHOD_EDLT   = (byte) 0x08; // EDLT
    private static String PM_DIRECT = "direct";
    private static String PM_GIU    = "giu";
    private static String PM_GOC    = "goc";
    private static String PM_PAGED  = "paged";
    private static String PM_GOCBYT = "gocbyt";  
    private static String PM_SGIU   = "sgiu";
    private static String PM_DALI   = "dali";
    private static String PM_GOC2   = "goc2";
    private static String PM_EDLT   = "edlt";

    /**
     * Block sizes for recall, indexed by the METHOD_* code. EDLT and GOC2 (255) are trimmed back
     * to the last queued byte in readUnit.
     */
    private static int[]  recallBlockSizes = { 12, 12, 6, 12, 6, 12, 12, 255, 255 }; // index with METHOD_*    
    private static int    recallDefaultSize = 6;

    /**
     * Largest run of bytes per store command, indexed by the METHOD_* code. Ranges are split once
     * they reach this length.
     */
    private static int[]  storeBlockSizes = { 12, 12, 10, 12, 10, 12, 12, 11, 12 }; // index with METHOD_*, note - different to recall

    /**
     * Value of mark once the bank holds data read from or written to the unit. MARK_CLEAR (0)
     * means nothing is known about the bank.
     */
    private static byte     MARK_UNSET = (byte) 0xff;
    private static byte     MARK_CLEAR = (byte) 0x00;

    // unit address for this memory
    String networkAddress;
    String unitAddress;
    private String unitName; 

    // type and firmware version for all parameter functions
    String unitType;
    String firmwareVersion;
    String catalogNumber;

    UnitSpecLoader2 unitSpec = null;

    private int currentPage = -1;
    int memorySize = 0;

    // Program memory 
    ProgramCell[] cells;

    private String specName;

    private TagDatabase tagDatabase;

    Object unitObject;


    /**
     * Constructor
     *
     * @param networkAddress the network address for this unit
     * @param unitAddress the unit address for this memory 
     */
    public UnitMemory(String networkAddress, String unitAddress, String name)
    {
        this.networkAddress = networkAddress;
        this.unitAddress = unitAddress;

        // default size
        resize(2048);
    }

    public final String getNetworkAddress()
    {
        return networkAddress;
    }

    public final String getUnitAddress()
    {
        return unitAddress;
    }

    private void resize(int size)
    {
        if (cells == null)
        {
            cells = new ProgramCell[size];
            for (int z = 0; z < size; z++)
            {
                cells[z] = new ProgramCell(this);
            }
            memorySize = size;
        } else
        {
            // check that size has changed
            if (size == (cells.length))
            {
                // Same size leaves the cells unchanged.
                return;
            }

            // trace
            SysEvent.logEvent(9, 999, null, "Changing memory size to : " + size);

            // Growing keeps the existing cells, including their values and flags. Shrinking drops
            // the cells past the new size.
            int min = (cells.length < size) ? (cells.length) : size;

            // allocate new array
            ProgramCell[] n = new ProgramCell[size];

            // copy up to min elements
            for (int z = 0; z < min; z++)
            {
                n[z] = cells[z];
            }
            for (int z = min; z < size; z++)
            {
                n[z] = new ProgramCell(this);
            }

            // swap out arrays
            cells = n;
            memorySize = size;
        }
    }

    /**
     * Create
     *
     * @param unitType
     * @param firmwareVersion
     * @param catalogNumber
     * @throws PPException
     */
    public final void create(String unitType, String firmwareVersion, String catalogNumber) throws PPException
    {
        if (unitSpec != null)
        {
            throw new PPException("Unit already exists, can not create new");
        }

        // Marks the unit's lock as in use before its memory is touched.
        LockManager.touchLock(unitAddress);

        this.firmwareVersion = firmwareVersion;
        this.unitType = unitType;
        this.catalogNumber = catalogNumber;

        try
        {
            // load the specification
            unitSpec = ParamSetLoader.loadSpec(unitType, firmwareVersion);

            // initialise cells from the default values
            refresh();

            // set end markers based on end markers in unit specification
            markEndFlags();
        } catch (PPException e)
        {
            // On a failed specification load, unitSpec is cleared again, so create can be retried.
            // The guard above only blocks a second create after a success.
            unitSpec = null;
            throw new PPException(e.getMessage());
        }
    }

    final String readHex(int start, int len) throws PPException
    {
        if (start < 0 || start >= memorySize)
        {
            throw new PPException("Start address out of range");
        }

        // start + len must stay below memorySize. Cells with no valid data show as "??".
        if (len <= 0 || start + len >= memorySize)
        {
            throw new PPException("Byte count out of range");
        }

        String x = "";
        for (int z = start; z < (start + len); z++)
        {
            int i = 0;

            try
            {
                i = readByteUnsigned(z, "-", "-", false);
            } catch (PPNoValidDataException e)
            {
                x += "??";
                continue;
            }

            // format in hex
            String y = Integer.toString(i, 16);

            // make sure 2 digits are present
            if (y.length() < 2)
            {
                y = "0" + y;
            }

            x += y;
        }

        return x;
    }

    final void writeBytes(int start, int[] value) throws PPException
    {
        if (start < 0 || start >= memorySize)
        {
            throw new PPException("Start address out of range");
        }

        // Written bytes are flagged fully changed (state 0xff), so all their bits are sent on the
        // next save.
        if (value.length <= 0 || value.length + start >= memorySize)
        {
            throw new PPException("Byte count out of range");
        }

        for (int z = start; z < (start + value.length); z++)
        {
            cells[z].value = (byte) value[z - start];
            cells[z].state = (byte) 0xff;
        }
    }

    /**
     * Debug table for 16 cells from start. Rows show address, bank, locked, mark, value, state,
     * protection, method and end marker.
     */
    final String[] dumpTable(int start)
    {
        String[] p = new String[9];
        p[0] = "--------|";
        p[1] = "    unit>";
        p[2] = "  toLoad>";
        p[3] = "   valid>";
        p[4] = " current>";
        p[5] = "  change>";
        p[6] = " protect>";
        p[7] = " pmethod>";
        p[8] = "endparam>";

        for (int z = 0; (z < 16) && (start + z < memorySize); z++)
        {
            // address row
            p[0] += toHexByte(start + z & 0xff) + "|";
            // unit row
            p[1] += toHexByte(cells[start + z].bank) + "|";
            // to-load row
            p[2] += ((cells[start + z].locked == true) ? "yy" : "nn") + "|";
            // valid
            p[3] += toHexByte(cells[start + z].mark) + "|";
            // current
            p[4] += toHexByte(cells[start + z].value) + "|";
            // change row
            p[5] += toHexByte(cells[start + z].state) + "|";
            // protection row
            p[6] += toHexByte(cells[start + z].lowByte) + "|";
            // program method row
            p[7] += toHexByte(cells[start + z].highByte) + "|";
            // end of parameter row
            p[8] += ((cells[start + z].readOnly == true) ? "yy" : "nn") + "|";
        }

        return p;
    }

    /**
     * Load
     *
     * @param networkAddress CBUS network address
     * @param unitAddress CBUS unit address
     * @param loadAll true to load all parameters from unit; false to only load from database
     * @param tags ArrayList with tags
     * @param handler handler
     * @param resetMessages receives messages for values reset to their default
     * @param output command output
     * @exception PPException if requested unit does not exist.
     */
    final void load(String networkAddress, String unitAddress, boolean loadAll, ArrayList tags, Handler handler, ArrayList resetMessages, CommandOutput output) throws PPException
    {
        String unitType = null;
        String firmwareVersion = null;
        String catalogNumber = null;

        Iterator i = null;

        // check for null unit address
        if (unitAddress == null)
        {
            throw new PPException("Bad address");
        }

        // set up everything in here to use the unit address
        LockManager.touchLock(this.unitAddress);

        // try to resolve address to a CBus unit or a (db?) Unit
        this.unitObject = resolveAddress(networkAddress, unitAddress);

        if (unitObject instanceof CBusUnit)
        {
            // CBus unit, get type and version
            CBusUnit o = (CBusUnit) this.unitObject;
            firmwareVersion = o.getName3();
            unitType = o.getUnitType();
            catalogNumber = o.getLabel();
            // allocate an array big enough to hold the entire unit memory
            int pageCount = CBusUnitSpecification.getPageCount(o.address, unitType, firmwareVersion, catalogNumber);
            if (pageCount > 0)
            {
                // Pages are 256 bytes, so a page count of 8 gives 2048 cells. A non-positive count
                // keeps the current size.
                resize(pageCount << 8);
            }
        } else if (unitObject instanceof Unit)
        {
            // Unit object, get type and version
            Unit o = (Unit) this.unitObject;
            firmwareVersion = o.getFirmwareVersion();
            unitType = o.getUnitType();
            catalogNumber = o.getCatalogNumber();
            // allocate an array big enough to hold the entire unit memory
            int pageCount = CBusUnitSpecification.getPageCount(Integer.parseInt(o.getAddress()), unitType, firmwareVersion, catalogNumber);
            if (pageCount > 0)
            {
                resize(pageCount << 8);
            }
        } else
        {
            throw new PPException("Unknown unit");
        }

        // check for loaded values
        if (unitType == null || firmwareVersion == null)
        {
            throw new PPException("Bad unit type or version");
        }

        this.unitType = unitType;
        this.firmwareVersion = firmwareVersion;
        this.catalogNumber = catalogNumber;

        try
        {
            // load the specification
            unitSpec = ParamSetLoader.loadSpec(unitType, firmwareVersion);

            // set end markers based on end markers in unit specification
            markEndFlags();
        } catch (PPException e)
        {
            unitSpec = null;
            throw new PPException(e.getMessage());
        }

        // run through params
        i = unitSpec.getParametersByTag(tags);

        // check for no params
        if (i == null)
        {
            throw new PPException("No parameters");
        }

        if (i.hasNext() == false)
        {
            if (output != null)
            {
                String err = "No parameters found to load";
                if (! tags.isEmpty())
                    err += " with tags: " + tags.toString();
                output.queueResponse(199, err);
            }
        }

        // A database Unit is always loaded, whatever loadAll says. A physical unit is only read
        // when loadAll is set.
        if (loadAll || this.unitObject instanceof Unit)
        {
            if (unitSpec == null)
            {
                throw new PPException("Bad unit specification");
            }

            // flag for which load method to use
            boolean loadFromUnit = false;

            if (this.unitObject instanceof CBusUnit)
            {
                loadFromUnit = false;
            } else if (this.unitObject instanceof Unit)
            {
                loadFromUnit = true;
            } else
            {
                throw new PPException("Unable to load unit data");
            }

            while (i.hasNext())
            {
                Param p = (Param) i.next();
                if (loadFromUnit)
                {
                    // load from local database
                    loadFromUnit(p, (Unit) this.unitObject, resetMessages);
                } else
                {
                    // mark from unit
                    markParam(p, 0, false, false, true);
                }
            }

            // read from unit if not getting from the db
            if (loadFromUnit == false)
            {
                boolean ppunit = false;

                if (this.unitObject instanceof PpUnit)
                {
                    ppunit = true;
                }
                // read all marked
                readUnit((CBusUnit) this.unitObject, !ppunit, handler);

                // remap arrays spread throughout the memory
                remapArrays(true);
            }
        }
    }

    // debug dump of the bank bits of each cell
    private String bitDump(ProgramCell[] cells)
    {
        StringBuilder result = new StringBuilder();

        for (int z = 0; z < cells.length; z++)
        {
            StringBuilder line = new StringBuilder(Integer.toHexString(z) + ": ");
            byte sample = cells[z].bank;
            StringBuilder bits = new StringBuilder();
            bits.append("[");
            bits.append((sample & 0x80) == 0x80 ? 1 + " " : 0 + " ");
            bits.append((sample & 0x40) == 0x40 ? 1 + " " : 0 + " ");
            bits.append((sample & 0x20) == 0x20 ? 1 + " " : 0 + " ");
            bits.append((sample & 0x10) == 0x10 ? 1 + " " : 0 + " ");
            bits.append((sample & 0x08) == 0x08 ? 1 + " " : 0 + " ");
            bits.append((sample & 0x04) == 0x04 ? 1 + " " : 0 + " ");
            bits.append((sample & 0x02) == 0x02 ? 1 + " " : 0 + " ");
            bits.append((sample & 0x01) == 0x01 ? 1 + "" : 0 + "");
            bits.append("]");
            result.append(line.append(bits.toString()).append("\n").toString());
        }

        return result.toString();
    }

    // debug dump of the bits of a byte
    private static String bitString(byte sample)
    {
        StringBuilder bits = new StringBuilder();
        bits.append("[");
        bits.append((sample & 0x80) == 0x80 ? 1 + " " : 0 + " ");
        bits.append((sample & 0x40) == 0x40 ? 1 + " " : 0 + " ");
        bits.append((sample & 0x20) == 0x20 ? 1 + " " : 0 + " ");
        bits.append((sample & 0x10) == 0x10 ? 1 + " " : 0 + " ");
        bits.append((sample & 0x08) == 0x08 ? 1 + " " : 0 + " ");
        bits.append((sample & 0x04) == 0x04 ? 1 + " " : 0 + " ");
        bits.append((sample & 0x02) == 0x02 ? 1 + " " : 0 + " ");
        bits.append((sample & 0x01) == 0x01 ? 1 + "" : 0 + "");
        bits.append("]");

        return bits.toString();
    }

    // reorder array parameters that have an ArrayMap in the unit specification
    private void remapArrays(boolean isDownload) throws PPException
    {
        // Iterate through Parameters in the Spec looking for remaps
        Param p = null;
        Iterator i = unitSpec.getParameterIterator();

        while (i.hasNext())
        {
            p = (Param) i.next();
            if (p.getArrayMap() != null)
            {
                if (!p.getArrayMap().equals(""))
                {
                    // map is not blank

                    // This means there's something in the Map field
                    String map[] = p.getArrayMap().split(" ");

                    if (map.length != Integer.parseInt(p.getArraySize()))
                    {
                        throw new PPException("ArrayMap size doesn't match ArraySize in "
                                + "the unit spec for " + unitType + " param with description: " + p.getDescription());
                    }

                    Integer[] intMap = new Integer[map.length];
                    // Convert to an array of integers and error check
                    for (int j = 0; j < map.length; j++)
                    {
                        // ArrayMap entries are 1-based and are converted to 0-based positions
                        // here. For example, the map "2 3 1" becomes [1, 2, 0].
                        intMap[j] = Integer.parseInt(map[j]) - 1;
                        if (intMap[j] > map.length)
                        {
                            throw new PPException("IndexOutOfBounds: ArrayMap is trying to map element "
                                    + intMap[j] + " but there are only " + map.length + " elements to be mapped "
                                    + "for " + unitType + " param with description: " + p.getDescription());
                        }
                    }

                    // Now that we know the size and contents of the remap, let's remap the cells
                    if (isDownload == true)
                    {
                        // loading from the unit: use the elements of intMap directly
                    } else
                    {
                        // saving to the unit: invert intMap so it tells where to get each element from
                        Integer[] realRemapIndex = new Integer[intMap.length];
                        // The inverse of [1, 2, 0] is [2, 0, 1], which moves each host element
                        // back to the position the unit expects.
                        for (int index = 0; index < intMap.length; index++)
                        {
                            realRemapIndex[intMap[index]] = index;
                        }
                        intMap = realRemapIndex;
                    }

                    // Make a list of the values so we know what they are before re-ordering
                    List<Byte> rawValues = new ArrayList<Byte>();
                    for (int cellnum = 0; cellnum < parseArraySize(p); cellnum++)
                    {
                        // when loading, the values read from the unit are in the bank
                        if (isDownload == true)
                        {
                            // Element cellnum lives at address + cellnum * (1 + skip). For
                            // example, address 0x40 with skip 1 gives elements at 0x40, 0x42, 0x44
                            // and so on.
                            rawValues.add(Byte.valueOf(cells[parseAddress(p)+cellnum*(1+parseArraySkip(p))].bank));
                        } // when saving, the values set on the host are in value
                        else
                        {
                            rawValues.add(Byte.valueOf(cells[parseAddress(p)+cellnum*(1+parseArraySkip(p))].value));
                        }
                    }


                    for (int cellnum = 0; cellnum < parseArraySize(p); cellnum++)
                    {
                        // only the bits of the parameter are replaced, the other bits of the byte are kept
                        if (isDownload == true)
                        {
                            cells[parseAddress(p)+intMap[cellnum]*(1+parseArraySkip(p))].bank = mergeBits(rawValues.get(cellnum).byteValue(),cells[parseAddress(p)+intMap[cellnum]*(1+parseArraySkip(p))].bank,
                                    parseBitAddress(p),parseBitSize(p));
                        }
                        else
                        {
                            cells[parseAddress(p)+intMap[cellnum]*(1+parseArraySkip(p))].value = mergeBits(rawValues.get(cellnum).byteValue(),cells[parseAddress(p)+intMap[cellnum]*(1+parseArraySkip(p))].value,
                                    parseBitAddress(p),parseBitSize(p));
                        }
                    }
                }
            }
        }
    }

    private static byte mergeBits(byte remapValue, byte remapContainer, int bitAddress, int bitSize) throws PPException
    {
        // check the bit range fits in a byte
        if (bitAddress+bitSize > 8)
            { throw new PPException("remapMemoryBlock was called with an invalid combination of offset and size."); }

        // Passed error checking, do the work
        int bitMask = 0x01<<bitAddress;

        // Each pass ORs in the mask shifted by one, so bitSize - 1 passes grow a single bit to
        // bitSize bits.
        for (int counter =0;counter<bitSize-1;counter++)
        {
            bitMask = bitMask | bitMask << 1;
        }

        byte result = (byte)(remapValue & bitMask | remapContainer & ~ bitMask);

        return result;
    }

    /**
     * Save
     *
     * @param networkAddress CBUS network address
     * @param unitAddress CBUS unit address (null to save to the loaded unit)
     * @param tags ArrayList with tags
     * @param handler handler
     * @param output command output
     * @exception PPException if requested unit does not exist.
     */
    final void save(String networkAddress, String unitAddress, ArrayList tags, Handler handler, CommandOutput output) throws PPException
    {
        Object to = null;

        // check for "this" unit address
        if (unitAddress == null)
        {
            // save to this unit object
            to = this.unitObject;
        } else
        {
            // try to resolve address to a CBus unit or a (db?) Unit
            to = resolveAddress(networkAddress, unitAddress);
        }

        // set up everything in here to use the unit address
        LockManager.touchLock(this.unitAddress);

        // check this is the same unit as the one we're already associated with
        if (to != this.unitObject)
        {
            String toType = null;
            String toVer = null;

            if (to instanceof CBusUnit)
            {
                // check this device version and type
                if (((CBusUnit) to).matchesIdentity(ManagedObject.getMethodsFor(handler), unitType, firmwareVersion) == false)
                {
                    throw new PPException("Destination version or type do not match source (physical unit gives different type or version)");
                }
                // the unit has just matched the type and version
                toType = unitType;
                toVer = firmwareVersion;
            } else if (to instanceof Unit)
            {
                // get the device information
                toType = ((Unit) to).getUnitType();
                toVer = ((Unit) to).getFirmwareVersion();
            } else
            {
                throw new PPException("Unknown destination object");
            }

            if (toType == null || toVer == null || !unitType.equals(toType) || !firmwareVersion.equals(toVer))
            {
                throw new PPException("Destination version or type do not match source");
            }
        }

        // check for save back to the same unit
        boolean existing = to == this.unitObject;

        // flag for which save method to use
        boolean toUnit = false;

        if (this.unitObject instanceof Unit)
        {
            toUnit = true;
        }

        requireSpec();

        // run through params
        Iterator i = unitSpec.getParametersByTag(tags);

        if (i == null || i.hasNext() == false)
        {
            if (output != null)
            {
                String err = "No parameters found to save";
                if (! tags.isEmpty())
                    err += " with tags: " + tags.toString();
                output.queueResponse(199, err);
            }
        }
        else
        {
            while (i.hasNext())
            {
                Param p = (Param) i.next();

                if (toUnit == false)
                {
                    // Mark everything for saving
                    markParam(p, 0, false, existing == false, false);
                }
            }

            // refresh the marked cells from the source unit
            if (toUnit == false)
            {
                boolean ppunit = false;

                if (this.unitObject instanceof PpUnit)
                {
                    ppunit = true;
                }
                // read all marked
                // (a session made by createunit has no unit of its own to read from)
                if (this.unitObject != null)
                    readUnit((CBusUnit) this.unitObject, !ppunit, handler);

                // remap arrays spread throughout the memory
                remapArrays(false);
            }

            if (to instanceof CBusUnit)
            {
                CBusUnit o = (CBusUnit) to;

                // write to unit
                writeUnit(handler, o);

                // store the catalog number on the unit
                o.setLabel(catalogNumber);
            } else if (to instanceof Unit)
            {
                Unit o = (Unit) to;

                // update Unit objects into the database
                saveToUnit(o);

                // set values from unit spec
                o.setCatalogNumber(catalogNumber);
            } else
            {
                throw new PPException("unknown destination type");
            }
        }
    }

    /**
     * Load from Unit
     *
     * @param param Param
     * @param unit Unit
     * @param resetMessages receives messages for values reset to their default
     * @exception PPException if there is an error
     */
    private void loadFromUnit(Param param, Unit unit, ArrayList resetMessages) throws PPException
    {
        if (param == null)
        {
            throw new PPBadParameterException("Bad parameter");
        }
        if (unit == null)
        {
            throw new PPException("Bad database Unit");
        }

        // get param name
        String name = param.getName();

        if (name == null)
        {
            throw new PPException("Bad name in param");
        }

        // match name to pp id's
        Enumeration i = unit.enumeratePP();

        PP p = null;
        PP t = null;

        while (i.hasMoreElements())
        {
            t = (PP) i.nextElement();

            // check the name
            String q = t.getName();
            // The database value is matched by parameter name. If no stored value exists, the spec
            // default is used, and otherwise the cells are left alone.
            if (name != null && name.equals(q))
            {
                p = t;
                break;
            }
        }

        // check for null tag
        if (p != null)
        {
            setValue(param, p.getValue(), 0, resetMessages);
            return;
        }

        // else try using the default value (no unit context)
        String s = param.getDefaultValue();

        if (s != null)
        {
            setValue(param, s, 0, resetMessages);
        }

        return;
    }

    /**
     * Mark param
     *
     * @param param Param
     * @param index start index (array only)
     * @param all mark cells holding changed values
     * @param delete mark cells not yet read from the unit
     * @param forceMark mark every cell
     * @exception PPException if there is an error
     */
    void markParam(Param param, int index, boolean all, boolean delete, boolean forceMark) throws PPException
    {
        if (param == null)
        {
            throw new PPBadParameterException("Bad parameter");
        }

        // get param values
        int address = parseAddress(param);
        int size = parseArraySize(param);

        int skip = parseArraySkip(param);

        byte protection = parseProtection(param);
        byte programMethod = parseProgramMethod(param);

        String type = param.getType();

        // to lower case
        type = type.toLowerCase();

        // sixbit is a special case
        if (type.equalsIgnoreCase("sixbit"))
        {
            // always 6 bytes
            size = 6;
        }

        // check for ints with large numbers of bits
        if (type.equalsIgnoreCase("int"))
        {
            // get bitsize and divide by 8
            int bytes = (parseBitSize(param) + 7) / 8;

            // size must be 1 or more
            size = (size > bytes) ? size : bytes;
        }

        int position = index;

        boolean isBits = type.equalsIgnoreCase("bit");

        // bit parameters: walk the bytes that hold the requested bits
        if (isBits)
        {
            int bitOffset = parseBitAddress(param);
            position = (bitOffset + index) / 8;
            size = (bitOffset + size - 1) / 8 + 1;
            skip = 0;
        }

        for (int z = position; z < size; z++)
        {
            // Cell of element z. Elements are spaced skip + 1 bytes apart.
            int offset = address + (z * (skip + 1));

            boolean existing = false;

            if (cells[offset].state != MARK_CLEAR)
            {
                existing = true;
            }

            boolean invalid = false;

            if (cells[offset].mark == MARK_UNSET)
            {
                invalid = true;
            }

            if (isBits)
            {
                if (protection != CODE_FACTORY)
                {
                    // For bit parameters, a cell is locked (queued for recall) when any of these
                    // holds: it has a changed value while its bank is unread, a recall is forced,
                    // a changed cell is requested, or an unread cell is requested. Locked cells
                    // are read by readUnit.
                    cells[offset].locked = ((existing == true && invalid == false) || forceMark == true || (all == true && existing == true) || (delete == true && invalid == false));
                } else
                { 
                    // Factory-protected bits are always recalled. They are tagged
                    // CODE_FACTORY_BIT, so the write path accepts the byte only after the unit's
                    // value is known.
                    protection = CODE_FACTORY_BIT;
                    cells[offset].locked = true;
                }
            } else
            {
                // mark cell as loaded otherwise
                cells[offset].locked = (forceMark == true || (all == true && existing == true) || (delete == true && invalid == false));
            }

            // get protection and other attributes
            cells[offset].lowByte = protection;
            cells[offset].highByte = programMethod;
        }
    }

    /**
     * Read the marked cells from the unit
     *
     * @param o Unit object
     * @param runHalt keep blocks within a page
     * @param handler handler
     * @exception PPException if there is an error
     */
    void readUnit(CBusUnit o, boolean runHalt, Handler handler) throws PPException
    {
        // we'll search for a maximum of (memmax / 6) + 1 block starts
        // this is the theoretical max for non-contiguous single-value blocks
        int blockStart[] = new int[(memorySize / recallDefaultSize) + 1];
        int fileSize[] = new int[blockStart.length];

        // count number of block starts
        int blockCount = 0;
        int totalBytes = 0;

        // set blocks to -1 (no start)
        for (int z = 0; z < blockStart.length; z++)
        {
            blockStart[z] = -1;
        }

        // run through memory and get start points for all relevant data areas
        for (int z = 0; z < memorySize; z++)
        {
            // locked cells are for refresh
            if (cells[z].locked)
            {
                byte programMethod = cells[z].highByte;
                int end = recallBlockSizes[programMethod];

                // store the start of the block
                blockStart[blockCount] = z;

                int size = end;

                if (runHalt)
                {
                    // calculate distance to boundary
                    int dist = (z & 0xff00) + 256 - z;

                    // check for zero remaining space
                    if (dist == 0)
                    {
                        dist = end;
                    }

                    // set block size to properly fill pages
                    size = (dist < end) ? (dist) : end;
                }

                // Only the EDLT and GOC2 sizes (255) exceed 12. For those, the block is shortened
                // to end at the last locked cell, so untouched memory is not recalled.
                if (size > 12)
                {
                    // backtrack to end of recall block (also not beyond end)
                    int i;
                    // Scanning backwards stops at memorySize - 1 or at z + size - 1, whichever is
                    // lower. The loop never goes below z + 1, so a block is at least 2 bytes long
                    // here.
                    for (i = ((z + size < memorySize) ? (z + size) : (memorySize)) - 1; i > z + 1; --i)
                    {
                        if (cells[i] != null && cells[i].locked)
                        {
                            break;
                        }
                    }

                    size = i - z + 1;
                }

                fileSize[blockCount] = size;

                // total number of bytes to read
                totalBytes += size;
                // skip past the block (the loop adds the last step)
                z += size - 1;
                blockCount++;
            }
        }

        // buffer for the recalled unit data
        int[] g = null;

        // reset byte counter
        int byteCount = 0;
        int finishRecall = 0;

        // read data for each block
        try
        {
        for (int z = 0; z < blockCount; z++)
        {
            // Checked before every block. An active handler aborts the transfer with "Killed", and
            // blocks already read stay stored.
            if (handler != null)
            {
                if (handler.isCancelled())
                {
                    throw new PPException("Killed");
                }
            }

            if (blockStart[z] < 0)
            {
                break;
            }

            // if more than one block, check for contiguous to previous
            boolean contiguous = false;

            if (z > 0)
            {
                // Contiguous means this block starts exactly where the previous one ended. EDLT
                // uses this to continue a recall rather than start a new one.
                if (blockStart[z - 1] + fileSize[z - 1] == blockStart[z])
                {
                    contiguous = true;
                }
            }

            switch (cells[blockStart[z]].highByte)
            {
                case METHOD_DIRECT:
                    g = readBlock(ManagedObject.getMethodsFor(handler), o, blockStart[z], fileSize[z]);
                    break;
                case METHOD_GIU:
                    // clear the run/halt flag before the first GIU read
                    if (finishRecall == 0)
                    {
                        clearRunFlag(ManagedObject.getMethodsFor(handler), o);
                        finishRecall = 1;
                    }

                    g = readGiu(ManagedObject.getMethodsFor(handler), o, blockStart[z], fileSize[z]);
                    break;
                case METHOD_SGIU:
                    g = readGiu(ManagedObject.getMethodsFor(handler), o, blockStart[z], fileSize[z]);
                    break;
                case METHOD_DALI:
                    g = readGiu(ManagedObject.getMethodsFor(handler), o, blockStart[z], fileSize[z]);
                    break;
                case METHOD_GOC2:
                    g = readGoc2(ManagedObject.getMethodsFor(handler), o, blockStart[z], fileSize[z]);
                    break;
                case METHOD_GOC:
                case METHOD_GOCBYT:
                    g = readGoc(ManagedObject.getMethodsFor(handler), o, blockStart[z], fileSize[z]);
                    break;
                case METHOD_PAGED:
                    g = readSimple(ManagedObject.getMethodsFor(handler), o, blockStart[z], fileSize[z]);
                    break;
                case METHOD_EDLT:
                    g = readEdlt(ManagedObject.getMethodsFor(handler), o, blockStart[z], fileSize[z], !contiguous);
                    break;
                default:
                    throw new PPException("Bad ProgramMethod type in read");
            }

            // check for no response
            if (g == null)
            {
                throw new PPException("Read failed");
            }

            // store returned data in program memory
            for (int y = 0; y < fileSize[z] && (blockStart[z] + y < memorySize); y++)
            {
                cells[blockStart[z] + y].bank = (byte) g[y];
                cells[blockStart[z] + y].locked = false;
                // After a successful read, the bank holds the unit's value. The cell is no longer
                // pending, and MARK_UNSET (0xff) makes readByte accept the bank.
                cells[blockStart[z] + y].mark = MARK_UNSET; // the bank now holds the unit value
            }

            // periodic status update
            if (handler != null)
            {
                byteCount += fileSize[z];

                handler.onMessage("read " + Integer.toString(byteCount) + "/" + Integer.toString(totalBytes));
            }
        }
        } finally
        {
        // set the run/halt flag again after GIU read
        if (finishRecall == 1)
        {
            restoreRunFlag(ManagedObject.getMethodsFor(handler), o);
        }
        }
    }

    private static int[] readBlock(Address o, CBusUnit u, int z, int fileSize) throws PPException
    {
        ExtendedReplyParser p = new ExtendedReplyParser();
        p.bind(o, u.getNetwork());

        // set up all the addresses to read
        p.setupReply(u.address, z, fileSize);

        // send a consolidated request and then parse the responses
        try
        {
            p.send();
        } catch (CBusCommandException en)
        {
            throw new PPException(en.getMessage());
        }

        // return only the table range requested
        int[] t = p.readRange(z, fileSize);    
        return t;
    }

    private int[] readGiu(Address context, CBusUnit u, int address, int len) throws PPException
    {
        int g[] = null;

        // check for data in stream
        if (address < 0x100)
        {
            g = readBlock(context, u, address, len);
        } else
        {
            // use the block recall command (GIU capable)
            if (u instanceof CBusOEMUnit)
            {
                CBusOEMUnit ou = (CBusOEMUnit) u;
                synchronized (ou.lock)
                {
                    GroupRecallCommand r = new GroupRecallCommand();
                    r.bind(context, u.getNetwork());

                    try
                    {
                        // Recall requests are held under the unit's lock, so concurrent GIU or
                        // EDLT traffic to the same unit does not interleave.
                        r.recall(context, u.address, address - 0x100, len, 2);
                    } catch (CBusCommandException e)
                    {
                        throw new PPException(e.getMessage());
                    }

                    // return all values for 1 parameter
                    g = r.readRange(1, len);
                }
            } else
            {
                throw new PPException("Recall failed (unit class does not support GIU recall commands)");
            }
        }
        return g;
    }

    // same as GIU except it calls EDLTs not GIUs
    private int[] readEdlt(Address context, CBusUnit u, int address, int len, boolean newRecall) throws PPException
    {
        int g[] = null;

        // check for data in stream
        if (address < 0x100)
        {
            g = readBlock(context, u, address, len);
        } else
        {
            // use the EDLT recall command
            if (u instanceof CBusOEMUnit)
            {
                CBusOEMUnit ou = (CBusOEMUnit) u;
                synchronized (ou.lock)
                {
                    MultiRecallCommand r = new MultiRecallCommand();
                    r.bind(context, u.getNetwork());

                    try
                    {
                        r.recall(context, u.address, address - 0x100, len, 2, newRecall);
                    } catch (CBusCommandException e)
                    {
                        throw new PPException(e.getMessage());
                    }

                    // return all values for 1 parameter
                    g = r.readRange(0, len);
                }
            } else
            {
                throw new PPException("Recall failed (unit class does not support EDLT recall commands)");
            }
        }
        return g;
    }

    // paged
    private int[] readSimple(Address context, CBusUnit u, int address, int len) throws PPException
    {
        int g[] = null;

        CommandEncoder e = new CommandEncoder();
        e.bind(context, u.getNetwork());

        // set up parser to receive multiple replies
        e.setupReply(u.address, address, len);

        // make the request and get replies
        try
        {
            e.send();
        } catch (CBusCommandException en)
        {
            throw new PPException(en.getMessage());
        }

        // return all values for 1 parameter
        g = e.readRange(address, len);

        if (g != null)
        {
            // Recording the page after a paged read lets the next paged write to the same page
            // skip the page-set request.
            setPage(address);
        }

        return g;
    }

    private int[] readGoc(Address o, CBusUnit u, int z, int fileSize) throws PPException
    {
        int g[] = null;

        // check for data in stream
        if (z < 0x100)
        {
            g = readBlock(o, u, z, fileSize);
        } else
        {
            if (u instanceof CBusGOCDimmer)
            {
                CBusGOCDimmer od = (CBusGOCDimmer) u;
                synchronized (od.gocLock)
                {
                    ReadAddressCommand e = new ReadAddressCommand();
                    e.bind(o, u.getNetwork());

                    e.enabled = od.isGOC2();

                    // make the request and parse the response
                    try
                    {
                        g = e.readValues(o, u.address, z - 0x100, fileSize);
                    } catch (CBusCommandException en)
                    {
                        throw new PPException(en.getMessage());
                    }
                }
            } else
            {
                throw new PPException("Recall failed (unit class does not support GOC recall commands)");
            }
        }
        return g;
    }

    private int[] readGoc2(Address o, CBusUnit u, int z, int fileSize) throws PPException
    {
        int g[] = null;

        // check for data in stream
        if (z < 0x100)
        {
            // Below 0x100, GOC2 reads in blocks of 12 bytes, and only fileSize of them are
            // returned.
            g = new int[fileSize];
            for (int k = 0; k < fileSize; k += 12)
            {
                int[] part = readBlock(o, u, z + k, 12);
                if (part == null)
                {
                    return null;
                }
                System.arraycopy(part, 0, g, k, Math.min(12, fileSize - k));
            }
        } else
        {
            if (u instanceof CBusGOCDimmer)
            {
                CBusGOCDimmer od = (CBusGOCDimmer) u;
                synchronized (od.gocLock)
                {
                    ReadAddressCommand e = new ReadAddressCommand();
                    e.bind(o, u.getNetwork());

                    e.enabled = od.isGOC2();

                    // make the request and parse the response
                    try
                    {
                        g = e.readValues(o, u.address, z - 0x100, fileSize);
                    } catch (CBusCommandException en)
                    {
                        throw new PPException(en.getMessage());
                    }
                }
            } else
            {
                throw new PPException("Recall failed (unit class does not support GOC recall commands)");
            }
        }
        return g;
    }

    /**
     * Save to Unit
     *
     * @param unit Unit
     * @exception PPException if there is an error
     */
    private void saveToUnit(Unit unit) throws PPException
    {
        if (unit == null)
        {
            throw new PPException("Bad param or unit");
        }

        requireSpec();

        // iterate through Parameters in Spec
        Iterator i = unitSpec.getParameterIterator();

        if (i == null)
        {
            throw new PPException("No params for unit");
        }

        // set up return Vector
        Vector v = new Vector();

        while (i.hasNext())
        {
            Param p = (Param) i.next();

            PP x = new PP();

            String z;

            try
            {
                z = formatValue(p, 0, null);

                x.setValue(z);
                x.setName(p.getName());

                v.add(x);                
            } catch (PPNoValidDataException e)
            {
                // skip over
            }
        }

        // create array
        PP[] k = new PP[v.size()];

        for (int q = 0; q < k.length; q++)
        {
            k[q] = (PP) v.get(q);
        }

        // associate the new data with the Unit
        unit.setPP(k);
    }

    // Write unit

    /**
     * Save unit
     *
     * @param handler handler
     * @param o Unit object
     * @exception PPException if there is an error
     */
    private void writeUnit(Handler handler, CBusUnit o) throws PPException
    {
        Vector ranges = new Vector();

        int totalCount = 0;
        int savedCount = 0;

        ParamRange range = null;

        boolean daliWaited = false;
        boolean finishStore = false;

        // check one unit object to check for loaded from
        boolean samePlace = unitObject instanceof CBusUnit && unitObject == o;

        // merge master and remote changes into program memory; interlocks
        // so changes are based on most recent values from unit etc.
        mergeMaster();

        // The current page is forgotten at the start of each save. The first paged write therefore
        // always sends a page-set request.
        resetPage();

        // run through all marked locations
        for (int z = 0; z < memorySize; z++)
        {
            byte protection = cells[z].lowByte;
            byte programMethod = cells[z].highByte;

            // skip over addresses that haven't changed, unless they hold a unit
            // value that is copied to another unit
            if (cells[z].state == MARK_CLEAR)
            {
                // no unit value, or writing back to the same unit
                if (cells[z].mark == MARK_CLEAR || samePlace)
                {
                    continue;
                }
            }

            // skip factory protected and special addresses
            if (protection == CODE_FACTORY || protection == CODE_SPECIAL)
            {
                continue;
            }

            // skip changed factory bits
            if (protection == CODE_FACTORY_BIT)
            {
                if (cells[z].mark != MARK_UNSET)
                {
                    throw new PPException("Cannot write to factory bit in unread byte " + Integer.toString(z));
                }
            }

            // check for no current range (first range)
            if (range == null)
            {
                // create a new range
                range = new ParamRange(this);

                // set start, protect and program code
                range.start = z;
                // In ParamRange, end is used as the length, minValue as the protection code and
                // maxValue as the program method.
                range.end = 1;

                range.minValue = protection;
                range.maxValue = programMethod;
            } // check for a range already in progress
            else
            {
                // A new range starts when any of these holds: the byte is not adjacent, the range
                // has reached the store size for its method, the protection or method differs, the
                // byte is the first of a 256-byte page, the byte is special, or the previous byte
                // ended a parameter.
                if ((range.start + range.end != z)
                        || (range.end >= storeBlockSizes[range.maxValue])
                        || (protection != range.minValue)
                        || (programMethod != range.maxValue)
                        || ((z % 256) == 0)
                        || protection == CODE_SPECIAL
                        || range.dirty)
                {
                    // for some reason its not possible to join this byte 
                    // to the current range
                    // store the previous range
                    ranges.add(range);

                    // create a new range
                    range = new ParamRange(this);

                    // set start, protect and program code
                    range.start = z;
                    range.end = 1;

                    range.minValue = protection;
                    range.maxValue = programMethod;
                } else
                {
                    // another cell in the end group
                    range.end++;
                }
            }

            // a parameter ends here
            range.dirty = cells[z].readOnly;

            // increase count of changed cells
            totalCount++;            
        }

        // if this range wasn't stored in ranges store it now
        if (range != null)
        {
            ranges.add(range);
        }

        // write data for each range
        try
        {
        for (int z = 0; z < ranges.size(); z++)
        {
            if (handler != null)
            {
                if (handler.isCancelled())
                {
                    throw new PPException("Killed");
                }
            }

            ParamRange block = (ParamRange) ranges.get(z);

            // build the data range for writing
            int[] values = new int[block.end];

            for (int y = 0; y < block.end; y++)
            {
                // the bank value, as returned by the unit, must be ANDed with 1s in the change map to show
                // what hasn't changed. Then the new (changed) values are ORed in with whatever values have
                // changed
                values[y] = ((cells[block.start + y].bank & cells[block.start + y].mark & ~cells[block.start + y].state)
                        | (cells[block.start + y].value & cells[block.start + y].state));

                // The byte fields are signed, so sign extension can set high bits in the int.
                // Masking keeps each value in 0..255 before it is sent.
                values[y] &= 0xff;
            }


            switch (block.maxValue)
            {
                case METHOD_DIRECT:
                    writeBlock(ManagedObject.getMethodsFor(handler), o, block, values, z);
                    break;
                case METHOD_GIU:
                    // clear the run/halt flag before the first GIU store
                    if (finishStore == false && block.maxValue == METHOD_GIU)
                    {
                        clearRunFlag(ManagedObject.getMethodsFor(handler), o);
                        finishStore = true;
                    }
                    writeGiu(ManagedObject.getMethodsFor(handler), o, block, values, z);
                    break;
                case METHOD_GOC:
                    // write value to GOC address
                    writeGoc(ManagedObject.getMethodsFor(handler), o, block, values, z);
                    break;
                case METHOD_GOCBYT:
                    // write value to GOC address
                    writeGoc(ManagedObject.getMethodsFor(handler), o, block, values, z);
                    break;
                case METHOD_GOC2:
                    // write value to GOC dimmer address
                    writeGocDimmer(ManagedObject.getMethodsFor(handler), o, block, values, z);
                    break;
                case METHOD_PAGED:
                    // write value using paged write
                    writePaged(ManagedObject.getMethodsFor(handler), o, block, values, z);
                    break;
                case METHOD_SGIU:
                    writeGiu(ManagedObject.getMethodsFor(handler), o, block, values, z);
                    break;
                case METHOD_DALI:
                    if (daliWaited == false)
                    {
                        // wait one second before the first DALI store
                        sleepOneSecond();
                        daliWaited = true;
                    }
                    writeGiu(ManagedObject.getMethodsFor(handler), o, block, values, z);
                    break;
                case METHOD_EDLT:
                    writeGiu(ManagedObject.getMethodsFor(handler), o, block, values, z);
                    break;
            }

            // update memory bank and set changed values to 0
            storeBytes(block.minValue, block.start, block.end, values);

            savedCount += block.end;

            if (handler != null)
            {
                handler.onMessage("saved " + Integer.toString(savedCount) + "/" + Integer.toString(totalCount));
            }
        }
        } finally
        {
        // set the run/halt flag again after the GIU stores
        if (finishStore == true)
        {
            restoreRunFlag(ManagedObject.getMethodsFor(handler), o);
        }
        }
    }

    // Write block
    private static void writeBlock(Address o, CBusUnit u, ParamRange range, int[] values, int z)
    throws PPException
    {
        switch (range.minValue)
        {
            case 1:
            case CODE_FACTORY_BIT:
            case CODE_CHECKSUM:
            case CODE_NONE:
                UnitCommand c = new UnitCommand();
                c.bind(o, u.getNetwork());

                // use range based parameter store
                c.sendMultiCommand(u.address, range.start, z & 0xff, values, range.end);

                // send command
                try
                {
                    c.send();
                } catch (CBusCommandException e)
                {
                    throw new PPException("Unit save failed (store command failed)");
                }

                // check for no save confirm back from unit
                if (c.hasResponse() == false)
                {
                    throw new PPException("Unit save failed (no response from unit)");
                }

                // check response
                if (c.isNegativeAck())
                {
                    // error
                    throw new PPException("Unit save failed (negative acknowledge response from unit)");
                }
                break;
            // Lock-protected ranges need an unlock query on the start address first. The store is
            // only sent after the unit answers.
            case CODE_LOCK:
                // build the unlock command
                UnitAddressQuery q = new UnitAddressQuery();
                q.bind(o, u.getNetwork());

                q.setQuery(u.address, range.start);

                // send the unlock command
                try
                {
                    q.send();
                } catch (CBusCommandException e)
                {
                    throw new PPException("Unit unlock failed (unlock command failed)");
                }

                // check for no unlock confirm back from unit
                if (q.hasResponse() == false)
                {
                    throw new PPException("Unit unlock failed (no response to unlock)");
                }

                c = new UnitCommand();
                c.bind(o, u.getNetwork());

                // use range based parameter store
                c.sendMultiCommand(u.address, range.start, z & 0xff, values, range.end);

                // send command
                try
                {
                    c.send();
                } catch (CBusCommandException e)
                {
                    throw new PPException("Unit save failed (store command failed)");
                }

                // check for no save confirm back from unit
                if (c.hasResponse() == false)
                {
                    throw new PPException("Unit save failed (no response to store command)");
                }

                // check response
                if (c.isNegativeAck())
                {
                    // error
                    throw new PPException("Unit save failed (negative acknowledge response to store command)");
                }
                break;
        }
    }

    // Write GIU 
    private void writeGiu(Address o, CBusUnit u, ParamRange range, int[] values, int z)
    throws PPException
    {
        if (range.start < 0x100)
        {
            // Below 0x100 the write goes through the ordinary block store. Higher addresses are
            // stored at an offset of start - 0x100.
            writeBlock(o, u, range, values, z & 0xff);
        } else
        {
            if (u instanceof CBusOEMUnit)
            {
                CBusOEMUnit ou = (CBusOEMUnit) u;
                synchronized (ou.lock)
                {
                    StoreCommand c = new StoreCommand();
                    c.bind(o, u.getNetwork());

                    try
                    {
                        c.store(o, u.address, range.start - 0x100, values);
                    } catch (CBusCommandException e)
                    {
                        throw new PPException("Unit save failed (GIU store command failed)");
                    }
                }
            } else
            {
                throw new PPException("Unit save failed (unit class does not support GIU store commands)");
            }
        }
    }

    private void clearRunFlag(Address o, CBusUnit u) throws PPException
    {
        setRunFlag(o, u, false);
    }

    private void restoreRunFlag(Address o, CBusUnit u) throws PPException
    {
        setRunFlag(o, u, true);
    }

    private static void setRunFlag(Address o, CBusUnit u, boolean flag) throws PPException
    {
        StoreCommand c = null;

        try
        {
            c = new StoreCommand();
            c.bind(o, u.getNetwork());

            c.setRunFlag(o, u.address, flag);
        } catch (CBusCommandException e)
        {
            throw new PPException("Set or reset of run/halt flag failed");
        }
    }

    private static void sleepOneSecond()
    {
        try
        {
            Thread.sleep(1000);
        } catch (InterruptedException e)
        {
        }
    }

    private static void noop()
    {
    }

    // Write GOC
    private void writeGoc(Address o, CBusUnit u, ParamRange range, int[] values, int z)
    throws PPException
    {
        if (range.start < 0x100)
        {
            writeBlock(o, u, range, values, z);
        } else
        {
            AddressSetPacket g = new AddressSetPacket();
            g.bind(o, u.getNetwork());

            // check for range data
            try
            {
                g.sendMultiCommand(u.address, range.start - 0x100, z & 0xff, values, range.end);
                g.send();
            } catch (CBusCommandException e)
            {
                throw new PPException("Store failed: " + e.getMessage());
            }

            // check for Negative Acknowledge
            if (g.isNegativeAck())
            {
                throw new PPException("Store failed: Negative Acknowledge response");
            }
        }
    }

    // GOC dimmer
    private void writeGocDimmer(Address o, CBusUnit u, ParamRange range, int[] values, int z)
    throws PPException
    {
        if (range.start < 0x100)
        {
            writeBlock(o, u, range, values, z);
        } else
        {
            // write to GOC dimmer
            if (u instanceof CBusGOCDimmer)
            {
                CBusGOCDimmer od = (CBusGOCDimmer) u;

                synchronized (od.gocLock)
                {
                    AddressSetPacket g = new AddressSetPacket();
                    g.bind(o, u.getNetwork());

                    g.enabled = od.isGOC2();

                    // check for range data
                    try
                    {
                        g.sendMultiCommand(u.address, range.start - 0x100, z & 0xff, values, range.end);
                        g.send();
                    } catch (CBusCommandException e)
                    {
                        throw new PPException("Store failed: " + e.getMessage());
                    }

                    // check for Negative Acknowledge
                    if (g.isNegativeAck())
                    {
                        throw new PPException("Store failed: Negative Acknowledge response");
                    }
                }
            } else
            {
                throw new PPException("Store failed (unit class does not support GOC store commands)");
            }
        }
    }

    // Write Paged
    private void writePaged(Address o, CBusUnit u, ParamRange range, int[] values, int z)
    throws PPException
    {
        boolean needsPageSet = isPage(range.start) == false;

        if (needsPageSet)
        {
            NetworkRequest np = new NetworkRequest();
            np.bind(o, u.getNetwork());

            np.selectPage(u.address, pageOf(range.start));

            // send set page number request
            try
            {
                np.send();
            } catch (CBusCommandException e)
            {
                throw new PPException("Page setting failed: " + e.getMessage());
            }

            // check for error
            if (np.hasResponse() == false)
            {
                throw new PPException("no response to page setting command");
            }

            // set the current page number
            setPage(range.start);
        }

        // adjust start address to on-page address
        int start = range.start;
        range.start = range.start & 0xff;

        writeBlock(o, u, range, values, z & 0xff);
        range.start = start;
    }

    // Update memory banks and reset snapshot, after save, doesn't re-read except write range
    private void storeBytes(int protect, int start, int len, int[] values)
    {
        // factory protected cells are not updated
        if (protect == CODE_FACTORY)
        {
            return;
        }

        for (int z = 0; z < len; z++)
        {
            int k = start + z;

            // store to bank
            cells[k].bank = (byte) values[z];

            // unset mark
            cells[k].mark = MARK_UNSET;

            // reset current values
            cells[k].state = MARK_CLEAR;
        }
    }

    static String toHexByte(int z)
    {
        // Byte fields arrive signed. Adding 0x100 prints -16 as "f0" rather than a minus sign.
        if (z < 0)
        {
            z += 0x100;
        }
        String y = Integer.toString(z, 16);
        if (y.length() < 2)
        {
            y = "0" + y;
        }
        return y;
    }

    final void refresh() throws PPException
    {
        applyDefaults(unitSpec, null, null);
    }

    final void loadBySpec(String suffix) throws PPException
    {
        UnitSpecLoader2 s = ParamSetLoader.loadSpecFile(suffix);
        applyDefaults(s, null, null);
    }

    void applyDefaults(UnitSpecLoader2 s, ArrayList tags, ArrayList resetMessages)
    {
        try
        {
            PPException e = null;

            if (s == null)
            {
                throw new PPException("Bad unit specification");
            }

            // iterate through Parameters in Spec
            Iterator i = s.getParametersByTag(null);

            if (i == null)
            {
                // The exception here is created but not thrown. A null iterator is not stopped
                // here.
                new PPException("No parameters");
            }

            while (i.hasNext())
            {
                Param p = (Param) i.next();

                String z = p.getDefaultValue();

                // skip over empty defaults
                if (z == null)
                {
                    continue;
                }

                try
                {
                    // Each default is applied in turn. Failures are collected, and only the last
                    // one is thrown after all parameters have been tried.
                    setValue(p, z, 0, null);
                } catch (PPException x)
                {
                    e = x;
                }
            }

            // throw last exception (if any)
            if (e != null)
            {
                throw e;
            }
        } catch (Throwable t)
        {
            // Rethrown unchanged. Checked exceptions pass through although this method declares
            // none.
            throw rethrow(t);
        }
    }

    final void markEndFlags() throws PPException
    {
        Param p;

        if (unitSpec == null)
        {
            throw new PPException("Bad unit specification");
        }

        // iterate through Parameters in Spec
        Iterator i = unitSpec.getParameterIterator();

        if (i == null)
        {
            new PPException("No parameters");
        }

        while (i.hasNext())
        {
            p = (Param) i.next();

            // get base address param size
            int address = parseAddress(p);
            int size = parseArraySize(p);
            int skip = parseArraySkip(p);

            int bitSize = parseBitSize(p);
            int offset = parseBitAddress(p);

            byte programMethod = parseProgramMethod(p);

            // end markers only apply to GOC byte and GOC2 parameters
            if (programMethod != METHOD_GOCBYT && programMethod != METHOD_GOC2)
            {
                continue;
            }

            int end;

            String type = p.getType();

            // figure out last byte for this parameter
            if (type.equals("bit"))
            {
                // Last byte of the parameter. For bits it is the byte holding bit (offset + size -
                // 1). For ints and longs it is bytes * size * (skip + 1) - 1 past the address. For
                // example, 16-bit ints with size 2 and skip 0 at 0x120 end at 0x123.
                end = (offset + size - 1) / 8;
                end += address;
            } else if (type.equals("int"))
            {
                end = (bitSize / 8) * (size * (skip + 1));
                end += address - 1;
            } else if (type.equals("long"))
            {
                end = (bitSize / 8) * (size * (skip + 1));
                end += address - 1;
            } else if (type.equals("string"))
            {
                end = address + size - 1;
            } else if (type.equals("sixbit"))
            {
                end = address + 6 - 1;
            } else
            {
                throw new PPException("unknown type: " + type + " in unit specification (parameter " + p.getName() + " (" + p.getSourceSpec() + ")");
            }

            try
            {
                // The end marker is used by writeUnit to close a range after the last byte of the
                // parameter.
                cells[end].readOnly = true;
            } catch (ArrayIndexOutOfBoundsException e)
            {
                throw new PPException("array index " + end + " in unit specification out of bounds while setting end markers (parameter " + p.getName() + " in " + p.getSourceSpec() + ")");
            }
        }
    }

    private void mergeMaster() throws PPException
    {
        Param p;

        if (unitSpec == null)
        {
            throw new PPException("Bad unit specification");
        }

        // iterate through Parameters in Spec
        Iterator i = unitSpec.getParameterIterator();

        if (i == null)
        {
            new PPException("No parameters");
        }

        while (i.hasNext())
        {
            p = (Param) i.next();

            // get base address param size
            int address = parseAddress(p);
            int size = parseArraySize(p);
            int skip = parseArraySkip(p);

            int bitSize = parseBitSize(p);
            int offset = parseBitAddress(p);

            byte programMethod = parseProgramMethod(p);

            // only GOC byte and GOC2 parameters are merged as a whole
            if (programMethod != METHOD_GOCBYT && programMethod != METHOD_GOC2)
            {
                continue;
            }

            int end;

            String type = p.getType();

            // figure out last byte for this parameter
            if (type.equals("bit"))
            {
                end = (offset + size - 1) / 8;
                end += address;
            } else if (type.equals("int"))
            {
                end = (bitSize / 8) * (size * (skip + 1));
                end += address - 1;
            } else if (type.equals("long"))
            {
                end = (bitSize / 8) * (size * (skip + 1));
                end += address - 1;
            } else if (type.equals("string"))
            {
                end = address + size - 1;
            } else if (type.equals("sixbit"))
            {
                end = address + 6 - 1;
            } else
            {
                throw new PPException("unknown type: " + type + " in unit specification (parameter " + p.getName() + " (" + p.getSourceSpec() + ")");
            }

            // read the entire param block for new data
            boolean marked = false;

            // check the state bits, look for at least one changed value
            for (int q = address; q <= end; q++)
            {
                // A single changed byte anywhere between address and end makes the whole parameter
                // be rewritten.
                marked |= cells[q].state != 0;
            }

            // skip parameters without changes
            if (marked == false)
            {
                continue;
            }

            // read cells, changing only set bits
            for (int q = address; q <= end; q++)
            {
                // preserve bank bits with a NOT of the state (1 is set bits mask)
                int merged = cells[q].bank & cells[q].mark & ~cells[q].state;

                // clear bit range for values
                int changed = cells[q].value & cells[q].state;

                // merge values
                merged |= changed;

                cells[q].value = (byte) merged;
                // The whole parameter is marked as changed, so the write loop sends every byte of
                // it. The merged unit bits go along with the new ones.
                cells[q].state = (byte) 0xff;
            }
        }
    }

    final void setValue(Param param, String value, int index, ArrayList resetMessages) throws PPException
    {
        if (param == null)
        {
            throw new PPBadParameterException("Bad Parameter");
        }

        LockManager.touchLock(unitAddress);

        if (value == null)
        {
            throw new PPBadParamFormatException("Setting null value in param " + param.getName());
        }

        // get param values
        int address = parseAddress(param);
        int size = parseArraySize(param);
        int skip = parseArraySkip(param);

        int bitSize = parseBitSize(param);
        int bitOffset = parseBitAddress(param);

        byte protection = parseProtection(param);
        byte programMethod = parseProgramMethod(param);

        int arrayIndex = index;
        // Element arrayIndex starts arrayIndex * (skip + 1) bytes past the address.
        int offset = address + (arrayIndex * (skip + 1));

        String type = param.getType();
        type = type.toLowerCase();

        // check for array index out of range
        if (arrayIndex >= size)
        {
            throw new PPArrayIndexException("Array index out of range in " + param.getName() + " (" + param.getSourceSpec() + ")");
        }

        // replace out of range values with the default value
        value = validateRange(value, type, param, resetMessages);

        StringTokenizer tokens = null;

        // handle integers
        if (type.equals("int"))
        {
            // Mask of bitSize low bits. For example, a bitSize of 4 gives 0x0F, and bitOffset 2
            // then shifts it to 0x3C within the byte.
            int mask = (1 << bitSize) - 1;

            tokens = new StringTokenizer(value);

            for (int z = arrayIndex; tokens.hasMoreTokens() && z < size; z++)
            {
                int newMask = mask;

                // read number
                int v = 0;
                try
                {
                    v = ConfigTable.parseNumber(tokens.nextToken(), 10, -1);
                } catch (NumberFormatException e)
                {
                    throw new PPBadParamFormatException("Number format error in parameter " + param.getName() + " (" + param.getSourceSpec() + ")");
                }

                v &= mask;

                // shift into bit position
                if (bitOffset > 0)
                {
                    v <<= bitOffset;
                    newMask <<= bitOffset;
                }

                int qq = cells[offset].value;
                // Clears only the parameter's bits in the current value before ORing in the new
                // ones. Other parameters sharing the byte keep their bits.
                qq &= ~(newMask & 0xff);
                qq |= (v & 0xff);
                cells[offset].value = (byte) qq;

                // build the state flag
                cells[offset].state |= (byte) newMask;

                // protection setting
                cells[offset].lowByte = protection;
                cells[offset].highByte = programMethod;

                // second byte if required
                if (newMask > 0xff)
                {
                    qq = cells[offset + 1].value;
                    qq &= ~((newMask >>> 8) & 0xff);
                    qq |= ((v >>> 8) & 0xff);
                    cells[offset + 1].value = (byte) qq;

                    cells[offset + 1].state |= (byte) ((newMask >>> 8) & 0xff);

                    // protection setting
                    cells[offset + 1].lowByte = protection;
                    cells[offset + 1].highByte = programMethod;

                    offset += 1 + skip;
                }

                offset += 1 + skip;
            }
            return;
        }

        // handle long integers
        if (type.equals("long"))
        {
            tokens = new StringTokenizer(value);

            for (int z = arrayIndex; tokens.hasMoreTokens() && z < size; z++)
            {
                // A new HexNumber is created for each element. The byte order follows the
                // parameter's Endian attribute.
                HexNumber n = new HexNumber(bitSize, parseEndian(param));
                int bytes = n.bitLength / 8;
                // Each long element takes bitSize / 8 bytes, and the whole element is spaced by
                // skip. For example, 32 bits with skip 0 put element 2 at address + 8.
                int q = address + (z * (bytes * (skip + 1)));

                try
                {
                    n.parse(tokens.nextToken(), 10, null);
                } catch (NumberFormatException e)
                {
                    throw new PPBadParamFormatException("Number format error in parameter " + param.getName() + " (" + param.getSourceSpec() + ")");
                }

                // convert back to byte array for easy storage
                byte[] values = n.toBytes();

                for (int y = 0; y < bytes; ++y)
                {
                    cells[q + y].state = (byte) 0xff;
                    cells[q + y].value = values[y];

                    // set code attributes
                    cells[q + y].lowByte = protection;
                    cells[q + y].highByte = programMethod;
                }
            }
            return;
        }

        // handle bits
        if (type.equals("bit"))
        {
            // Bits are counted from bitOffset across consecutive bytes. For example, bitOffset 5
            // and index 4 give bit 9, which is byte address + 1, bit 1.
            int byteNum = address + ((bitOffset + arrayIndex) / 8); // point to first byte
            int valueNum = arrayIndex; // current parsed value number
            int byteOffset = (bitOffset + arrayIndex) % 8; // bit offset in first byte

            tokens = new StringTokenizer(value);

            while (tokens.hasMoreTokens() && valueNum < size)
            {
                int mask = 1 << byteOffset;

                // read number
                int v = 0;
                try
                {
                    v = ConfigTable.parseNumber(tokens.nextToken(), 10, -1);
                } catch (NumberFormatException e)
                {
                    throw new PPBadParamFormatException("Number format error in parameter " + param.getName() + " (" + param.getSourceSpec() + ")");
                }

                // shift up
                v = v << byteOffset;
                v &= mask;

                int qq = cells[byteNum].value;
                qq &= ~mask;
                qq |= (v & 0xff);

                cells[byteNum].value = (byte) qq;
                cells[byteNum].state |= (byte) mask;

                cells[byteNum].lowByte = protection;
                cells[byteNum].highByte = programMethod;

                byteOffset++;
                valueNum++;

                // next byte? 
                if (byteOffset > 7)
                {
                    byteOffset = 0;
                    byteNum++;
                }
            }
            return;
        }

        // handle strings
        if (type.equals("string"))
        {
            // check for too big
            if (value.length() + arrayIndex > size)
            {
                throw new PPBadParamFormatException("Value too long for parameter in " + param.getName() + " (" + param.getSourceSpec() + ")");
            }

            // convert to bytes using platform default encoding
            byte[] valueBytes = value.getBytes();
            int maxValueCell = valueBytes.length + arrayIndex;

            // store the characters in the program image
            int n = arrayIndex;
            for (int q = arrayIndex; q < maxValueCell; q++)
            {
                cells[offset + q].value = valueBytes[q];
                cells[offset + q].state = (byte) 0xff;

                // set code attributes
                cells[offset + q].lowByte = protection;
                cells[offset + q].highByte = programMethod;
            }

            // store zeros in remaining values if has been shortened
            for (int q = maxValueCell; q < size; q++)
            {
                cells[offset + q].value = 0;
                cells[offset + q].state = (byte) 0xff;

                // set code attributes
                cells[offset + q].lowByte = protection;
                cells[offset + q].highByte = programMethod;
            }

            return;
        }

        // handle sixbit strings
        if (type.equals("sixbit"))
        {
            // conversion to bytes is handled in function 
            byte[] m = decodeSixbit(value);

            // store the characters in the program image
            for (int q = 0; q < 6; q++)
            {
                cells[offset + q].value = m[q];
                cells[offset + q].state = (byte) 0xff;

                // set code attributes
                cells[offset + q].lowByte = protection;
                cells[offset + q].highByte = programMethod;
            }

            return;
        }

        throw new PPException("unknown type: " + type + " in unit specification (parameter " + param.getName() + " (" + param.getSourceSpec() + ")");
    }

    // set a parameter value; factory parameters of physical units are left unchanged
    public final void setParameter(String name, String value, ArrayList resetMessages) throws PPException
    {
        requireSpec();

        Param p = unitSpec.getParameter(name);

        if (p == null)
        {
            throw new PPBadParameterException("No such parameter: " + name);
        }

        // Factory-protected parameters of a physical unit are silently left unchanged. The call
        // returns without an error.
        if (unitObject instanceof CBusUnit && p.getProtection().equalsIgnoreCase(PROTECTION_FACTORY))
        {
            return;
        }

        int index = parseArrayIndex(name);
        setValue(p, value, index, null);
    }

    // return formatted value
    final String getParameterValue(String name, Handler handler, ArrayList tags) throws PPException
    {
        requireSpec();

        Param p = unitSpec.getParameter(name);

        LockManager.touchLock(unitAddress);

        if (p == null)
        {
            throw new PPBadParameterException("No such parameter: " + name);
        }

        int index = parseArrayIndex(name);

        // refresh the parameter from a physical unit
        if (unitObject instanceof CBusUnit)
        {
            boolean ppunit = false;

            CBusUnit u = (CBusUnit) this.unitObject;

            // Only the requested parameter, from its index on, is marked for recall. The value is
            // read fresh from a physical unit before formatting.
            markParam(p, index, false, true, false);

            if (unitObject instanceof PpUnit)
            {
                ppunit = true;
            }
            // read from the unit
            readUnit(u, !ppunit, handler);
        }

        // return the value for specified parameter at specified index
        return formatValue(p, index, tags);
    }

    public final void exportXml(String name, CommandOutput output, Handler handler)
    {
        try
        {
            if (unitSpec == null)
            {
                throw new PPException("No valid unit specification");
            }

            LockManager.touchLock(unitAddress);

            if (name == null)
            {
                throw new PPBadParameterException("bad parameter");
            }

            Iterator i = null;

            if (name.equals("*"))
            {
                i = unitSpec.getParameterIterator();
            } else
            {
                // get the specified param
                Param p = unitSpec.getParameter(name);

                if (p == null)
                {
                    throw new PPBadParameterException("Bad parameter");
                }

                if (unitObject instanceof CBusUnit)
                {
                    // read the specified param values

                    CBusUnit u = (CBusUnit) this.unitObject;

                    // Cells with changed values are also queued for recall, so the output reflects
                    // the unit together with pending host changes.
                    markParam(p, 0, true, true, false);

                    boolean ppunit = false;

                    if (unitObject instanceof PpUnit)
                    {
                        ppunit = true;
                    }
                    // read from the unit
                    readUnit(u, !ppunit, handler);
                }

                p.setCurrentValue(formatValue(p, 0, new ArrayList()));

                try
                {
                    // set up XML output
                    output.queueResponse(343, "Begin XML snippet");

                    Marshaller m = new Marshaller(output.getWriter());
                    m.setValidation(false);

                    // convert to XML
                    m.marshal(p);

                    output.flushResponse();
                    output.queueResponse(344, "End XML snippet");

                } catch (MarshalException e)
                {
                    output.queueResponse(444, "XML creation failed: " + e.getMessage());
                } catch (ValidationException e)
                {
                    output.queueResponse(444, "XML creation failed: " + e.getMessage());
                } catch (IOException e)
                {
                    output.queueResponse(444, "XML creation failed: " + e.getMessage());
                }

                return;
            }

            // requires a unit specification
            if (i == null)
            {
                throw new PPException("No valid parameters");
            }

            // read from the physical unit rather than the database

            CBusUnit u = null;

            boolean ppunit = false;

            if (unitObject instanceof CBusUnit)
            {
                // read the specified param values
                u = (CBusUnit) this.unitObject;

                while (i.hasNext())
                {
                    Param p = (Param) i.next();

                    markParam(p, 0, true, true, false);
                }

                if (unitObject instanceof PpUnit)
                {
                    ppunit = true;
                }

                // read from the unit
                readUnit(u, !ppunit, handler);
            }

            Iterator g = unitSpec.getParameterIterator();

            // collect all parameters for the output
            Parameters h = new Parameters();
            ArrayList tags = new ArrayList();

            while (g.hasNext())
            {
                Param p = (Param) g.next();
                h.addParam(p);

                // convert current value to string
                p.setCurrentValue(formatValue(p, 0, tags));
            }

            try
            {
                // set up XML output
                output.queueResponse(343, "Begin XML snippet");

                Marshaller m = new Marshaller(output.getWriter());
                m.setValidation(false);
                m.setSuppressNamespaces(true);
                m.setEncoding("utf-8");

                // convert all the parameters to XML
                m.marshal(h);

                output.flushResponse();
                output.queueResponse(344, "End XML snippet");

            } catch (MarshalException e)
            {
                output.queueResponse(444, "XML creation failed: " + e.getMessage());
            } catch (ValidationException e)
            {
                output.queueResponse(444, "XML creation failed: " + e.getMessage());
            } catch (IOException e)
            {
                output.queueResponse(444, "XML creation failed: " + e.getMessage());
            }
        } catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    String formatValue(Param p, int i, ArrayList resetMessages) throws PPException
    {
        String value = "";

        // get param values
        int address = parseAddress(p);
        int size = parseArraySize(p);
        int skip = parseArraySkip(p);

        int bitSize = parseBitSize(p);
        boolean endian = parseEndian(p);

        int offset = parseBitAddress(p);

        String type = p.getType();

        // to lower case
        type = type.toLowerCase();

        String name = p.getName();
        String src = p.getSourceSpec();

        int index = i;

        // check for array index out of range
        if (index >= size)
        {
            throw new PPArrayIndexException("Array index out of range in " + name + " (" + src + ")");
        }

        // handle integers
        if (type.equals("int"))
        {
            int qq = 0, qqq = 0;

            // The start of element i, spaced skip + 1 bytes apart. Each value is returned in hex
            // as "0x..", separated by spaces.
            int offs = (address + (i * (skip + 1)));

            int mask = (1 << bitSize) - 1;
            if (offset > 0)
            {
                mask <<= offset;
            }

            for (int y = i; y < size; y++)
            {
                // A field wider than a byte is read as two cells, low byte first. For example,
                // cells 0x34 and 0x12 give 0x1234.
                if (mask > 0xff)
                {
                    qq = readByteUnsigned(offs, name, src, false);
                    qqq = readByteUnsigned(offs + 1, name, src, false);

                    qq += (qqq << 8);
                    offs += (skip + 1);
                } else
                {
                    qq = readByteUnsigned(offs, name, src, false);
                }

                qq &= mask;

                if (offset > 0)
                {
                    // shift down
                    qq = qq >>> offset;
                }

                value += "0x" + Integer.toString(qq, 16) + " ";

                offs += (skip + 1);
            }

            value = validateRange(value, type, p, resetMessages);

            return value;
        }

        // handle long integers
        if (type.equals("long"))
        {
            // one HexNumber converts all values
            HexNumber k = new HexNumber(bitSize, endian);

            // get number of bytes     
            int bytes = k.bitLength / 8;

            // convert each value out of memory
            for (int q = i; q < size; q++)
            {
                // figure cell start address
                int n = address + (q * (bytes * (skip + 1)));

                // holder for retrieved values
                byte[] values = new byte[bytes];

                // read in 1 long
                for (int z = 0; z < values.length; z++)
                {
                    // read byte
                    values[z] = readByte(n + z, name, src, false);
                }

                k.fromBytes(values);

                // store in the overall value string
                value += k.toString() + " ";
            }

            value = validateRange(value, type, p, resetMessages);

            return value;
        }

        // handle strings
        if (type.equals("string"))
        {
            byte[] n = new byte[size];

            for (int z = 0; z < n.length; z++)
            {
                n[z] = readByte(address + z, name, src, false);
            }

            // Strings are read over the full array size, and trailing zero bytes are then removed.
            value = bytesToString(n);

            return value;
        }

        // handle bits
        if (type.equals("bit"))
        {
            StringBuffer m = new StringBuffer();
            int bitValue;

            for (int y = i; y < size; y++)
            {
                // Same bit numbering as setValue: bit (offset + y) counted from address. For
                // example, offset 6 and y 3 give byte address + 1 with mask 0x02.
                int p1 = address + ((y + offset) / 8);
                int p2 = 1 << ((offset + y) % 8);

                bitValue = readByteUnsigned(p1, name, src, false);

                // append the bit status value
                m.append(((bitValue & p2) > 0) ? "1 " : "0 ");
            }

            value = m.toString();

            return value.trim();
        }

        // handle sixbit strings
        if (type.equals("sixbit"))
        {
            byte[] n = new byte[6];

            // A sixbit parameter is declared with an array size of 8, which is its character
            // count. Its storage is always 6 bytes.
            if (size != 8)
            {
                throw new PPArrayIndexException("Bad array size for sixbit Param " + p.getName() + " (" + src + ")");
            }

            for (int z = 0; z < 6; z++)
            {
                n[z] = readByte(address + z, name, src, false);
            }

            value = encodeSixbit(n);

            return value;
        }

        return value;
    }

    // ensure value is within min and max; if not then return the default value
    private static String validateRange(String test, String type, Param p, ArrayList resetMessages)
    {
        boolean underlimit = false;
        boolean overlimit = false;

        // trim trailing spaces
        test = test.trim();

        // set up default return value
        String value = test;

        // set up limit values
        String maxS = p.getMaxValue();
        String minS = p.getMinValue();

        if (type.equals("int"))
        {
            // check for null max; if so return the original value
            if (maxS == null || minS == null)
            {
                return value;
            }

            // split value into tokens
            String[] z = test.split(" ");

            try
            {
                // get limit values
                int max = Integer.decode(maxS.replace("$", "0x"));
                int min = Integer.decode(minS.replace("$", "0x"));

                // The first element outside min..max replaces the whole array value with the
                // default, not just that element.
                for (int i = 0; i < z.length; i++)
                {
                    // get value
                    int k = Integer.decode(z[i].replace("$", "0x"));

                    if (k < min)
                    {
                        underlimit = true;
                        break;
                    }

                    if (k > max)
                    {
                        overlimit = true;
                        break;
                    }
                }
            } catch (NumberFormatException e)
            {
                // skip limit test of badly formatted string
                // other protection will handle the error
                return value;
            }
        } else
        {
            if (type.equals("long"))
            {
                // check for null max; if so return the original value
                if (maxS == null || minS == null)
                {
                    return value;
                }

                try
                {
                    // get limit values
                    long max = Long.decode(maxS);
                    long min = Long.decode(minS);

                    for (String t : test.split(" "))
                    {
                        // get value
                        long k = Long.decode(t);

                        if (k < min)
                        {
                            underlimit = true;
                            break;
                        }

                        if (k > max)
                        {
                            overlimit = true;
                            break;
                        }
                    }
                } catch (NumberFormatException e)
                {
                    // skip limit test of badly formatted string
                    // other protection will handle the error
                    return value;
                }
            } else if (type.equals("bit"))
            {
                // a bit can only ever have a range of 0-1
                maxS = "1";
                minS = "0";

                // split value into tokens
                String[] z = test.split(" ");

                try
                {
                    // get limit values
                    int max = Integer.decode(maxS);
                    int min = Integer.decode(minS);

                    for (int i = 0; i < z.length; i++)
                    {
                        // get value
                        int k = Integer.decode(z[i].replace("$", "0x"));

                        if (k < min)
                        {
                            underlimit = true;
                            break;
                        }

                        if (k > max)
                        {
                            overlimit = true;
                            break;
                        }
                    }
                } catch (NumberFormatException e)
                {
                    // skip limit test of badly formatted string
                    // other protection will handle the error
                    return value;
                }
            }
        }

        // handle values outside the limit
        if (underlimit || overlimit)
        {
            // The default value itself is not checked against the limits.
            value = p.getDefaultValue();
            if (null != resetMessages)
            {
                resetMessages.add("Parameter '" + p.getName() + "' value '" + test + "' was reset to default value '" + value + "' as it is out of range '" + minS + "' to '" + maxS + "'");
            }
        }

        return value;
    }

    private int readByteUnsigned(int i, String name, String src, boolean isDefault) throws PPNoValidDataException
    {
        byte k = readByte(i, name, src, false);

        int l = k;

        // Turns the signed byte into 0..255. For example, -1 becomes 255.
        if (k < 0)
        {
            l = k;
            l += 0x100;
        }
        return l;
    }

    private byte readByte(int i, String name, String src, boolean isDefault) throws PPNoValidDataException
    {
        byte value = 0;
        boolean found = false;

        // read from unit memory
        if (cells[i].mark != 0)
        {
            value = cells[i].bank;
            found = true;
        }

        // overwrite with any changed value
        if (cells[i].state != 0)
        {
            // changed value set current value
            value = cells[i].value;
            found = true;
        }

        // check for default flag
        if (isDefault)
        {
            if (found == false)
            {
                value = (byte) 0xff;
                found = true;
            }
        }

        if (found == false)
        {
            throw new PPNoValidDataException("No valid or current value for parameter " + name + " (" + src + ")");
        }

        return value;
    }

    // parsing functions for param attributes

    private static int parseAddress(Param param) throws PPException
    {
        try
        {
            String value = param.getAddress();

            // parse into a number
            int q = ConfigTable.parseNumber(value, 10, -1);

            if (q < 0)
            {
                throw new PPException("Missing or bad Address in " + param.getName());
            }

            return q;
        } catch (NumberFormatException e)
        {
            throw new PPException("Bad value for Address in " + param.getName());
        }
    }

    private static int parseArraySize(Param param) throws PPException
    {
        try
        {
            String value = param.getArraySize();

            // parse into a number
            int q = ConfigTable.parseNumber(value, 10, 1);

            return q;
        } catch (NumberFormatException e)
        {
            throw new PPException("Bad value for ArraySize in " + param.getName() + " (" + param.getSourceSpec() + ")");
        }
    }

    private static int parseBitSize(Param param) throws PPException
    {
        try
        {
            String value = param.getBitSize();

            // parse into a number
            int q = ConfigTable.parseNumber(value, 10, 8);

            return q;
        } catch (NumberFormatException e)
        {
            throw new PPException("Bad value for BitSize in " + param.getName());
        }
    }

    private static int parseBitAddress(Param param) throws PPException
    {
        try
        {
            String value = param.getBitAddress();

            // parse into a number
            int q = ConfigTable.parseNumber(value, 10, 0);

            return q;
        } catch (NumberFormatException e)
        {
            throw new PPException("Bad value for BitAddress in " + param.getName());
        }
    }

    private static int parseArraySkip(Param param) throws PPException
    {
        try
        {
            String value = param.getArraySkip();

            // parse into a number
            int q = ConfigTable.parseNumber(value, 10, 0);

            return q;
        } catch (NumberFormatException e)
        {
            throw new PPException("Bad value for ArraySkip in " + param.getName());
        }
    }

    private static int parseMinValue(Param param) throws PPException
    {
        try
        {
            String value = param.getMinValue();

            // parse into a number
            int q = ConfigTable.parseNumber(value, 10, Integer.MIN_VALUE);

            return q;
        } catch (NumberFormatException e)
        {
            throw new PPException("Bad value for MinValue in " + param.getName());
        }
    }

    private static int parseMaxValue(Param param) throws PPException
    {
        try
        {
            String value = param.getMaxValue();

            // parse into a number
            int q = ConfigTable.parseNumber(value, 10, Integer.MAX_VALUE);

            return q;
        } catch (NumberFormatException e)
        {
            throw new PPException("Bad value for MaxValue in " + param.getName());
        }
    }

    private static boolean parseEndian(Param param) throws PPException
    {
        String endian = param.getEndian();

        if (endian == null)
        {
            return false;
        }

        if (endian.equalsIgnoreCase("big"))
        {
            return true;
        } else
        {
            if (endian.equalsIgnoreCase("little"))
            {
                return false;
            } else
            {
                throw new PPException("Bad value for endian in " + param.getName());
            }
        }
    }

    // returns a String decoded from a string of ISO-8859-1 bytes
    private static String bytesToString(byte[] b) throws PPException
    {
        String n = null;

        // create string from bytes
        try
        {
            // Bytes are decoded as ISO-8859-1, so each byte maps to exactly one character.
            n = new String(b, "ISO-8859-1");
        } catch (UnsupportedEncodingException e)
        {
            throw new PPException("Unexpected exception: " + e.getMessage());
        }

        // drop trailing zero (nulls)
        while (n.length() > 0 && n.charAt(n.length() - 1) == 0)
        {
            n = new String(n.substring(0, n.length() - 1));
        }

        return n;
    }

    // converts 6 bytes in last 6 positions into a 8 character string using sixbit encoding
    private static String encodeSixbit(byte[] b)
    {
        // The 6 bytes are read as a big-endian two's-complement number. Only the low 48 bits are
        // consumed by the loop.
        BigInteger i = new BigInteger(b);

        // create character buffer
        char[] m = new char[8];

        // set mask
        BigInteger mask = new BigInteger("3f", 16);

        // convert bytes
        for (int z = 0; z < 8; z++)
        {
            BigInteger y = i.and(mask);
            i = i.shiftRight(6);

            char x = (char) (y.intValue() & 0x3f);

            // Character code 0x1e is space. Any other 6-bit value c stands for the character c +
            // 0x21. Eight 6-bit groups are taken from the low end of the 48-bit number, and the
            // last group taken is the first character.
            if (x == 0x1e)
            {
                x = 0x20;
            } else
            {
                x += 0x21;
            }

            m[7 - z] = x;
        }

        String n = new String(m);

        return n;
    }

    // decodes string of 8 characters into 6 bytes
    private static byte[] decodeSixbit(String p) throws PPBadParamFormatException, PPBadParamValueException
    {
        // convert all uppercase
        p = p.toUpperCase();

        // pre-check for too long
        if (p.length() > 8)
        {
            throw new PPBadParamFormatException("sixbit string too long");
        }

        // increase to min length
        while (p.length() < 8)
        {
            p += " ";
        }

        // create a new big number
        BigInteger i = new BigInteger("0");

        // handle sixbit
        for (int q = 0; q < 8; q++)
        {
            char t = p.charAt(q);

            // out of range if control chars or lowercase (all upper-cased by now)
            if (t < 0x20 || t > 0x60)
            {
                throw new PPBadParamValueException("Character out of sixbit range");
            }

            byte c = 0;

            if (t == 0x20)
            {
                // space
                c = 0x1e;
            } else
            {
                // treat as unsigned byte
                c = (byte) ((t & 0xff) - 0x21);
            }

            BigInteger k = BigInteger.valueOf(c);
            i = i.shiftLeft(6);

            // merge character into i
            i = i.add(k);
        }

        // ensure positive value
        i = i.abs();

        // get byte array
        byte[] v = i.toByteArray();

        // return results
        byte[] b = new byte[6];

        // copy array
        for (int q = 0; q < 6; q++)
        {
            // toByteArray adds a leading sign byte when the top bit of the 48 bits is set, giving
            // 7 bytes. That byte is skipped here.
            if (v.length > 6)
            {
                // need to drop sign bit
                b[q] = v[q + 1];
            } else
            {
                b[q] = v[q];
            }
        }

        return b;
    }

    // this function resolves a unit address into either a CBusUnit or a Unit
    public static Object resolveAddress(String networkAddress, String unitAddress) throws PPException
    {
        // should be either /db/.. or a network path
        if (unitAddress.startsWith("/db/") || unitAddress.startsWith("/DB/"))
        {
            // try to resolve to a database tag
            TagDatabase tagDb;

            // build the path
            String path = unitAddress.substring(4, unitAddress.length());

            // double a leading slash
            if (path.startsWith("/"))
            {
                path = "/" + path;
            }

            // get a reference to the tag database
            tagDb = TagDatabasePlugin.findDatabase(networkAddress, path);

            if (tagDb == null)
            {
                throw new PPException("No such address");
            }

            // try to resolve to a Unit
            Vector v;

            try
            {
                v = tagDb.findObjects(path);
            } catch (TagAddressException e)
            {
                throw new PPException(e.getMessage());
            }

            if (v.size() > 1)
            {
                throw new PPException("Address is not unique");
            }

            // An empty result is not checked here before taking element 0.
            return v.get(0);
        } else
        {
            // resolve unit address to an object reference
            AddressResolver r = new AddressResolver();

            AddressMatches m = null;

            try
            {
                m = r.resolve(networkAddress, unitAddress, false, null);
            } catch (AddressParseException e)
            {
                throw new PPException("No such address");
            }

            // The address must resolve to exactly one object. None or several matches are
            // rejected.
            if (m == null || m.objects.size() <= 0)
            {
                // didn't resolve to a unit
                throw new PPException("No such address");
            }

            if (m.objects.size() > 1)
            {
                // resolved to more than one unit
                throw new PPException("Address is not unique");
            }

            // return the found object (CBusUnit or Unit)
            return m.get(0);
        }
    }

    // returns null if PP not found
    private static String getPpValue(Param p, Unit o) throws PPException
    {
        if (p == null)
        {
            throw new PPBadParameterException("Bad parameter");
        }
        if (o == null)
        {
            throw new PPException("Bad unit");
        }

        int count = o.getPPCount();
        String k = p.getName();

        for (int i = 0; i < count; i++)
        {
            PP q = o.getPP(i);

            if (k.equals(q.getName()))
            {
                return q.getValue();
            }
        }

        return null;
    }

    private static void setPpValue(Param p, Unit o, String value) throws PPException
    {
        if (p == null)
        {
            throw new PPBadParameterException("Bad parameter");
        }
        if (o == null)
        {
            throw new PPException("Bad unit");
        }

        int count = o.getPPCount();
        String k = p.getName();

        for (int i = 0; i < count; i++)
        {
            PP q = o.getPP(i);

            if (k.equals(q.getName()))
            {
                // update the existing PP
                q.setValue(value);
                return;
            }
        }

        // create new one
        PP q = new PP();
        q.setName(p.getName());
        q.setValue(value);
    }

    private static byte parseProtection(Param p) throws PPException
    {
        if (p == null)
        {
            throw new PPBadParameterException("bad parameter");
        }

        // programming / protection attributes
        String protection = p.getProtection();

        if (protection == null)
        {
            throw new PPException("No protection for Param " + p.getName());
        }

        if (protection.equalsIgnoreCase(PROTECTION_NONE))
        {
            return CODE_NONE;
        }

        if (protection.equalsIgnoreCase(PROTECTION_CHECKSUM))
        {
            return CODE_CHECKSUM;
        }

        if (protection.equalsIgnoreCase(PROTECTION_LOCK))
        {
            return CODE_LOCK;
        }

        if (protection.equalsIgnoreCase(PROTECTION_FACTORY))
        {
            return CODE_FACTORY;
        }

        if (protection.equalsIgnoreCase(PROTECTION_SPECIAL))
        {
            return CODE_SPECIAL;
        }

        throw new PPException("Unknown protection type for Param " + p.getName());
    }

    private static byte parseProgramMethod(Param p) throws PPException
    {
        if (p == null)
        {
            throw new PPBadParameterException("bad parameter");
        }

        // get the method string
        String programMethod = p.getProgramMethod();

        if (programMethod == null)
        {
            // A parameter with no program method is written directly.
            return METHOD_DIRECT;
        }

        if (programMethod.equalsIgnoreCase(PM_DIRECT))
        {
            return METHOD_DIRECT;
        }

        if (programMethod.equalsIgnoreCase(PM_GIU))
        {
            return METHOD_GIU;
        }

        if (programMethod.equalsIgnoreCase(PM_DALI))
        {
            return METHOD_DALI;
        }

        if (programMethod.equalsIgnoreCase(PM_SGIU))
        {
            return METHOD_SGIU;
        }

        if (programMethod.equalsIgnoreCase(PM_GOC))
        {
            return METHOD_GOC;
        }

        if (programMethod.equalsIgnoreCase(PM_PAGED))
        {
            return METHOD_PAGED;
        }

        if (programMethod.equalsIgnoreCase(PM_GOCBYT))
        {
            return METHOD_GOCBYT;
        }

        if (programMethod.equalsIgnoreCase(PM_GOC2))
        {
            return METHOD_GOC2;
        }

        if (programMethod.equalsIgnoreCase(PM_EDLT))
        {
            return METHOD_EDLT;
        }

        throw new PPException("Unknown ProgramMethod type for Param " + p.getName());
    }

    // return index value for "name[index]" syntax names
    static int parseArrayIndex(String name) throws PPArrayIndexException
    {
        int index = 0;

        if (name == null)
        {
            return index;
        }

        int left = name.indexOf('[');
        int right = name.lastIndexOf(']');

        // check for array index after parameter name
        if (left <= 0)
        {
            return index;
        }

        // check for not finding [ ]
        if (right <= 0 || right <= left)
        {
            // An index must be written as name[n], with n starting at 1. For example, "level[3]"
            // returns 2. A name with no '[' after its first character returns 0.
            throw new PPArrayIndexException("Bad format of array index");
        }

        left += 1;

        // get number
        try
        {
            index = Integer.parseInt(name.substring(left, right));
        } catch (NumberFormatException e)
        {
            throw new PPArrayIndexException("Bad format of array index");
        }

        // check for 0 (1st element)
        if (index <= 0)
        {
            throw new PPArrayIndexException("Bad array index (indexes must be 1 or more)");
        }

        // adjust to start from 0
        index--;

        return index;
    }

    public final UnitSpecLoader2 getUnitSpec()
    {
        return unitSpec;
    }

    /**
     * Every path that uses the specification calls this first, so it fails with one message when
     * nothing has been loaded.
     */
    void requireSpec() throws PPException
    {
        if (unitSpec == null)
        {
            throw new PPException("No valid Unit Specification");
        }
    }

    private void setPage(int address)
    {
        currentPage = pageOf(address);
    }

    private boolean isPage(int address)
    {
        // Starts false after resetPage, because -1 is never a page.
        return currentPage == pageOf(address);
    }

    private static int pageOf(int address)
    {
        // The page is the high byte of the address. For example, 0x1234 is on page 0x12.
        return (address >> 8) & 0xff;
    }

    private void resetPage()
    {
        currentPage = -1;
    }

    // throws a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast lets a checked exception leave a method without declaring it. The
        // return type only lets callers write "throw rethrow(t)".
        throw (T) thrown;
    }
}
