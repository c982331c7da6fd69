/*
 * Keeps a static, lazily created list of open sessions that Session adds to and removes from, and
 * answers listing and tagging requests from it.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

public final class SessionRegistry2 {
    private static Vector sessions = null;

    public static void register(Session session) {
        if (sessions == null) {
            sessions = new Vector();
        }

        // A repeated registration is ignored, so each session appears once.
        if (!sessions.contains(session)) {
            sessions.add(session);
        }

    }

    public static void unregister(Session session) {
        if (sessions == null) {
            sessions = new Vector();
        } else {
            sessions.remove(session);
        }

    }

    /**
     * Queues one 300 line per session from describe(); 500 "no session found" appears only while
     * the list was never created, so an empty list queues nothing.
     */
    public static void listSessions(CommandOutput response) {
        if (sessions == null) {
            response.queueResponse(500, "no session found");
            sessions = new Vector();
        } else {
            Session session = null;

            for (Iterator iterator = sessions.iterator(); iterator.hasNext(); response.queueResponse(300, session.describe())) {
                session = (Session) iterator.next();
            }
        }

    }

    /**
     * Tags the first untagged session whose id matches; an already-tagged match is skipped, and
     * false means a null id or no untagged match.
     */
    public static boolean tagSession(String sessionId, String tag) {
        if (sessions == null) {
            sessions = new Vector();
            return false;
        } else if (sessionId == null) {
            return false;
        } else {
            for (Iterator iterator = sessions.iterator(); iterator.hasNext(); ) {
                Session session = (Session) iterator.next();
                if (sessionId.equals(session.getSessionId())) {
                    if (session.getTag() == null) {
                        session.setTag(tag);
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
