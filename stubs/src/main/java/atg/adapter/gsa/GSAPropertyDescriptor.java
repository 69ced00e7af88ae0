// Stand-in for the host program's class of the same name, which can't be had here: a property
// read by GSARepository from a definition file, with the members that the generator calls.
package atg.adapter.gsa;

import atg.repository.RepositoryPropertyDescriptor;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

/**
 * A property of a GSAItemDescriptor. A property with options has an editor whose tags are the
 * options.
 */
public class GSAPropertyDescriptor extends RepositoryPropertyDescriptor {

  /** The option values of an enumerated property, or null. */
  String[] mOptions;

  /**
   * Returns an editor whose tags are the options; setAsText takes an option and gives its value
   * in the property's type. Null when the property has no options.
   */
  public PropertyEditor getUIPropertyEditor() {
    if (mOptions == null) return null;
    return new PropertyEditorSupport() {
      public String[] getTags() { return (String[]) mOptions.clone(); }
      public void setAsText(String pText) {
        for (int i = 0; i < mOptions.length; i++) {
          if (mOptions[i].equals(pText)) {
            setValue(toValue(pText, getPropertyType()));
            return;
          }
        }
        throw new IllegalArgumentException(pText + " is not an option of property " + getName());
      }
    };
  }

  /**
   * Reads pText as a value of pType: a string, a class name, or the text that the type's static
   * valueOf(String) takes, as for the numbers and Boolean.
   */
  static Object toValue(String pText, Class pType) {
    if (pType == Boolean.TYPE) pType = Boolean.class;
    if (pType == String.class || pType == Object.class) return pText;
    try {
      if (pType == Class.class) return Class.forName(pText);
      return pType.getMethod("valueOf", new Class[] { String.class }).invoke(null, new Object[] { pText });
    }
    catch (Exception exc) {
      throw new IllegalArgumentException("Cannot read " + pText + " as a value of " + pType.getName());
    }
  }
}
