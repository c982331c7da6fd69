package unnamed;

/**
 * Marks a bridge unit that routes: a reply that came through it keeps one hop of its route
 * (SeekerReply), and a bridge network reached through it is a routing bridge.
 */
public interface RoutingUnit
{
}
