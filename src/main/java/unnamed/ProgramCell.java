/*
 * Holds one memory cell's state and mark bytes, lock and read-only flags, low and high bytes, bank
 * and value; WriteMemoryCommand sets value and sets state to -1 on each cell it writes.
 */
package unnamed;

final class ProgramCell
{
    private UnitMemory session;
    byte state = 0;
    byte mark = 0;
    boolean locked = false;
    boolean readOnly = false;
    byte lowByte;
    byte highByte;

    byte bank;
    byte value;

    ProgramCell(UnitMemory session)
    {
    }
}
