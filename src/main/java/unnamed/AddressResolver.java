/*
 * Turns a textual address into managed objects. resolve first checks whether the whole trimmed
 * string is a name in ObjectRegistry. It then strips an optional "//project" prefix and lets the
 * registered NameResolver list rewrite the address into one or more paths. Each path is normalized
 * into slash-separated tokens and handed to the project's root objects through parseAddress, which
 * add hits to an AddressMatches. resolveTyped repeats the same front end but parses only the first
 * path element and returns a Network2, while the static parse helpers turn number, level, time and
 * flag tokens into ints and booleans.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.AddressNotUniqueException;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Resolves C-Bus and logical addresses into managed objects.
 */
public final class AddressResolver {

   /**
    * Ordered list of NameResolver instances shared by every caller of resolve and resolveTyped;
    * order matters because the first non-null rewrite wins.
    */
   private static Vector resolvers = new Vector();

   /**
    * Converts a textual address into managed object references.
    * @param defaultProject project to use when the address names none
    * @param addressExpression full or partial address string
    * @param allowPartial passed on to each object's address parser
    * @param contextLabel passed on to each object's address parser
    * @return matches collection
    * @throws AddressParseException when parsing fails
    */
   public static AddressMatches resolve(String defaultProject, String addressExpression, boolean allowPartial, String contextLabel) throws AddressParseException {
      // Starts as the caller's project; a "//name" prefix or a "!" hit in another project replaces
      // it, and a null project falls back to the configured default just before lookup.
      String project = defaultProject;
      AddressMatches matches = new AddressMatches();
      // Index into each normalized path where tokenizing starts, so that the "//project" prefix is
      // not parsed as part of the object path.
      int offset = 0;
      AddressMatches registered;
      boolean hasRegistered;
      if (addressExpression != null && addressExpression.length() > 0) {
         String address;
         boolean registeredFound;
         // An exact registered name is kept so that parse failures below can fall back to it, and
         // so that path matches are merged into it instead of being returned alone.
         if ((registered = ObjectRegistry.lookup(address = addressExpression.trim())) != null) {
            registeredFound = registered.objects.size() > 0;
         } else {
            registeredFound = false;
         }

         hasRegistered = registeredFound;
         if (address.startsWith("//")) {
            // For "//home" no further slash exists, so project becomes "home" and offset moves to
            // the end, leaving nothing of the prefix to tokenize; for "//home/254/56" offset is 6,
            // the slash after the name.
            if ((offset = address.indexOf("/", 2)) < 0) {
               // A bare "//" names no project, which is an error unless the text is itself a
               // registered name.
               if (address.length() <= 2) {
                  if (hasRegistered) {
                     return registered;
                  }

                  throw new AddressSyntaxException("Null project address");
               }

               project = address.substring(2, address.length());
               offset = address.length();
            } else {
               // An offset of 2 means the text starts "///", an empty project name.
               if (offset < 3) {
                  if (hasRegistered) {
                     return registered;
                  }

                  throw new AddressSyntaxException("Bad project address");
               }

               project = address.substring(2, offset);
            }
         }

         String[] resolved = null;
         Enumeration resolverList = resolvers.elements();

         // Stops at the first resolver that returns a non-null array of paths for the current
         // project.
         while (resolverList.hasMoreElements() && resolved == null) {
            NameResolver resolver = (NameResolver)resolverList.nextElement();
            resolved = resolver.resolve(project, address);
         }

         int i;
         // A leading "!" marks a name that may belong to any project: when nothing matched in the
         // current project, every resolver is tried against every known project, and the project
         // whose hit is kept becomes the one used for lookup.
         if (resolved == null && address.startsWith("!")) {
            String[] projectNames = ProjectManager.getProjectNames();
            Enumeration allResolvers = resolvers.elements();

            while (allResolvers.hasMoreElements() && resolved == null) {
               NameResolver resolver = (NameResolver)allResolvers.nextElement();

               for (i = 0; i < projectNames.length; ++i) {
                  // A project without the name no longer wipes out the hit of an earlier one.
                  String[] hit = resolver.resolve(projectNames[i], address);
                  if (hit != null) {
                     resolved = hit;
                     project = projectNames[i];
                  }
               }
            }
         }

         String[] paths;
         // Resolver output replaces the address and carries no project prefix, so offset goes back
         // to 0; otherwise the trimmed address is parsed as given.
         if (resolved != null) {
            paths = resolved;
            offset = 0;
         } else {
            (paths = new String[1])[0] = address;
         }

         for (i = 0; i < paths.length; ++i) {
            if (paths[i] != null) {
               String path;
               // The first dot in a path not starting with "#" becomes "/~/", and later dots
               // become plain slashes in the loop below, so "254.56.1" ends up as "254/~/56/1".
               if (!(path = paths[i]).startsWith("#") && path.indexOf(".") >= 0) {
                  int dot = path.indexOf(".");
                  path = path.substring(0, dot) + "/" + "~" + "/" + path.substring(dot + 1, path.length());
               }

               int position;
               // Requiring an index above 0 leaves a "//" at the start alone, because that is the
               // project prefix that offset was measured against.
               if ((position = path.indexOf("//")) > 0) {
                  path = path.substring(0, position) + "/" + "~" + "/" + path.substring(position + 2, path.length());
               }

               StringBuffer buffer;
               // A leading "#" becomes "p/", so "#5" is tokenized as "p" then "5".
               if ((buffer = new StringBuffer(path.trim())).charAt(0) == '#') {
                  buffer = buffer.replace(0, 1, "p/");
               }

               for (position = 0; position < buffer.length(); ++position) {
                  if (buffer.charAt(position) == '.') {
                     buffer.setCharAt(position, '/');
                  }
               }

               // Separators and empty tokens are dropped, so "//home/254/56" with offset 6 yields
               // the tokens "254" and "56".
               StringTokenizer tokens = new StringTokenizer(buffer.toString().substring(offset), "/", false);
               // Read this late so that a "//" prefix or a "!" hit takes precedence over the
               // "project.default" setting.
               if (project == null) {
                  project = UnitSlot.getConfigValue("project.default", "system");
               }

               // Every object registered under the project name is offered the same tokenizer;
               // parseAddress consumes tokens as it descends and adds its hits to matches.
               AddressMatches roots = ObjectRegistry.lookup(project);
               Enumeration rootList = roots.objects.elements();

               while (rootList.hasMoreElements()) {
                  try {
                     ((ManagedObject)rootList.nextElement()).parseAddress(tokens, false, matches, allowPartial, contextLabel);
                  } catch (AddressParseException e) {
                     // A parse failure is masked when the raw text was a registered name with
                     // objects, and that registration is returned instead; otherwise a new
                     // exception carries only the message.
                     if (hasRegistered) {
                        return registered;
                     }

                     throw new AddressParseException(e.getMessage());
                  }
               }
            }
         }

         // The caller gets the registered objects plus any parsed ones. ObjectRegistry.lookup
         // builds a new AddressMatches for a single name on each call, so adding to it does not
         // change the registry.
         if (registered != null && registered.objects.size() > 0) {
            Enumeration found = matches.objects.elements();

            while (found.hasMoreElements()) {
               registered.add((ManagedObject)found.nextElement());
            }

            return registered;
         } else {
            return matches;
         }
      } else {
         throw new AddressSyntaxException("Address is null");
      }
   }

