/*
 * Describes one item descriptor property in two layers. The settings read from config have public
 * accessors. The values copied from the repository have package-private accessors, so only this
 * package can set them. Boolean settings use getX names, while the repository flags use isX. The
 * last part builds the names and signature strings of the generated getter, setter and has methods
 * from mJavaName and mPropertyType.
 */
package atg.repository.tojava;

import atg.beans.DynamicPropertyDescriptor;

import java.util.Map;

/**
 * Holds the settings for one property of an item descriptor and the names of the methods that
 * are generated for it.
 */
public class RJProperty {

  // Settings from the config file.

  String mRepositoryName;
  /**
   * Keeps two names, the repository-side name and the Java name; every generated method name is
   * built from mJavaName alone.
   */
  public String getRepositoryName() { return mRepositoryName; }
  public void setRepositoryName(String pRepositoryName) { mRepositoryName = pRepositoryName; }

  String mJavaName;
  public String getJavaName() { return mJavaName; }
  public void setJavaName(String pJavaName) { mJavaName = pJavaName; }

  /**
   * Like every boolean field here, the config booleans that follow are false until set.
   */
  boolean mUseObjectPrimitive;
  public boolean getUseObjectPrimitive() { return mUseObjectPrimitive; }
  public void setUseObjectPrimitive(boolean pUseObjectPrimitive) { mUseObjectPrimitive = pUseObjectPrimitive; }

  boolean mUseUnderlyingType;
  public boolean getUseUnderlyingType() { return mUseUnderlyingType; }
  public void setUseUnderlyingType(boolean pUseUnderlyingType) { mUseUnderlyingType = pUseUnderlyingType; }

  boolean mIgnoreEnumeration;
  public boolean getIgnoreEnumeration() { return mIgnoreEnumeration; }
  public void setIgnoreEnumeration(boolean pIgnoreEnumeration) { mIgnoreEnumeration = pIgnoreEnumeration; }

  /**
   * Stored as a class name string; nothing in this class loads or checks it.
   */
  String mEnumerationValueClass;
  public String getEnumerationValueClass() { return mEnumerationValueClass; }
  public void setEnumerationValueClass(String pEnumerationValueClass) { mEnumerationValueClass = pEnumerationValueClass; }

  boolean mNonPublic;
  public boolean getNonPublic() { return mNonPublic; }
  public void setNonPublic(boolean pNonPublic) { mNonPublic = pNonPublic; }

  // Filled in from the repository by processProperty.

  RJItemDescriptor mItemDescriptor;
  /**
   * A back reference to the owning item descriptor; no method in this class reads it.
   */
  RJItemDescriptor getItemDescriptor() { return mItemDescriptor; }
  void setItemDescriptor(RJItemDescriptor pItemDescriptor) { mItemDescriptor = pItemDescriptor; }

  /**
   * The repository's own descriptor for this property, kept beside the values copied from it
   * below.
   */
  DynamicPropertyDescriptor mPropertyDescriptor;
  DynamicPropertyDescriptor getPropertyDescriptor() { return mPropertyDescriptor; }
  void setPropertyDescriptor(DynamicPropertyDescriptor pPropertyDescriptor) { mPropertyDescriptor = pPropertyDescriptor; }

  /**
   * Each text field has a matching resource string stored beside it; this class does not turn one
   * into the other.
   */
  String mDisplayName;
  String getDisplayName() { return mDisplayName; }
  void setDisplayName(String pDisplayName) { mDisplayName = pDisplayName; }

  String mDisplayNameResource;
  String getDisplayNameResource() { return mDisplayNameResource; }
  void setDisplayNameResource(String pDisplayNameResource) { mDisplayNameResource = pDisplayNameResource; }

  String mShortDescription;
  String getShortDescription() { return mShortDescription; }
  void setShortDescription(String pShortDescription) { mShortDescription = pShortDescription; }

  String mShortDescriptionResource;
  String getShortDescriptionResource() { return mShortDescriptionResource; }
  void setShortDescriptionResource(String pShortDescriptionResource) { mShortDescriptionResource = pShortDescriptionResource; }

  boolean mExpert;
  boolean isExpert() { return mExpert; }
  void setExpert(boolean pExpert) { mExpert = pExpert; }

  boolean mHidden;
  boolean isHidden() { return mHidden; }
  void setHidden(boolean pHidden) { mHidden = pHidden; }

