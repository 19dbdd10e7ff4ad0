/*
 * GISResource keeps its functionalities in an insertion-ordered map keyed by name and drives their
 * lifecycle. init stores the context and initializes each functionality in order, dropping any
 * that fail. activate and passivate forward only to entries that implement WebLifecycle. destroy
 * tears each one down and then empties the map. addFunctionality initializes a new entry right
 * away only once the init flag is set. The static errorPolicy is shared by every instance, and
 * when it is non-zero each of these loops stops at its first failure.
 */
package com.esri.adf.web.data;

import com.esri.adf.web.data.geometry.WebSpatialReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A GIS resource holding a set of named functionalities.
 */
public class GISResource implements WebLifecycle, WebContextInitialize {

  /**
   * Assigned only in the static block at the end of the class, which runs after the encodedStrings
   * array is built.
   */
  private static final Logger logger;

  protected WebContext context;

  /**
   * Map of all functionality added to this resource.
   */
  protected Map functionalities = new LinkedHashMap();

  /**
   * Set at the end of init() and read by addFunctionality; destroy() does not reset it.
   */
  protected boolean init = false;

  /**
   * Alias of this resource.
   */
  protected String alias;

  /**
   * The default spatial reference for this resource.
   */
  protected WebSpatialReference defaultSpatialReference = null;

  /**
   * Creates a new instance of this resource.
   */
  public GISResource() {
  }

  public String getAlias() {
    return this.alias;
  }

  public void setAlias(String newalias) {
    this.alias = newalias;
  }

  /**
   * A null context throws before anything is stored, so context stays unchanged and no
   * functionality is touched.
   */
  public void init(WebContext wcontext) {
    logger.fine(encodedStrings[13] + this.alias);
    if (wcontext == null) {
      throw new NullPointerException(encodedStrings[10]);
    }
    this.context = wcontext;

    // iterate over a copy so that failing functionalities can be removed from the map
    for (Iterator it = new ArrayList(this.functionalities.keySet()).iterator(); it.hasNext();) {
      String funcName = (String) it.next();
      try {
        ((GISFunctionality) this.functionalities.get(funcName)).initFunctionality(this);
      } catch (RuntimeException e) {
        // For these two names the exception escapes init. The failing entry stays in the map, init
        // stays false, and later functionalities are never initialized.
        if (encodedStrings[12].equals(funcName) || encodedStrings[11].equals(funcName)) {
          throw e;
        } else {
          logger.log(Level.SEVERE, encodedStrings[2] + funcName + encodedStrings[0] + this.alias,
              e);
        }
        // Removing here works only because the loop walks an ArrayList copy of the keys. Removing
        // through the live keySet iterator's source map would throw
        // ConcurrentModificationException on the next call to next().
        this.functionalities.remove(funcName);
        if (errorPolicy != 0) {
          break;
        }
      }
    }
    // Also reached after a break, so functionalities after the failing one remain in the map
    // without initFunctionality having been called.
    this.init = true;
  }

  /**
   * Walks the live key set, which is safe because nothing is removed inside the loop. Failures are
   * only logged, and the map is cleared whether or not any destroyFunctionality threw.
   */
  public void destroy() {
    logger.fine(encodedStrings[8] + this.alias);
    for (Iterator it = this.functionalities.keySet().iterator(); it.hasNext();) {
      String funcName = (String) it.next();
      try {
        ((GISFunctionality) this.functionalities.get(funcName)).destroyFunctionality();
      } catch (Exception e) {
        logger.log(Level.WARNING, encodedStrings[9] + funcName + encodedStrings[6]
            + this.alias + "", e);
        if (errorPolicy != 0) {
          break;
        }
      }
    }
    this.functionalities.clear();
  }

  public void activate() {
    logger.fine(encodedStrings[14] + this.alias);
    for (Iterator it = this.functionalities.keySet().iterator(); it.hasNext();) {
      String funcName = (String) it.next();
      Object obj = this.functionalities.get(funcName);
      // Entries that do not implement WebLifecycle are skipped silently; passivate applies the
      // same filter.
      if (obj != null && obj instanceof WebLifecycle) {
        try {
          ((WebLifecycle) obj).activate();
        } catch (Exception e) {
          logger.log(Level.WARNING, encodedStrings[15] + funcName + encodedStrings[6]
              + this.alias + "", e);
          if (errorPolicy != 0) {
            break;
          }
        }
      }
    }
  }

