package unnamed;

import selbevia.SelbeViaException;

// KeepAliveThread - Wakes up regularly (every 90 seconds), sending a keepalive message through
// the control connection.

final class KeepAliveThread implements Runnable {

    private NetworkPortDriver link;                // Pointer back to controlling manager

    // Constructor; starts the keepalive thread

    KeepAliveThread(NetworkPortDriver thisClient) {

        link = thisClient;
        Thread keepAliveThread = new Thread(this);
        keepAliveThread.start();
    }

    

    // Run - Send a keepalive on the control channel, then wait 90 seconds.

    public final void run() {
        byte[] keepAlive = new byte[8];
        keepAlive[0] = 21;
		while (true) {
            link.acquire();
            try{
                // The dead throw makes the catch clause compile; without it a checked exception
                // that cannot occur would be rejected.
                if (false) throw (SelbeViaException) null;   // writeAll() declares no SelbeViaException; keeps the handler below legal
                link.writeAll(keepAlive);
            } catch (SelbeViaException e) {
                System.out.println("Keepalive: "+e);
            }
            // release() is not in a finally block, so an unchecked exception from writeAll() would
            // leave the link acquired and end the thread.
            link.release();
            waitInterval(); 
        }
    }      


    // waitInterval - Do nothing for 90 seconds

    private synchronized void waitInterval() {
        try {
            // An interrupt just ends the wait early and the next keepalive is sent at once.
            wait(90000L);
        } catch (InterruptedException e) {}
    }
}