  boolean mPreferred;
  boolean isPreferred() { return mPreferred; }
  void setPreferred(boolean pPreferred) { mPreferred = pPreferred; }

  String mSortString;
  String getSortString() { return mSortString; }
  void setSortString(String pSortString) { mSortString = pSortString; }

  String mDisplaySortString;
  String getDisplaySortString() { return mDisplaySortString; }
  void setDisplaySortString(String pDisplaySortString) { mDisplaySortString = pDisplaySortString; }

  /**
   * A raw Map; this class fixes neither the key type nor the value type.
   */
  Map mAttributes;
  Map getAttributes() { return mAttributes; }
  void setAttributes(Map pAttributes) { mAttributes = pAttributes; }

  String mResourceBundleName;
  String getResourceBundleName() { return mResourceBundleName; }
  void setResourceBundleName(String pResourceBundleName) { mResourceBundleName = pResourceBundleName; }

  boolean mCascadeDelete;
  boolean isCascadeDelete() { return mCascadeDelete; }
  void setCascadeDelete(boolean pCascadeDelete) { mCascadeDelete = pCascadeDelete; }

  boolean mCascadeInsert;
  boolean isCascadeInsert() { return mCascadeInsert; }
  void setCascadeInsert(boolean pCascadeInsert) { mCascadeInsert = pCascadeInsert; }

  boolean mCascadeUpdate;
  boolean isCascadeUpdate() { return mCascadeUpdate; }
  void setCascadeUpdate(boolean pCascadeUpdate) { mCascadeUpdate = pCascadeUpdate; }

  /**
   * Held as Object, so whatever value the repository gives is kept without conversion.
   */
  Object mDefaultValue;
  Object getDefaultValue() { return mDefaultValue; }
  void setDefaultValue(Object pDefaultValue) { mDefaultValue = pDefaultValue; }

  String mTypeName;
  String getTypeName() { return mTypeName; }
  void setTypeName(String pTypeName) { mTypeName = pTypeName; }

  boolean mCacheable;
  boolean isCacheable() { return mCacheable; }
  void setCacheable(boolean pCacheable) { mCacheable = pCacheable; }

  boolean mCollectionOrMap;
  boolean isCollectionOrMap() { return mCollectionOrMap; }
  void setCollectionOrMap(boolean pCollectionOrMap) { mCollectionOrMap = pCollectionOrMap; }

  boolean mDerived;
  boolean isDerived() { return mDerived; }
  void setDerived(boolean pDerived) { mDerived = pDerived; }

  boolean mIdProperty;
  boolean isIdProperty() { return mIdProperty; }
  void setIdProperty(boolean pIdProperty) { mIdProperty = pIdProperty; }

  /**
   * A Class object rather than a name, unlike the enumeration class names below, which are
   * strings.
   */
  Class mPropertyEditorClass;
  Class getPropertyEditorClass() { return mPropertyEditorClass; }
  void setPropertyEditorClass(Class pPropertyEditorClass) { mPropertyEditorClass = pPropertyEditorClass; }

  boolean mMultiValued;
  boolean isMultiValued() { return mMultiValued; }
  void setMultiValued(boolean pMultiValued) { mMultiValued = pMultiValued; }

  boolean mQueryable;
  boolean isQueryable() { return mQueryable; }
  void setQueryable(boolean pQueryable) { mQueryable = pQueryable; }

  /**
   * Together with mWritable, this matches the two permissions that
   * Constants.BAD_SUBTYPE_PROPERTY_PERMISSIONS reports.
   */
  boolean mReadable;
  boolean isReadable() { return mReadable; }
  void setReadable(boolean pReadable) { mReadable = pReadable; }

  boolean mRequired;
  boolean isRequired() { return mRequired; }
  void setRequired(boolean pRequired) { mRequired = pRequired; }

  boolean mWritable;
  boolean isWritable() { return mWritable; }
  void setWritable(boolean pWritable) { mWritable = pWritable; }

  /**
   * Must be set before getGetterSignature or getSetterSignature is called; both call
   * toJavaTypeString on it and throw NullPointerException while it is null.
   */
  RJPropertyType mPropertyType;
  RJPropertyType getPropertyType() { return mPropertyType; }
  void setPropertyType(RJPropertyType pPropertyType) { mPropertyType = pPropertyType; }

  /**
   * Only stores the choice; the has method names and signatures below are built whether or not it
   * is set.
   */
  boolean mGenerateHasProperty;
  boolean getGenerateHasProperty() { return mGenerateHasProperty; }
  void setGenerateHasProperty(boolean pGenerateHasProperty) { mGenerateHasProperty = pGenerateHasProperty; }

