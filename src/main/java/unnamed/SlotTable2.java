package unnamed;

/**
 * An array of PollState, one per address/slot.
 */
public final class SlotTable2 {
    /**
     * One PollState per allocated address/slot.
     */
    public PollState slots[] = new PollState[Network2.UNIT_COUNT];

    /**
     * Prepare slot table.
     */
    public SlotTable2() {
        // Every slot is filled up front, so get and the counters never meet a null entry.
        for (int i = 0; i < Network2.UNIT_COUNT; i++) {
            slots[i] = new PollState();
        }
    }

    /**
     * Reset each PollState.
     */
    private void resetEach() {
        for (int i = 0; i < Network2.UNIT_COUNT; i++) {
            slots[i].reset();
        }
    }

    /**
     * There is no bounds check; p must be in 0 to ADDRESS_COUNT-1, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public final PollState get(final int p) {
        return slots[p];
    }

    /**
     * Count slots which are active.
     * 
     * @return Number of slots with history.
     */
    public final int countActive() {
        int activeCnt = 0;

        for (int i = 0; i < Network2.UNIT_COUNT; i++) {
            if (slots[i].hasLastValue()) {
                activeCnt++;
            }
        }

        return activeCnt;
    }

    /**
     * List all active slot indices.
     * 
     * @return String containing comma separated list.
     */
    public final String activeIndexList() {
        // The list starts as null so the first index gets no leading separator, e.g. "3, 7, 12".
        // When nothing is active the result is "".
        String txt = null;

        for (int i = 0; i < Network2.UNIT_COUNT; i++) {
            if (slots[i].hasLastValue()) {
                if (txt == null) {
                    txt = Integer.toString(i);
                }
                else {
                    txt = txt + ", " + Integer.toString(i);
                }
            }
        }

        if (txt == null) {
            txt = "";
        }
        return txt;
    }

    /**
     * Count slots which are flagged.
     * 
     * @return Slot count.
     */
    public final int countFlagged() {
        int flagCnt = 0;

        for (int i = 0; i < Network2.UNIT_COUNT; i++) {
            final PollState ps = slots[i];
            if (ps.flagged) {
                flagCnt++;
            }
        }
        return flagCnt;
    }

    public final String flaggedIndexList() {
        String text = null;

        for (int i = 0; i < Network2.UNIT_COUNT; i++) {
            final PollState ps = slots[i];
            if (ps.flagged) {
                if (text == null) {
                    text = Integer.toString(i);
                }
                else {
                    text = text + ", " + Integer.toString(i);
                }
            }
        }

        if (text == null) {
            text = "";
        }
        return text;
    }

    /**
     * Exchange positions for 2 PollState objects.
     * 
     * @param slot1
     *            First slot.
     * @param slot2
     *            Second slot.
     */
    public final void swap(final int slot1, final int slot2) {
        // Swap values
        final PollState temp = slots[slot2];
        slots[slot2] = slots[slot1];
        slots[slot1] = temp;

        // Reset state of swapped slot
        slots[slot1].reset();
    }
}
