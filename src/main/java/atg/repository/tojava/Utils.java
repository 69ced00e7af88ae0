package atg.repository.tojava;

import java.io.File;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static helpers for names, Java source text, HTML text, resources and messages.
 */
public class Utils {

  /**
   * The two arrays run in parallel: the wrapper at index i boxes the primitive at index i, so
   * reorder both or neither.
   */
  static final Class[] PRIMITIVE_OBJECT_CLASSES = {
    Boolean.class, Byte.class, Character.class, Short.class,
    Integer.class, Long.class, Float.class, Double.class
  };
  /**
   * Uses Boolean.TYPE and the like, which are the Class objects of the primitive types.
   */
  static final Class[] PRIMITIVE_CLASSES = {
    Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE,
    Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE
  };

  /**
   * Returns pName with its first letter upper-cased.
   */
  public static String capitalize(String pName) {
    if (pName == null || pName.length() == 0) return pName;
    return Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
  }

  /**
   * Returns the class as Java source spells it: int, java.lang.String[], java.util.Map.Entry.
   */
  public static String classToName(Class pClass) {
    // Arrays recurse on the component type, so int[][] gives int[][] rather than the JVM name [[I.
    if (pClass.isArray()) return classToName(pClass.getComponentType()) + "[]";
    // Nested classes use $ in their JVM names, so Map$Entry becomes Map.Entry.
    return pClass.getName().replace('$', '.');
  }

  public static boolean isPrimitiveObjectClass(Class pClass) {
    return indexOf(PRIMITIVE_OBJECT_CLASSES, pClass) >= 0;
  }

  /**
   * Returns the primitive class for a wrapper class, such as int for java.lang.Integer.
   */
  public static Class primitiveObjectClassToPrimitiveClass(Class pClass) {
    // pClass must be a wrapper; otherwise indexOf gives -1 and the array access throws
    // ArrayIndexOutOfBoundsException.
    return PRIMITIVE_CLASSES[indexOf(PRIMITIVE_OBJECT_CLASSES, pClass)];
  }

  static int indexOf(Object[] pArray, Object pValue) {
    for (int i = 0; i < pArray.length; i++) {
      // Class objects are compared by identity, so a wrapper matches only its own class.
      if (pArray[i] == pValue) return i;
    }
    return -1;
  }

  /**
   * Returns whether toJavaExpression can write pValue.
   */
  public static boolean hasJavaExpression(Object pValue) {
    return pValue == null || pValue instanceof String || pValue instanceof Class ||
      isPrimitiveObjectClass(pValue.getClass());
  }

  /**
   * Returns Java source for a constant value: null, a String, a Class or a wrapper object.
   */
  public static String toJavaExpression(Object pValue) throws IOException {
    if (pValue == null) return "null";
    if (pValue instanceof String) return encodeToJavaString((String) pValue);
    if (pValue instanceof Class) return classToName((Class) pValue) + ".class";
    if (pValue instanceof Boolean) return ((Boolean) pValue).booleanValue() ? "Boolean.TRUE" : "Boolean.FALSE";
    // The char is written as its code number, so 'A' gives Character.valueOf ((char) 65) and no
    // escaping is needed.
    if (pValue instanceof Character)
      return "Character.valueOf ((char) " + (int) ((Character) pValue).charValue() + ")";
    // Numeric wrappers go through valueOf of their text: Integer 5 gives java.lang.Integer.valueOf
    // ("5").
    if (!isPrimitiveObjectClass(pValue.getClass()))
      throw new IOException("No Java expression for a value of " + pValue.getClass().getName());
    // Byte, Short, Integer, Long, Float and Double all parse their own toString
    return classToName(pValue.getClass()) + ".valueOf (" + encodeToJavaString(pValue.toString()) + ")";
  }

  /**
   * Returns an expression that gives the variable pName as an Object: wrapped when pType is
   * primitive, else the name itself.
   */
  public static String toJavaObjectExpression(String pName, String pType) {
    for (int i = 0; i < PRIMITIVE_CLASSES.length; i++) {
      // pType is matched against primitive names such as int; for int i the result is
      // java.lang.Integer.valueOf (i).
      if (PRIMITIVE_CLASSES[i].getName().equals(pType))
        return classToName(PRIMITIVE_OBJECT_CLASSES[i]) + ".valueOf (" + pName + ")";
    }
    return pName;
  }