   /**
    * Accepts only a result with exactly one object; zero or several objects raise
    * AddressNotUniqueException.
    */
   public final ManagedObject resolveUnique(String defaultProject, String addressExpression, boolean allowPartial, String sourceDescription) throws AddressParseException {
      AddressMatches matches;
      if ((matches = resolve(defaultProject, addressExpression, allowPartial, (String)null)).objects.size() != 1) {
         throw new AddressNotUniqueException("Address " + addressExpression + "not unique");
      } else {
         try {
            return matches.get(0);
         } catch (ArrayIndexOutOfBoundsException e) {
            throw new DoesNotExistException();
         }
      }
   }

   /**
    * Treats the text after the last slash as a unit index and the text before it as a network
    * address. The index is returned only when it parses within 0 to Network2.UNIT_COUNT - 1 and
    * the prefix resolves to at least one object, all of them CBusNetwork; any other case gives -1.
    * For "//home/254/$10" the index is 16, provided "//home/254" resolves to networks. Parse
    * errors from resolve still propagate.
    */
   public final int resolveIndex(String defaultProject, String addressExpression) throws AddressParseException {
      int slash;
      if ((slash = addressExpression.lastIndexOf('/')) == -1) {
         return -1;
      } else {
         String indexText = addressExpression.substring(slash + 1);
         String networkAddress = addressExpression.substring(0, slash);

         int index;
         try {
            index = parseRange(indexText, 0, Network2.UNIT_COUNT - 1);
         } catch (NumberFormatException e) {
            return -1;
         }
         AddressMatches networks = resolve(defaultProject, networkAddress, false, (String)null);
         if (networks.objects.size() <= 0) {
            return -1;
         } else {
            Enumeration objects = networks.objects.elements();

            while (objects.hasMoreElements()) {
               if (!(objects.nextElement() instanceof CBusNetwork)) {
                  return -1;
               }
            }

            return index;
         }
      }
   }

