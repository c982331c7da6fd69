package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class SceneCommand extends Command {

   /** The Command constructor sets the required access level
    * for this command. */
   public SceneCommand() {
      accessController = new AccessLevel(3);

   }
   

   /**
    * Syntax: SCENE PLAY|RECORD <manager-id> <scene-name>; the action is case-insensitive.
    */
   @Override
   public final boolean execute(
         ClientSession cs, StringTokenizer st, CommandOutput out) {
      String action, mgrString, sceneName;

      // allow play or record
      if ((action = nextToken(st)) == null) {
         reportFailure(out);
         return false;
      }

      if (action.equalsIgnoreCase("play")) {
         // Action is normalised to lower case so the later check can use equals.
         action = "play";
      }
      else if (action.equalsIgnoreCase("record")) {
         action = "record";
      }
      else {
         out.queueResponse(402, null);
         return false;
      }

      if ((mgrString = nextToken(st)) == null) {
         out.queueResponse(401, null); return false;
      }

      ManagedObject mo;

      // The manager is looked up by name in ObjectDirectory, not through the AddressResolver.
      if ((mo = ObjectRegistry.getByName(mgrString)) == null) {
         out.queueResponse(401, null); return false;
      }


      if (!(mo instanceof SceneManager)) {
         out.queueResponse(401, null); return false;
      }

      SceneManager sceneMgr = (SceneManager)mo;

      if ((sceneName = nextToken(st)) == null) {
         out.queueResponse(401, null); return false;
      }

      boolean attempt;

      // event kind 1 plays the scene, kind 2 records it
      if (action.equals("play")) {
         attempt = queueSceneEvent(sceneMgr, sceneName,
               out.getInfo(), 1);
      }
      else {
         attempt = queueSceneEvent(sceneMgr, sceneName,
               out.getInfo(), 2);
      }

      if (attempt) {
         reportSuccess(out);
      }
      else {
         // 407 means no scene in the manager has that name.
         out.queueResponse(407, null);
      }

      return false;

   }

   /**
    * Finds the scene with the given name (ignoring case) and queues
    * an event of the given kind for it.
    * @return true if the scene was found.
    */
   private static boolean queueSceneEvent(SceneManager sceneMgr,
         String sceneName, CommandSource source, int kind) {
      Scene scene = null;
      Enumeration enumScenes = sceneMgr.scenes.elements();

      while (enumScenes.hasMoreElements()) {
         Scene candidate = (Scene)enumScenes.nextElement();
         // The first case-insensitive name match wins if several scenes match.
         if (candidate.name.equalsIgnoreCase(sceneName)) {
            scene = candidate;
            break;
         }
      }

      if (scene == null) {
         return false;
      }

      // The event is only queued here; success means it was queued, not played or recorded.
      sceneMgr.queueEvent(new SceneEvent(scene, kind, source));
      return true;
   }
}
