/*
 * Describes the Java type of one generated repository property in one of three forms: a plain
 * Class, an item descriptor reference that an aggregate code may wrap as an array or collection,
 * or an enumeration class name. The rendering methods turn that description into source text: a
 * declared type, Javadoc link text, a default-value literal, a primitive conversion wrapper and a
 * readable label. They test the forms in the same order: enumeration name first, then item
 * descriptor, then Class. equals and hashCode let instances be compared and used as hash keys.
 */
package atg.repository.tojava;

import java.text.MessageFormat;

class RJPropertyType
{
  public static String CLASS_VERSION =
    "$Id: //product/DAS/main/Java/atg/repository/tojava/RJPropertyType.java#7 $$Change: 298931 $";

  /**
   * Aggregate codes for mAggregateType. The field's default of 0 matches none of them, so an item
   * descriptor with aggregate 0 renders as a single item.
   */
  public static final int ARRAY      = 1;
  public static final int COLLECTION = 2;
  public static final int LIST       = 3;
  public static final int SET        = 4;
  public static final int MAP        = 5;

  /**
   * Each constructor sets only one form (or a descriptor plus an aggregate code) and leaves the
   * other fields null or 0, which the enumeration-then-descriptor-then-class checks depend on.
   */
  Class                 mType;
  RJItemDescriptor      mItemDescriptor;
  int                   mAggregateType;
  String                mEnumerationClass;

  public Class getType() { return mType; }
  public void setType(Class pType) { mType = pType; }

  public RJItemDescriptor getItemDescriptor() { return mItemDescriptor; }
  public void setItemDescriptor(RJItemDescriptor pItemDescriptor) {
    mItemDescriptor = pItemDescriptor;
  }

  public int getAggregateType() { return mAggregateType; }
  public void setAggregateType(int pAggregateType) {
    mAggregateType = pAggregateType;
  }

  public String getEnumerationClass() { return mEnumerationClass; }
  public void setEnumerationClass(String pEnumerationClass) {
    mEnumerationClass = pEnumerationClass;
  }

  public RJPropertyType(Class pType)
  {
    mType = pType;
  }

  public RJPropertyType(RJItemDescriptor pItemDescriptor)
  {
    mItemDescriptor = pItemDescriptor;
  }

  public RJPropertyType(RJItemDescriptor pItemDescriptor, int pAggregateType)
  {
    mItemDescriptor = pItemDescriptor;
    mAggregateType = pAggregateType;
  }

  public RJPropertyType(String pEnumerationClass)
  {
    mEnumerationClass = pEnumerationClass;
  }

  /**
   * Builds the type text for declarations. Only ARRAY keeps the item's getter/setter type; the
   * other aggregates render as raw interface names with no element type.
   */
  String toJavaTypeString()
  {
    if (mEnumerationClass != null) return mEnumerationClass;

    if (mItemDescriptor != null)
    {
      switch (mAggregateType)
      {
       case ARRAY:
         return mItemDescriptor.getGetterSetterType() + " []";
       case COLLECTION:
         return "java.util.Collection";
       case LIST:
         return "java.util.List";
       case SET:
         return "java.util.Set";
       case MAP:
         return "java.util.Map";
       default:
         return mItemDescriptor.getGetterSetterType();
      }
    }

    // Reached only when no enumeration name or descriptor is set, so mType is expected to be
    // non-null here.
    return Utils.classToName(mType);
  }

  // Return a primitive type adaptor expression to convert the argument
  // expression.
  String toPrimitiveExpression (String pExpression,
				String pClassName, String pPropertyName)
  {
    // For example, with mType int, class "Foo", property "age" and expression "x", this returns
    // atg.repository.tojava.runtime.RJSupport.toInteger ("Foo", "age", x). Types that are not
    // primitives return the expression unchanged.
    if (mType == Boolean.TYPE)
      return "atg.repository.tojava.runtime.RJSupport.toBoolean (\"" +
        pClassName + "\", \"" + pPropertyName + "\", " + pExpression + ")";
    else if (mType == Byte.TYPE)
      return "atg.repository.tojava.runtime.RJSupport.toByte (\"" +
        pClassName + "\", \"" + pPropertyName + "\", " + pExpression + ")";
    else if (mType == Character.TYPE)
      return "atg.repository.tojava.runtime.RJSupport.toCharacter (\"" +
        pClassName + "\", \"" + pPropertyName + "\", " + pExpression + ")";
    else if (mType == Short.TYPE)
      return "atg.repository.tojava.runtime.RJSupport.toShort (\"" +
        pClassName + "\", \"" + pPropertyName + "\", " + pExpression + ")";
    else if (mType == Integer.TYPE)
      return "atg.repository.tojava.runtime.RJSupport.toInteger (\"" +
        pClassName + "\", \"" + pPropertyName + "\", " + pExpression + ")";
    else if (mType == Long.TYPE)
      return "atg.repository.tojava.runtime.RJSupport.toLong (\"" +
        pClassName + "\", \"" + pPropertyName + "\", " + pExpression + ")";
    else if (mType == Float.TYPE)
      return "atg.repository.tojava.runtime.RJSupport.toFloat (\"" +
        pClassName + "\", \"" + pPropertyName + "\", " + pExpression + ")";
    else if (mType == Double.TYPE)
      return "atg.repository.tojava.runtime.RJSupport.toDouble (\"" +
        pClassName + "\", \"" + pPropertyName + "\", " + pExpression + ")";
    else
      return pExpression;
  }