   /**
    * Unlike resolve, a registered name never masks an error here: a bare or empty project prefix
    * always throws, and parse failures propagate. Only the first path element is tokenized, so
    * "//home/254/56" offers just "254" to the project's roots. The result is the first enumerated
    * match if it is a Network2, otherwise null.
    */
   public static Network2 resolveTyped(String defaultProject, String addressExpression) throws AddressParseException {
      String project = defaultProject;
      AddressMatches matches = new AddressMatches();
      int offset = 0;

      AddressMatches registered;
      boolean registeredFound;
      if (addressExpression != null && addressExpression.length() > 0) {
         String address;
         if ((registered = ObjectRegistry.lookup(address = addressExpression.trim())) != null) {
            registeredFound = registered.objects.size() > 0;
         } else {
            registeredFound = false;
         }

         boolean hasRegistered = registeredFound;
         if (address.startsWith("//")) {
            if ((offset = address.indexOf("/", 2)) < 0) {
               if (address.length() <= 2) {
                  if (hasRegistered) {
                     throw new AddressSyntaxException("No network specified");
                  }

                  throw new AddressSyntaxException("Null project address");
               }

               project = address.substring(2, address.length());
               offset = address.length();
            } else {
               if (offset < 3) {
                  if (hasRegistered) {
                     throw new AddressSyntaxException("No network specified");
                  }

                  throw new AddressSyntaxException("Bad project address");
               }

               project = address.substring(2, offset);
            }
         }

         String[] resolved = null;
         Enumeration resolverList = resolvers.elements();

         while (resolverList.hasMoreElements() && resolved == null) {
            NameResolver resolver = (NameResolver)resolverList.nextElement();
            resolved = resolver.resolve(project, address);
         }

         int i;
         if (resolved == null && address.startsWith("!")) {
            String[] projectNames = ProjectManager.getProjectNames();
            Enumeration allResolvers = resolvers.elements();

            while (allResolvers.hasMoreElements() && resolved == null) {
               NameResolver resolver = (NameResolver)allResolvers.nextElement();

               for (i = 0; i < projectNames.length; ++i) {
                  // A project without the name no longer wipes out the hit of an earlier one.
                  String[] hit = resolver.resolve(projectNames[i], address);
                  if (hit != null) {
                     resolved = hit;
                     project = projectNames[i];
                  }
               }
            }
         }

         String[] paths;
         if (resolved != null) {
            paths = resolved;
            offset = 0;
         } else {
            (paths = new String[1])[0] = address;
         }

         for (i = 0; i < paths.length; ++i) {
            if (paths[i] != null) {
               String path;
               StringTokenizer tokens;
               if (!(path = paths[i]).startsWith("#") && path.indexOf(".") >= 0) {
                  int dot = path.indexOf(".");
                  path = path.substring(0, dot) + "/" + "~" + "/" + path.substring(dot + 1, path.length());
               }

               int position;
               if ((position = path.indexOf("//")) > 0) {
                  path = path.substring(0, position) + "/" + "~" + "/" + path.substring(position + 2, path.length());
               }

               StringBuffer buffer;
               if ((buffer = new StringBuffer(path.trim())).charAt(0) == '#') {
                  buffer = buffer.replace(0, 1, "p/");
               }

               for (position = 0; position < buffer.length(); ++position) {
                  if (buffer.charAt(position) == '.') {
                     buffer.setCharAt(position, '/');
                  }
               }

               // Leading slashes left after the offset are stripped, so that indexOf below finds
               // the slash after the network element and not one at position 0.
               for (path = buffer.toString().substring(offset); path.startsWith("/"); path = path.substring(1)) {
               }

               // only the first path element names the network
               String networkPart;
               int slash;
               if ((slash = path.indexOf("/")) >= 0) {
                  networkPart = path.substring(0, slash);
               } else {
                  networkPart = path;
               }

               tokens = new StringTokenizer(networkPart, "/", false);
               if (project == null) {
                  project = UnitSlot.getConfigValue("project.default", "system");
               }

               AddressMatches roots = ObjectRegistry.lookup(project);
               Enumeration rootList = roots.objects.elements();

               // Partial matching is turned off and no context label is passed for the network
               // lookup.
               while (rootList.hasMoreElements()) {
                  try {
                     ((ManagedObject)rootList.nextElement()).parseAddress(tokens, false, matches, false, (String)null);
                  } catch (AddressParseException e) {
                     throw new AddressParseException(e.getMessage());
                  }
               }
            }
         }

         if (matches.objects.size() > 0) {
            ManagedObject first;
            if ((first = (ManagedObject)matches.objects.elements().nextElement()) instanceof Network2) {
               return (Network2)first;
            } else {
               return null;
            }
         } else {
            return null;
         }
      } else {
         throw new AddressSyntaxException("Address is null");
      }
   }