  public void passivate() {
    logger.fine(encodedStrings[5] + this.alias);
    for (Iterator it = this.functionalities.keySet().iterator(); it.hasNext();) {
      String funcName = (String) it.next();
      Object obj = this.functionalities.get(funcName);
      if (obj != null && obj instanceof WebLifecycle) {
        try {
          ((WebLifecycle) obj).passivate();
        } catch (Exception e) {
          logger.log(Level.WARNING, encodedStrings[7] + funcName + encodedStrings[6]
              + this.alias + "", e);
          if (errorPolicy != 0) {
            break;
          }
        }
      }
    }
  }

  public GISFunctionality getFunctionality(String keyname) {
    return (GISFunctionality) this.functionalities.get(keyname);
  }

  /**
   * Returns the live map, so changes made through it skip the null checks and the immediate
   * initialization done by addFunctionality.
   */
  public Map getFunctionalities() {
    return this.functionalities;
  }

  /**
   * Sets all the newFunctionalities for this resource.
   *
   * @param newFunctionalities Map of functionalities
   */
  public void setFunctionalities(Map newFunctionalities) {
    // Copying decouples this resource from later changes to the caller's map. Order follows the
    // argument's iteration order, and nothing is initialized even if init is already true.
    this.functionalities = new LinkedHashMap(newFunctionalities);
  }

  /**
   * Adds a functionality to this resource.
   *
   * @param functionalityName Name of this functionality
   * @param functionality GISFunctionality
   */
  public void addFunctionality(String functionalityName, GISFunctionality functionality) {
    if (logger.isLoggable(Level.FINE)) {
      logger.fine(encodedStrings[4] + functionalityName + "" + functionality + "");
    }
    if (functionalityName == null || functionality == null) {
      throw new NullPointerException(encodedStrings[1]);
    }
    if (this.functionalities.containsKey(functionalityName)) {
      // go on regardless, new functionality wins.
      logger.log(Level.WARNING, encodedStrings[3] + functionalityName);
    }
    // Replaces any previous entry with the same name, and the replaced functionality gets no
    // destroyFunctionality call.
    this.functionalities.put(functionalityName, functionality);
    if (this.init) {
      try {
        // Catches every Exception, unlike init, which catches only RuntimeException. A failure
        // removes the name entirely, so a functionality that was replaced at the put above is lost
        // as well.
        functionality.initFunctionality(this);
      } catch (Exception e) {
        logger.log(Level.SEVERE, encodedStrings[2] + functionalityName +
            encodedStrings[0] + this.alias, e);
        this.functionalities.remove(functionalityName);
      }
    }

  }

  public WebContext getWebContext() {
    return this.context;
  }

  public WebSpatialReference getDefaultSpatialReference() {
    return this.defaultSpatialReference;
  }

  /**
   * Flips only a one-character input; empty and longer inputs come back unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] chr = str.toCharArray();
    if (chr.length < 2) {
      if (chr.length != 0) {
        chr[0] ^= 0x62;
        return chr;
      }
    }
    return chr;
  }

  // constructs a string from given char array that was xor'ed with master key
  private static String fromXorChars(char[] xchr) {
    // Each character is XORed with a key picked by its index modulo 5, so the key sequence repeats
    // every five characters. The result is interned.
    for (int i = 0; i < xchr.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 12;
        break;
      case 1:
        key = 16;
        break;
      case 2:
        key = 29;
        break;
      case 3:
        key = 40;
        break;
      default:
        key = 98;
        break;
      }
      xchr[i] = (char) (xchr[i] ^ key);
    }
    return new String(xchr).intern();
  }

  // when non-zero, the functionality loops stop at the first failure
  public static int errorPolicy;
  // flow flags read by other classes; they stay 0
  public static int controlFlag;
  public static int flowFlag;
  /**
   * Entries are looked up by fixed index in the log and exception messages above, so reordering
   * them changes those messages.
   */
  private static String[] encodedStrings = {
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
  };

  static {
    logger = Logger.getLogger(GISResource.class.getName());
  }
}
