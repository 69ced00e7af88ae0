/*
 * Collects the fixed strings the generator uses: error messages, headings for the generated
 * documentation, flag names with their short codes, and javadoc sentences for generated methods
 * and classes. Every member is a public static final String set from a literal, so it is a
 * compile-time constant copied into the classes that use it, and changing one means recompiling
 * them. Argument numbers need not follow their order in the text: BAD_SUBTYPE_PROPERTY uses {2}
 * before {1}, and ENUMERATION_HEADER_JAVADOC uses {1} before {0}. MessageFormat treats a single
 * quote as the start of quoted text, so a pattern that must show an apostrophe has to double it.
 */
package atg.repository.tojava;

/**
 * The texts that the generator writes into the Java files, and its messages. A text that is
 * given to MessageFormat takes its arguments as {0}, {1} and so on.
 */
public class Constants {

  // Messages

  public static final String NO_SUCH_REPOSITORY = "No repository named {0} was found.";
  /**
   * RJRepositoryToJava.getItemDescriptor passes the item descriptor name as {0} and the
   * repository's name as {1}, once it has found the repository but not the descriptor in it.
   */
  public static final String NO_SUCH_ITEM_DESCRIPTOR = "No item descriptor named {0} was found in repository {1}.";
  /**
   * Takes one argument, the item descriptor name; the object methods message below has the same
   * shape.
   */
  public static final String MISSING_HOME_METHODS_CLASS = "Item descriptor {0} declares home methods but names no home methods class.";
  public static final String MISSING_OBJECT_METHODS_CLASS = "Item descriptor {0} declares object methods but names no object methods class.";
  /**
   * The arguments run from the innermost name to the outermost: editor, property, item descriptor,
   * repository.
   */
  public static final String CANT_CREATE_PROPERTY_EDITOR = "Cannot create property editor {0} for property {1} of item descriptor {2} in repository {3}.";
  /**
   * Same order as the message above with the tag put first, so every other index moves up by one.
   */
  public static final String CANT_CONVERT_PROPERTY_VALUE = "Cannot convert the tag {0} with property editor {1} for property {2} of item descriptor {3} in repository {4}.";
  public static final String CANT_CREATE_ENUMERATION_VALUE_EXPRESSION = "Cannot write a Java expression for the {0} value of tag {1} of property {2} of item descriptor {3} in repository {4}.";
  /**
   * Example: the arguments sub, base, price, int and double give "Item descriptor sub gives
   * property price of item descriptor base another type: int there, double here", so {3} is the
   * type in {1} and {4} the type in {0}.
   */
  public static final String BAD_SUBTYPE_PROPERTY = "Item descriptor {0} gives property {2} of item descriptor {1} another type: {3} there, {4} here. The property is left out of {1}.";
  /**
   * {3} and {4} are the flags in {1}, and {5} and {6} are those in {0}; Boolean arguments print as
   * true or false.
   */
  public static final String BAD_SUBTYPE_PROPERTY_PERMISSIONS = "Item descriptor {0} gives property {2} of item descriptor {1} other permissions: readable {3} and writable {4} there, readable {5} and writable {6} here. The property is left out of {1}.";

  // Type descriptions

  public static final String AGGREGATE_OF = "{0} of {1}";
  /**
   * Unlike AGGREGATE_OF above, the container name is fixed and only the value type is an argument,
   * so java.lang.String gives "java.util.Map of java.lang.String values".
   */
  public static final String MAP_OF = "java.util.Map of {0} values";

  // Item descriptor and property details

  public static final String CLASS = "Class";
  public static final String HOME = "Home";
  public static final String ATTRIBUTES = "Attributes";
  /**
   * Attributes, properties and finders each have their own constant for Name, so each heading can
   * change on its own.
   */
  public static final String ATTRIBUTE_NAME = "Name";
  public static final String ATTRIBUTE_VALUE = "Value";
  public static final String PROPERTY_SUMMARIES = "Property Summary";
  public static final String PROPERTY_DETAILS = "Property Details";
  public static final String PROPERTY = "Property";
  public static final String PROPERTY_NAME = "Name";
  public static final String PROPERTY_TYPE = "Type";
  public static final String PROPERTY_DESCRIPTION = "Description";
  public static final String GETTER = "Getter";
  public static final String SETTER = "Setter";
  public static final String DEFAULT_VALUE = "Default value";
  public static final String TYPE_NAME = "Type name";
  public static final String PROPERTY_EDITOR_CLASS = "Property editor class";
  public static final String SORT_STRING = "Sort string";

  // Flags