   /**
    * A "$" prefix selects hexadecimal, so both "$1F" and "31" give 31; malformed text raises
    * NumberFormatException from Integer.parseInt.
    */
   public static int parseNumber(String number) {
      return number.startsWith("$") ? Integer.parseInt(number.substring(1), 16) : Integer.parseInt(number, 10);
   }

   /**
    * Bounds are inclusive, and out-of-range values raise the same exception type as bad syntax, so
    * callers catch one type for both.
    */
   public static int parseRange(String value, int min, int max) {
      int number;
      if (((number = parseNumber(value)) < min) || (number > max)) {
         throw new NumberFormatException("out of range");
      } else {
         return number;
      }
   }

   /**
    * A trailing "%" takes 0 to 100 and scales the value to 0 to 255, while anything else must
    * already be 0 to 255; "50%" gives 50*255/100 = 127. Every failure becomes a
    * NumberFormatException with one message.
    */
   public static int parseLevel(String levelExpression) {
      try {
         if (levelExpression.endsWith("%")) {
            int percent = parseRange(levelExpression.substring(0, levelExpression.length() - 1), 0, 100);
            return percentToLevel(percent);
         } else {
            return parseRange(levelExpression, 0, 255);
         }
      } catch (Exception e) {
         throw new NumberFormatException("Can not parse level");
      }
   }

   /**
    * A missing token surfaces as NumberFormatException rather than NoSuchElementException.
    */
   public static int parseLevel(StringTokenizer tokens) {
      try {
         return parseLevel(tokens.nextToken());
      } catch (Exception e) {
         throw new NumberFormatException("Can not parse level");
      }
   }

   /**
    * Returns seconds, and 0 when no token is left. The token is lowercased, so "10S" gives 10, and
    * "2m" gives 120. Minutes are capped at 35791394 because 35791394*60 = 2147483640 still fits in
    * an int.
    */
   public static int parseTime(StringTokenizer tokens, boolean defaultSeconds) {
      try {
         if (!tokens.hasMoreTokens()) {
            return 0;
         } else {
            String token;
            if ((token = tokens.nextToken().toLowerCase().trim()).endsWith("s")) {
               return parseRange(token.substring(0, token.length() - 1), 0, Integer.MAX_VALUE);
            } else if (token.endsWith("m")) {
               return 60 * parseRange(token.substring(0, token.length() - 1), 0, 35791394);
            } else {
               return parseRange(token, 0, Integer.MAX_VALUE);
            }
         }
      } catch (Exception e) {
         throw new NumberFormatException("Can not parse time");
      }
   }

   /**
    * Consumes one token when one is present; only "force", in any case, gives true, while null or
    * exhausted tokens give false.
    */
   public static boolean parseForce(StringTokenizer tokens) {
      return tokens != null && tokens.hasMoreTokens() && tokens.nextToken().equalsIgnoreCase("force");
   }

   /**
    * Integer division truncates, so 100 gives 255 and 1 gives 2.
    */
   private static int percentToLevel(int percent) {
      return percent * 255 / 100;
   }

   /**
    * Builds the lookup key for method and property names: hyphens found by the scan are deleted
    * from a copy and the result is lowercased, so "Event-Level" becomes "eventlevel".
    */
   public static String normalizeName(String key) {
      StringBuffer buffer = new StringBuffer(key);
      for (int i = 0; i < buffer.length(); ++i) {
         if (buffer.charAt(i) == '-') {
            buffer.deleteCharAt(i);
         }
      }

      return buffer.toString().toLowerCase();
   }

   /**
    * nextToken("") switches to an empty delimiter set, so it returns everything left in tokens as
    * one token, which is then split again by the given delimiters; no remaining input gives an
    * empty tokenizer.
    */
   private static StringTokenizer tokenizeRest(StringTokenizer tokens, String delimiters) {
      String rest;
      try {
         rest = tokens.nextToken("");
      } catch (Exception e) {
         rest = "";
      }

      return new StringTokenizer(rest, delimiters);
   }

   /**
    * Appended resolvers are consulted after the ones added earlier.
    */
   public static void addResolver(NameResolver resolver) {
      resolvers.add(resolver);
   }

   private static void removeResolver(NameResolver resolver) {
      resolvers.remove(resolver);
   }
}