  // Set when the property is an enumeration. The arrays run parallel to the tags.

  boolean mEnumeration;
  boolean isEnumeration() { return mEnumeration; }
  void setEnumeration(boolean pEnumeration) { mEnumeration = pEnumeration; }

  /**
   * The short and full class names are stored separately, and this class never derives one from
   * the other.
   */
  String mEnumerationClassName;
  String getEnumerationClassName() { return mEnumerationClassName; }
  void setEnumerationClassName(String pEnumerationClassName) { mEnumerationClassName = pEnumerationClassName; }

  String mEnumerationFullClassName;
  String getEnumerationFullClassName() { return mEnumerationFullClassName; }
  void setEnumerationFullClassName(String pEnumerationFullClassName) { mEnumerationFullClassName = pEnumerationFullClassName; }

  String mEnumerationPropertyEditorClassName;
  String getEnumerationPropertyEditorClassName() { return mEnumerationPropertyEditorClassName; }
  void setEnumerationPropertyEditorClassName(String pEnumerationPropertyEditorClassName) { mEnumerationPropertyEditorClassName = pEnumerationPropertyEditorClassName; }

  String mEnumerationPropertyEditorFullClassName;
  String getEnumerationPropertyEditorFullClassName() { return mEnumerationPropertyEditorFullClassName; }
  void setEnumerationPropertyEditorFullClassName(String pEnumerationPropertyEditorFullClassName) { mEnumerationPropertyEditorFullClassName = pEnumerationPropertyEditorFullClassName; }

  /**
   * At any index i, the tags, Java names, values and value expressions all describe the same
   * enumeration value. No length check is made here, so an array that is too short only shows up
   * when a reader indexes past its end.
   */
  String[] mEnumerationTags;
  String[] getEnumerationTags() { return mEnumerationTags; }
  void setEnumerationTags(String[] pEnumerationTags) { mEnumerationTags = pEnumerationTags; }

  String[] mEnumerationJavaNames;
  String[] getEnumerationJavaNames() { return mEnumerationJavaNames; }
  void setEnumerationJavaNames(String[] pEnumerationJavaNames) { mEnumerationJavaNames = pEnumerationJavaNames; }

  Object[] mEnumerationPropertyValues;
  void setEnumerationPropertyValues(Object[] pEnumerationPropertyValues) { mEnumerationPropertyValues = pEnumerationPropertyValues; }

  /**
   * Strings, one for each raw value above and in the same order.
   */
  String[] mEnumerationPropertyValueExpressions;
  String[] getEnumerationPropertyValueExpressions() { return mEnumerationPropertyValueExpressions; }
  void setEnumerationPropertyValueExpressions(String[] pEnumerationPropertyValueExpressions) { mEnumerationPropertyValueExpressions = pEnumerationPropertyValueExpressions; }
  // Method names and signatures, all from the capitalized Java name. Generated setters name their
  // parameter value.

  String getGetterMethodName() { return "get" + Utils.capitalize(mJavaName); }
  /**
   * Example: if Utils.capitalize turns firstName into FirstName, these give getFirstName,
   * setFirstName, hasFirstName and setHasFirstName.
   */
  String getSetterMethodName() { return "set" + Utils.capitalize(mJavaName); }
  String getHasGetterMethodName() { return "has" + Utils.capitalize(mJavaName); }
  /**
   * The set prefix comes before has rather than replacing it, so this name differs from the plain
   * setter's.
   */
  String getHasSetterMethodName() { return "setHas" + Utils.capitalize(mJavaName); }

  /**
   * The signatures keep a space before the parenthesis. A type string of int and a capitalized
   * name of Age give "int getAge ()" and "void setAge (int value)".
   */
  String getGetterSignature() { return mPropertyType.toJavaTypeString() + " " + getGetterMethodName() + " ()"; }
  String getSetterSignature() { return "void " + getSetterMethodName() + " (" + mPropertyType.toJavaTypeString() + " value)"; }
  /**
   * The has signatures use the fixed types boolean and void, so unlike the two above they work
   * while mPropertyType is null.
   */
  String getHasGetterSignature() { return "boolean " + getHasGetterMethodName() + " ()"; }
  String getHasSetterSignature() { return "void " + getHasSetterMethodName() + " (boolean value)"; }
}
