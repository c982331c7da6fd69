/*
 * Tracks one polled item: its last value, a five-slot history of pushed values, a flag, two labels
 * and an idle, busy or done state. pushValue feeds the history that isTriggered inspects, and the
 * isPending checks combine isTriggered with hasLastValue or the flag. The constructor calls reset,
 * which returns every field to its starting value.
 */
package unnamed;

import java.util.Arrays;

public final class PollState
{
    /**
     * The isState checks compare these codes by value, so each must stay distinct.
     */
    private static int STATE_IDLE = 0;
    private static int STATE_BUSY = 1;
    private static int STATE_DONE = 2;
    /**
     * Length of history, so isTriggered looks back over at most the five most recent pushes.
     */
    private static int HISTORY_SIZE = 5;
    
    public int lastValue;
    public int state;
    private int[] history;
    public boolean flagged;
    public String label;
    public String detail;

    public PollState()
    {
        // The array must exist before reset runs, because reset fills it with Arrays.fill.
        history = new int[HISTORY_SIZE];
        reset();
    }

    public final void reset()
    {
        state = STATE_IDLE;
        flagged = false;
        lastValue = 0;
        Arrays.fill(history, 0);
        label = null;
        detail = null;
    }
    
    public final void clearHistory()
    {
        for (int i = 0; i < history.length - 1; i++)
            history[i] = 0;
    }
    
    public final void pushValue(int newValue)
    {
        this.lastValue = newValue;
        // Shifts left and drops the oldest value at index 0, so the new value lands in the last
        // slot: [0,0,0,0,3] plus 1 gives [0,0,0,3,1].
        for (int i = 0; i < history.length - 1; i++)
            history[i] = history[i + 1];
        history[history.length - 1] = newValue;
    }
    
    public final void markLastValue()
    {
        // Any nonzero value makes hasLastValue true, and pushValue(0) or reset makes it false
        // again.
        lastValue = 1;
    }

    public final boolean hasLastValue()
    {
        return (lastValue != 0);
    }

    /**
     * True only when the newest value is nonzero and a 3 sits in any slot. Pushing 3 then 0 gives
     * [0,0,0,3,0], which is false; a further push of 1 gives [0,0,3,0,1], which is true.
     */
    public final boolean isTriggered()
    {
        if (history[history.length - 1] == 0)
            return false;

        for (int i = 0; i < history.length; i++)
            if (history[i] == 3)
                return true;
    
        return false;
    }
    
    public final boolean isPendingUnflagged()
    {
        // The flag is not consulted here; only isTriggered and a nonzero lastValue matter.
        if (!isTriggered()
            && hasLastValue())
        {
            return true;
        }
        
       return false;
    }
    
    public final boolean isPendingNotFlagged()
    {
        if (isTriggered() && (!flagged))
        {
            return true;
        }
        
       return false;
    }
    
    public final boolean isPendingFlagged()
    {
        if (isTriggered() && flagged)
        {
            return true;
        }
        
       return false;
    }
    
    public final boolean isFlagged()
    {
        return flagged;
    }

    public final void setFlagged()
    {
        this.flagged = true;
    }

    public final void clearFlag()
    {
        this.flagged = false;
    }

    public final void setLabels(String groupLabel, String unitLabel)
    {
        label = groupLabel;
        detail = unitLabel;
    }
    
    public final String getLabel()
    {
        return label;
    }

    public final String getDetail()
    {
        return detail;
    }
    

    private void setStateIdle()
    {
        state = STATE_IDLE;
    }

    public final void setStateBusy()
    {
        state = STATE_BUSY;
    }

    public final void setStateDone()
    {
        state = STATE_DONE;
    }

    public final boolean isStateIdle()
    {
        if (state == STATE_IDLE)
        {
            return true;
        }

        return false;
    }

    private boolean isStateBusy()
    {
        if (state == STATE_BUSY)
        {
            return true;
        }

        return false;
    }
    
    public final boolean isStateDone()
    {
        if (state == STATE_DONE)
        {
            return true;
        }

        return false;
    }
}
