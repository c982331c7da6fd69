/*
 * A thread that passes the argument array captured at construction, unchanged, to CGate.main when
 * it runs. That entry point therefore executes on this thread rather than the caller's. Its only
 * constructor is private, so instances can be created only from within this class.
 */
package unnamed;

import com.brinono.cgate.CGate;

//==============================================================================
// Runs C-Gate on its own thread.

public final class GateLauncher extends Thread
    {
//==============================================================================

    private String [] arguments;
    private CGate cgate;

//------------------------------------------------------------------------------

    private GateLauncher(String [] arguments)
        {
        this.arguments = arguments;
        }

//------------------------------------------------------------------------------

    @Override
    public final void run()
        {
        CGate.main(arguments);
        }

//------------------------------------------------------------------------------

    private static void doNothing()
        {
        }

//==============================================================================
    }
