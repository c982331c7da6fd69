/*
 * Base type for addressable objects: each one carries a lifecycle state, a registry of named
 * properties and a registry of invokable methods. Properties and methods are looked up by
 * normalized name and receive the caller's session access level. The state is an int from 0
 * (unknown) to 5 (deleted), changed under a lazily created lock and copied into the "State"
 * property before that property is read. parseAddress is the hook that address resolution calls on
 * root objects; the static getMethodsFor helpers walk from a writer, handler or command source to
 * the session's context.
 */
package unnamed;

import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodNotFoundException;
import com.brinono.cgate.sys.expose.ParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public class ManagedObject extends Lockable {

   public ComponentRegistry eventSource = new ComponentRegistry();

   /**
    * Used as an index into stateNames, so getStateName depends on it staying between MIN_STATE and
    * MAX_STATE, which setState enforces.
    */
   public int state = STATE_UNKNOWN;

   private static int STATE_UNKNOWN = 0;

   private static int STATE_NEW = 1;

   private static int STATE_SYNC = 2;

   private static int STATE_OK = 3;

   private static int STATE_ERROR = 4;

   private static int STATE_DELETED = 5;

   private static int MIN_STATE;

   private static int MAX_STATE;

   /**
    * Returns true only when the state actually changed; out-of-range values and a repeat of the
    * current state return false.
    */
   public boolean setState(int newState) {
      if (this.lock == null) {
         this.lock = new Object();
      }

      synchronized(this.lock) {
         if (newState < MIN_STATE || newState > MAX_STATE || this.state == newState) {
            return false;
         }

         this.state = newState;
      }

      return true;
   }

   public int getState() {
      return this.state;
   }

   public final String getStateName() {
      return stateNames[this.getState()];
   }

   public void onUpdate() {
   }

   public boolean isState(int expected) {
      return this.getState() == expected;
   }

   public final boolean isOk() {
      return this.isState(STATE_OK);
   }

   /**
    * Field initializers run before this body, including those for properties and
    * eventLevelProperty declared further down, so both are already set here. EventLevel is
    * registered before State, and each instance gets a gc method.
    */
   public ManagedObject() {
      this.properties.add(this.eventLevelProperty);
      this.stateProperty = new StringParameter("State", "The state of connection of this object", 2, 8, new ManagedObjectRefresher(this), "unknown");
      this.properties.add(this.stateProperty);
      this.methods = new MethodRegistry();
      this.methods.register(new ExposedMethod("gc", "Perform a global garbage collection", 3, new GcCommand(this)));
   }

   public final ComponentRegistry getRegistry() {
      return this.eventSource;
   }

   /**
    * Base matching: succeeds only when the tokenizer is exhausted, adding this object to matches;
    * any leftover token raises AddressSyntaxException.
    */
   public void parseAddress(StringTokenizer tokens, boolean strict, AddressMatches matches, boolean allowPartial, String contextLabel) throws AddressParseException {
      if (!tokens.hasMoreTokens()) {
         matches.add(this);
      } else {
         throw new AddressSyntaxException();
      }
   }

   /**
    * The name goes through normalizeName before the methods table is searched, and the session's
    * access level is passed on to execute. A missing methods registry and an unknown name both
    * raise MethodNotFoundException.
    */
   public final MethodResult invokeMethod(String name, ClientSession session, StringTokenizer arguments, ResponseWriter writer) throws MethodException {
      if (this.methods == null) {
         throw new MethodNotFoundException("Method " + name + " not found.");
      } else {
         MethodRegistry registryOfMethods = this.methods;
         String key = AddressResolver.normalizeName(name);
         int accessLevel = session.accessLevel;
         ExposedMethod method;
         if ((method = (ExposedMethod)registryOfMethods.methods.get(key)) == null) {
            throw new MethodNotFoundException("Method " + key + " not found");
         }

         return method.execute(accessLevel, arguments, writer);
      }
   }

   /**
    * The argument string is split on StringTokenizer's default whitespace delimiters.
    */
   public final MethodResult invokeMethod(String name, ClientSession session, String arguments, ResponseWriter writer) throws MethodException {
      return this.invokeMethod(name, session, new StringTokenizer(arguments), writer);
   }

   /**
    * Normalizes the name and passes the session's access level to the parameter registry, which
    * performs the lookup.
    */
   public final String getProperty(String name, ClientSession session) throws ParameterException {
      ParameterRegistry parameters = this.properties;
      String key = AddressResolver.normalizeName(name);
      int accessLevel = session.accessLevel;
      return parameters.getValue(key, accessLevel);
   }

   public final void setProperty(String name, String value, ClientSession session) throws ParameterException {
      ParameterRegistry parameters = this.properties;
      String key = AddressResolver.normalizeName(name);
      int accessLevel = session.accessLevel;
      parameters.setValue(key, value, accessLevel);
   }

   public final String describeProperties() {
      return this.properties.listNames();
   }

   public final String[] getPropertyNames() {
      return this.properties.describeParameters();
   }

   public final Enumeration enumerateProperties() {
      return this.properties.enumerateNames();
   }

   /**
    * Comma-separated, with no trailing comma, in the table's enumeration order; an empty table
    * gives an empty string.
    */
   public final String getMethodNames() {
      MethodRegistry registryOfMethods = this.methods;
      String names = "";
      Enumeration elements = registryOfMethods.methods.elements();

      while (elements.hasMoreElements()) {
         ExposedMethod method = (ExposedMethod)elements.nextElement();
         names = names + method.name;
         if (elements.hasMoreElements()) {
            names = names + ",";
         }
      }

      return names;
   }

   /**
    * One "name - description" entry per method, in enumeration order.
    */
   private String[] describeMethods() {
      String[] descriptions = new String[this.methods.methods.size()];
      int index = 0;
      MethodRegistry registryOfMethods = this.methods;
      Enumeration elements = registryOfMethods.methods.elements();

      while (elements.hasMoreElements()) {
         ExposedMethod method = (ExposedMethod)elements.nextElement();
         descriptions[index] = method.name + " - " + method.description;
         ++index;
      }

      return descriptions;
   }

   /**
    * Follows the owner's request to its session and returns that session's context; a null at any
    * step gives null instead of an exception.
    */
   public static Address getMethodsFor(ResponseWriter writer) {
      CommandSource source;
      if (writer != null && (source = writer.getOwner()) != null) {
         CommandOutput output;
         if ((output = source.request) != null) {
            ClientSession session;
            if ((session = output.request) != null) {
               return session.getContext();
            }
         }
      }

      return null;
   }

   /**
    * The same walk, starting from the handler's owner.
    */
   public static Address getMethodsFor(Handler handler) {
      CommandSource source;
      if (handler != null && (source = handler.getOwner()) != null) {
         CommandOutput output;
         if ((output = source.request) != null) {
            ClientSession session;
            if ((session = output.request) != null) {
               return session.getContext();
            }
         }
      }

      return null;
   }

   public static Address getMethodsFor(CommandSource source) {
      CommandOutput output;
      if (source != null && (output = source.request) != null) {
         ClientSession session;
         if ((session = output.request) != null) {
            return session.getContext();
         }
      }

      return null;
   }

   private ParameterRegistry getProperties() {
      return this.properties;
   }

   private MethodRegistry getMethods() {
      return this.methods;
   }


   public ParameterRegistry properties = new ParameterRegistry();
   IntParameter eventLevelProperty = new IntParameter("EventLevel", "The level of displayed events for this object", 2, 3, new UnitStateSync(this), 5, 0, 9);
   StringParameter stateProperty;
   public MethodRegistry methods;

   static {
      // Runs after the STATE_ constants above are initialized in textual order, so the bounds are
      // 0 and 5.
      MIN_STATE = STATE_UNKNOWN;
      MAX_STATE = STATE_DELETED;
   }

   /**
    * The order must match the STATE_ values, because getStateName indexes this array by state.
    */
   public static String[] stateNames = new String[]{"unknown", "new", "sync", "ok", "error", "deleted"};
   /**
    * Stays null until the first setState call creates it.
    */
   public Object lock = null;
}