  public static final String FLAGS = "Flags";
  /**
   * FLAGS is the heading; FLAGS_KEY carries its own colon and trailing space, so a flag list can
   * be appended to it directly.
   */
  public static final String FLAGS_KEY = "Flags: ";
  public static final String FLAG_READABLE = "readable";
  public static final String FLAG_WRITABLE = "writable";
  public static final String FLAG_CASCADE_DELETE = "cascade delete";
  public static final String FLAG_CASCADE_INSERT = "cascade insert";
  public static final String FLAG_CASCADE_UPDATE = "cascade update";
  public static final String FLAG_CACHEABLE = "cacheable";
  public static final String FLAG_COLLECTION_OR_MAP = "collection or map";
  public static final String FLAG_DERIVED = "derived";
  public static final String FLAG_ID_PROPERTY = "id property";
  public static final String FLAG_MULTIVALUED = "multi-valued";
  public static final String FLAG_QUERYABLE = "queryable";
  public static final String FLAG_REQUIRED = "required";
  public static final String FLAG_EXPERT = "expert";
  public static final String FLAG_HIDDEN = "hidden";
  public static final String FLAG_PREFERRED = "preferred";
  /**
   * The fifteen short codes pair one to one with the fifteen long names above. Some codes begin
   * other codes: C begins CD, CI, CU and CM, and R begins RQ. Codes joined together can only be
   * told apart with a separator.
   */
  public static final String SHORT_FLAG_READABLE = "R";
  public static final String SHORT_FLAG_WRITABLE = "W";
  public static final String SHORT_FLAG_CASCADE_DELETE = "CD";
  public static final String SHORT_FLAG_CASCADE_INSERT = "CI";
  public static final String SHORT_FLAG_CASCADE_UPDATE = "CU";
  public static final String SHORT_FLAG_CACHEABLE = "C";
  public static final String SHORT_FLAG_COLLECTION_OR_MAP = "CM";
  public static final String SHORT_FLAG_DERIVED = "D";
  public static final String SHORT_FLAG_ID_PROPERTY = "ID";
  public static final String SHORT_FLAG_MULTIVALUED = "MV";
  public static final String SHORT_FLAG_QUERYABLE = "Q";
  public static final String SHORT_FLAG_REQUIRED = "RQ";
  public static final String SHORT_FLAG_EXPERT = "E";
  public static final String SHORT_FLAG_HIDDEN = "H";
  public static final String SHORT_FLAG_PREFERRED = "P";

  // Accessors and methods of the object interface

  public static final String GETTER_JAVADOC = "Returns the value of property {0} {1}";
  /**
   * {1} follows the property name after a single space, as in the getter text above.
   */
  public static final String SETTER_JAVADOC = "Sets the value of property {0} {1}";
  public static final String HAS_GETTER_JAVADOC = "Returns true if property {0} has a value.";
  /**
   * Matches RJProperty's has setter, whose signature takes a boolean named value.
   */
  public static final String HAS_SETTER_JAVADOC = "Given false, clears the value of property {0}.";
  public static final String COPY_TO_JAVADOC = "Copies the values of this object's properties to the destination object.";
  public static final String WRITE_INSTANCE_JAVADOC = "Writes the changes made to this object to the repository.";
  public static final String PREPARE_WRITE_JAVADOC = "Makes this object ready to be changed.";
  /**
   * These three exception texts start with a lower-case if and end without a period, unlike the
   * sentences above.
   */
  public static final String EJB_EXCEPTION_JAVADOC = "if the call fails in the container";
  public static final String CREATE_EXCEPTION_JAVADOC = "if the object cannot be created";
  public static final String FINDER_EXCEPTION_JAVADOC = "if the search fails";

  // Home interface and finders

  public static final String NEW_INSTANCE_JAVADOC = "Creates a new {0}. Get this home from {1}.";
  public static final String FIND_BY_PRIMARY_KEY_JAVADOC = "Finds the object with the given repository id.";
  public static final String FINDER_SUMMARIES = "Finder Summary";
  public static final String FINDER_NAME = "Name";
  public static final String FINDER_DESCRIPTION = "Description";
  public static final String FINDER_RETURNS = "Returns";
  /**
   * These three column values, and the three return texts after them, end without a period; only
   * the collection text takes an argument.
   */
  public static final String RETURNS_ONE = "one object";
  public static final String RETURNS_MANY = "a collection";
  public static final String RETURNS_COUNT = "a count";
  public static final String FINDER_RETURN_COUNT_JAVADOC = "the number of objects found";
  public static final String FINDER_RETURN_SINGLE_JAVADOC = "the object found";
  public static final String FINDER_RETURN_COLLECTION_JAVADOC = "a collection of the {0} objects found";

  // Home factory

  public static final String HOME_FACTORY_JAVADOC = "{0} holds the homes of one repository, registered under {1} for repository objects and under {2} for beans. Call {3}.initialize to set them up.";
  /**
   * {0} names the caller; the factory text above uses {3} for the class whose initialize sets up
   * the homes.
   */
  public static final String HOME_FACTORY_INITIALIZE_JAVADOC = "Creates and registers the homes. {0} calls this.";
  public static final String HOME_GETTER_JAVADOC = "Returns the home for {0}.";

  // Enumerations

  public static final String ENUMERATION_HEADER_JAVADOC = "The values of property {1} of {0}.";
  public static final String ENUMERATION_TAG = "Tag";
  public static final String ENUMERATION_GETTER = "Getter";
  public static final String ENUMERATION_GETTER_JAVADOC = "Returns the value with tag {0}.";
  public static final String ENUMERATION_TOSTRING_JAVADOC = "Returns the tag of this value.";
  /**
   * Takes {0} as its only argument; the toString text above takes none.
   */
  public static final String ENUMERATION_PROPERTY_EDITOR_JAVADOC = "Property editor for {0}.";
}