  /**
   * Returns pString as a quoted Java string literal, or null for null.
   */
  public static String encodeToJavaString(String pString) {
    if (pString == null) return "null";
    StringBuffer buf = new StringBuffer("\"");
    for (int i = 0; i < pString.length(); i++) {
      char ch = pString.charAt(i);
      switch (ch) {
        case '"': buf.append("\\\""); break;
        case '\\': buf.append("\\\\"); break;
        case '\n': buf.append("\\n"); break;
        case '\r': buf.append("\\r"); break;
        case '\t': buf.append("\\t"); break;
        default:
          // Other control characters and everything past ASCII become a backslash-u escape of four
          // hex digits, so the literal stays plain ASCII.
          if (ch < 0x20 || ch > 0x7e) buf.append(String.format("\\u%04x", new Object[] { Integer.valueOf(ch) }));
          else buf.append(ch);
      }
    }
    return buf.append('"').toString();
  }

  /**
   * Returns pString with &amp;, &lt;, &gt; and &quot; written as HTML entities.
   */
  public static String toHtmlString(String pString) {
    if (pString == null) return null;
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < pString.length(); i++) {
      char ch = pString.charAt(i);
      switch (ch) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        default: buf.append(ch);
      }
    }
    return buf.toString();
  }

  /**
   * Returns pText up to and with the first period that ends a sentence, that is one followed by
   * white space or the end of the text.
   */
  public static String firstSentence(String pText) {
    if (pText == null) return null;
    for (int i = 0; i < pText.length(); i++) {
      // A period followed by another character, as in 1.5 or java.lang, doesn't end a sentence.
      if (pText.charAt(i) == '.' && (i + 1 == pText.length() || Character.isWhitespace(pText.charAt(i + 1))))
        return pText.substring(0, i + 1);
    }
    // With no sentence-ending period, the whole text is returned.
    return pText;
  }

  public static String fullClassNameToSimpleName(String pFullClassName) {
    // With no period, lastIndexOf gives -1 and the whole name is returned.
    return pFullClassName.substring(pFullClassName.lastIndexOf('.') + 1);
  }

  public static String fullClassNameToPackage(String pFullClassName) {
    int index = pFullClassName.lastIndexOf('.');
    // A class in the default package gives the empty package name.
    return index < 0 ? "" : pFullClassName.substring(0, index);
  }

  /**
   * Returns the source file of a class under pOutdir, such as pOutdir/a/b/C.java for a.b.C, and
   * makes its folders.
   */
  public static File classNameToFile(File pOutdir, String pFullClassName) {
    File ret = new File(pOutdir, pFullClassName.replace('.', File.separatorChar) + ".java");
    // The folders are made here, even if the file is never written.
    ret.getParentFile().mkdirs();
    return ret;
  }

  /**
   * Returns the text under key pResource in resource bundle pBundle, or in the repository's
   * resource bundle when pBundle is null. pDescription stands when there is no key, no bundle,
   * or the bundle lacks the key.
   */
  public static String resolveDescriptionResource(String pDescription, String pResource,
                                                  String pBundle, RJRepository pRepository) {
    // pRepository is read only when pBundle is null.
    String bundle = (pBundle != null) ? pBundle : pRepository.getResourceBundle();
    if (pResource == null || bundle == null) return pDescription;
    try {
      // getBundle and getString both throw MissingResourceException, so a missing bundle and a
      // missing key both fall back to pDescription.
      return ResourceBundle.getBundle(bundle).getString(pResource);
    }
    catch (MissingResourceException exc) {
      return pDescription;
    }
  }

  public static void logWarning(RepositoryToJavaException pException) {
    log("Warning: ", pException);
  }

  static void log(String pLevel, RepositoryToJavaException pException) {
    System.err.println(pLevel + pException.getMessage());
    // The cause, if any, goes on a second, indented line.
    if (pException.getCause() != null)
      System.err.println("  " + pException.getCause());
  }
}