  // Return an appropriate default value for the given type.
  String getDefaultValue()
  {
    // Literals carry casts for byte, char, short, float and double so the text can be assigned to
    // a field of that exact type; int and long need none.
    if (mType == Boolean.TYPE)         return "false";
    else if (mType == Byte.TYPE)       return "(byte) 0";
    else if (mType == Character.TYPE)  return "(char) 0";
    else if (mType == Short.TYPE)      return "(short) 0";
    else if (mType == Integer.TYPE)    return "0";
    else if (mType == Long.TYPE)       return "0L";
    else if (mType == Float.TYPE)      return "(float) 0.0";
    else if (mType == Double.TYPE)     return "(double) 0.0";
    else                              return  "null";
  }

  String toJavadocString()
  {
    if (mEnumerationClass != null)
      return "{@link " + mEnumerationClass + "}";

    // Unlike toJavaTypeString, the aggregate code is checked before the descriptor, so a non-zero
    // aggregate code needs mItemDescriptor to be set.
    switch (getAggregateType())
    {
      case ARRAY:
        return "{@link " + mItemDescriptor.getObjectFullInterfaceName() +
          "} []";
      case COLLECTION:
        // AGGREGATE_OF is filled with the collection link as argument 0 and the element interface
        // link as argument 1.
        return MessageFormat.format (Constants.AGGREGATE_OF,
                                     new String[]{
                                       "{@link java.util.Collection}",
                                       "{@link " +
                                       mItemDescriptor.getObjectFullInterfaceName()
                                       + "}"});
      case LIST:
        return MessageFormat.format (Constants.AGGREGATE_OF,
                                     new String[]{
                                       "{@link java.util.List}",
                                       "{@link " +
                                       mItemDescriptor.getObjectFullInterfaceName()
                                       + "}"});
      case SET:
        return MessageFormat.format (Constants.AGGREGATE_OF,
                                     new String[]{
                                       "{@link java.util.Set}",
                                       "{@link " +
                                       mItemDescriptor.getObjectFullInterfaceName()
                                       + "}"});
      case MAP:
        // MAP_OF takes only the value interface link as its one argument.
        return MessageFormat.format (Constants.MAP_OF,
                                     "{@link " +
                                     mItemDescriptor.getObjectFullInterfaceName() +
                                     "}");
      default:
        break;
    }

    if (mItemDescriptor != null)
      return "{@link " + mItemDescriptor.getObjectFullInterfaceName() + "}";

    // Plain Java class (primitive, array or object type).
    return toJavadocString (mType);
  }

  String toJavadocString(Class pClass)
  {
    if (pClass.isArray())
      return toJavadocString(pClass.getComponentType()) + "[]";
    else if (pClass.isPrimitive())
      return pClass.getName();
    else
      return "{@link " + pClass.getName() + "}";
  }

  /**
   * Readable label for messages. It uses the short interface name and describes aggregates in
   * words, unlike the fully qualified forms in the two methods above.
   */
  public String toString()
  {
    if (mEnumerationClass != null) return mEnumerationClass;

    if (mItemDescriptor != null)
    {
      switch (mAggregateType)
      {
       case ARRAY:
	return mItemDescriptor.getObjectInterfaceName() + " []";
       case COLLECTION:
	return "java.util.Collection of " +
          mItemDescriptor.getObjectInterfaceName();
       case LIST:
	return "java.util.List of " +
          mItemDescriptor.getObjectInterfaceName();
       case SET:
	return "java.util.Set of " +
          mItemDescriptor.getObjectInterfaceName();
       case MAP:
	return "java.util.MAP of " +
          mItemDescriptor.getObjectInterfaceName() + " values";
       default:
	return mItemDescriptor.getObjectInterfaceName();
      }
    }

    return Utils.classToName( mType );
  }

  /**
   * Descriptors and Class objects are compared by reference, and only the enumeration name uses
   * equals, so two descriptors with equal content but different instances are not equal.
   */
  public boolean equals(Object pObject)
  {
    if (!(pObject instanceof RJPropertyType)) return false;

    RJPropertyType rjpt = (RJPropertyType) pObject;

    return
      rjpt.mAggregateType == mAggregateType &&
      rjpt.mItemDescriptor == mItemDescriptor &&
      rjpt.mType == mType &&
      ((rjpt.mEnumerationClass == null && mEnumerationClass == null) ||
       (rjpt.mEnumerationClass != null && rjpt.mEnumerationClass.equals(mEnumerationClass)));
  }

  /**
   * XOR of the aggregate code with the hashes of whichever parts are present. For example, LIST
   * with a named descriptor gives 3 ^ name.hashCode(). Equal objects share one descriptor instance
   * and therefore one name, which keeps this consistent with equals.
   */
  public int hashCode()
  {
    int hashcode = mAggregateType;
    if (mItemDescriptor != null && mItemDescriptor.mItemDescriptorName != null) {
      hashcode ^= mItemDescriptor.mItemDescriptorName.hashCode();
    }
    if (mType != null) {
      hashcode ^= mType.hashCode();
    }
    if (mEnumerationClass != null) {
      hashcode ^= mEnumerationClass.hashCode();
    }
    return hashcode;
  }
}
