/*
 * Holds the settings for one repository item descriptor that is mapped to generated Java types:
 * names and interface lists set through public accessors, query and method arrays, and
 * package-level derived class names, bean-info display data and links to the repository and to
 * parent and child descriptors. Five return- and parameter-type getters fall back lazily to the
 * full object or home interface name, so that full name should be set before they are first read.
 * Properties are kept twice, as an array and as a map keyed by repository name, and removeProperty
 * updates both. Nothing here is synchronized, and arrays and collections are stored and returned
 * by reference.
 */
package atg.repository.tojava;

import atg.repository.RepositoryItemDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable holder with no constructor logic; each field starts as null, false or the empty
 * collection it is given below.
 */
public class RJItemDescriptor {

  public static String CLASS_VERSION= "$Id: //product/DAS/main/Java/atg/repository/tojava/RJItemDescriptor.java#7 $$Change: 298982 $";


  /**
   * Name of the repository item descriptor this object describes.
   */
  String mItemDescriptorName;
  public String getItemDescriptorName() {
    return mItemDescriptorName;
  }
  public void setItemDescriptorName(String pItemDescriptorName) {
    mItemDescriptorName = pItemDescriptorName;
  }

  /**
   * Interface name as configured; the full name used by the type defaults is held separately in
   * mObjectFullInterfaceName.
   */
  String mObjectInterfaceName;
  public String getObjectInterfaceName() {
    return mObjectInterfaceName;
  }
  public void setObjectInterfaceName(String pObjectInterfaceName) {
    mObjectInterfaceName = pObjectInterfaceName;
  }

  String mHomeInterfaceName;
  public String getHomeInterfaceName() {
    return mHomeInterfaceName;
  }
  public void setHomeInterfaceName(String pHomeInterfaceName) {
    mHomeInterfaceName = pHomeInterfaceName;
  }


  String mObjectMethodsClass;
  public String getObjectMethodsClass() {
    return mObjectMethodsClass;
  }
  public void setObjectMethodsClass(String pObjectMethodsClass) {
    mObjectMethodsClass = pObjectMethodsClass;
  }

  String mHomeMethodsClass;
  public String getHomeMethodsClass() {
    return mHomeMethodsClass;
  }
  public void setHomeMethodsClass(String pHomeMethodsClass) {
    mHomeMethodsClass = pHomeMethodsClass;
  }

  /**
   * Stored and returned without copying, so changes a caller makes to the array show through this
   * getter.
   */
  String[] mObjectImplementsInterfaces;
  public String[] getObjectImplementsInterfaces() {
    return mObjectImplementsInterfaces;
  }
  public void setObjectImplementsInterfaces(String[] pObjectImplementsInterfaces) {
    mObjectImplementsInterfaces = pObjectImplementsInterfaces;
  }

  String[] mHomeImplementsInterfaces;
  public String[] getHomeImplementsInterfaces() {
    return mHomeImplementsInterfaces;
  }
  public void setHomeImplementsInterfaces(String[] pHomeImplementsInterfaces) {
    mHomeImplementsInterfaces = pHomeImplementsInterfaces;
  }

  /**
   * Defaults to false until set.
   */
  boolean mCreateIsNonPublic;
  public boolean getCreateIsNonPublic() {
    return mCreateIsNonPublic;
  }
  public void setCreateIsNonPublic(boolean pCreateIsNonPublic) {
    mCreateIsNonPublic = pCreateIsNonPublic;
  }

  /**
   * Null means "use the full object interface name"; see the getter.
   */
  String mCreateReturnType;
  public String getCreateReturnType() {
    // If the full interface name is still null, this stores null and the next call tries again;
    // once a non-null value is stored, later changes to the full interface name no longer affect
    // it. For example, with full name "a.b.Foo" set first, the first call stores and returns
    // "a.b.Foo".
    if (mCreateReturnType == null) mCreateReturnType = getObjectFullInterfaceName();
    return mCreateReturnType;
  }
  public void setCreateReturnType(String pCreateReturnType) {
    mCreateReturnType = pCreateReturnType;
  }
  
  String mFindReturnType;
  public String getFindReturnType() {
    // Same lazy default as the create return type, filled from the full object interface name on
    // first non-null read.
    if (mFindReturnType == null) mFindReturnType = getObjectFullInterfaceName();
    return mFindReturnType;
  }
  public void setFindReturnType(String pFindReturnType) {
    mFindReturnType = pFindReturnType;
  }
  
  String mGetterSetterType;
  public String getGetterSetterType() {
    // Lazily defaults to the full object interface name, as the other type getters do.
    if (mGetterSetterType == null) mGetterSetterType = getObjectFullInterfaceName();
    return mGetterSetterType;
  }
  public void setGetterSetterType(String pGetterSetterType) {
    mGetterSetterType = pGetterSetterType;
  }
  
  String mCopyToParamType;
  /**
   * Returns the fully qualified java type used as the copyTo parameter.
   * Defaults to the return of getObjectFullInterfaceName().
   */
  public String getCopyToParamType() {
    if (mCopyToParamType == null) mCopyToParamType = getObjectFullInterfaceName();
    return mCopyToParamType;
  }
  
  public void setCopyToParamType(String pCopyToParamType) {
    mCopyToParamType = pCopyToParamType;
  }

  /**
   * Explicitly false, the same as the Java default for a boolean field.
   */
  boolean mCopyReadOnlyMembersToBean = false;
  public boolean getCopyReadOnlyMembersToBean() {
    return mCopyReadOnlyMembersToBean;
  }
  public void setCopyReadOnlyMembersToBean(boolean pCopyReadOnlyMembersToBean) {
    mCopyReadOnlyMembersToBean = pCopyReadOnlyMembersToBean;
  }
  
  String mHomeGetReturnType;
  public String getHomeGetReturnType() {
    // Unlike the object-type getters, this one defaults to the full home interface name.
    if (mHomeGetReturnType == null) mHomeGetReturnType = getHomeFullInterfaceName();
    return mHomeGetReturnType;
  }
  public void setHomeGetReturnType(String pHomeGetReturnType) {
    mHomeGetReturnType = pHomeGetReturnType;
  }
  
  /**
   * Null until set; callers reading queries or method arrays must allow for null.
   */
  RJQuery[] mQueries;
  public RJQuery[] getQueries() {
    return mQueries;
  }
  public void setQueries(RJQuery[] pQueries) {
    mQueries = pQueries;
  }
  
  RJObjectMethod[] mObjectMethods;
  public RJObjectMethod[] getObjectMethods() {
    return mObjectMethods;
  }
  public void setObjectMethods(RJObjectMethod[] pObjectMethods) {
    mObjectMethods = pObjectMethods;
  }
  
  RJHomeMethod[] mHomeMethods;
  public RJHomeMethod[] getHomeMethods(){
    return mHomeMethods;
  }
  public void setHomeMethods(RJHomeMethod[] pMethods) {
    mHomeMethods = pMethods;
  }

  /**
   * Package-level access: only code in this package can attach the repository, the underlying
   * descriptor and the property array.
   */
  RJRepository mRepository;
  RJRepository getRepository() { return mRepository; }
  void setRepository(RJRepository pRepository) { mRepository = pRepository; }
  
  RepositoryItemDescriptor mItemDescriptor;
  RepositoryItemDescriptor getItemDescriptor() { return mItemDescriptor; }
  void setItemDescriptor(RepositoryItemDescriptor pItemDescriptor) { mItemDescriptor = pItemDescriptor; }
  
  /**
   * Kept alongside mPropertyByName; setProperties replaces only the array and does not rebuild the
   * map, while removeProperty changes both.
   */
  RJProperty[] mProperties;
  RJProperty[] getProperties() { return mProperties; }
  void setProperties(RJProperty[] pProperties) { mProperties = pProperties; }

  /**
   * Property names listed here are only stored; this class does not filter mProperties by them.
   */
  String[] mExcludeProperties;
  public String[] getExcludeProperties() { return mExcludeProperties; }
  public void setExcludeProperties(String[] pExcludeProperties) { mExcludeProperties = pExcludeProperties; }

  /**
   * Parent descriptor in the inheritance chain; null until set.
   */
  RJItemDescriptor mSuperItemDescriptor;
  RJItemDescriptor getSuperItemDescriptor() { return mSuperItemDescriptor; }
  void setSuperItemDescriptor(RJItemDescriptor pSuperItemDescriptor) { mSuperItemDescriptor = pSuperItemDescriptor; }
  
  /**
   * Starts as an empty raw ArrayList so callers can add children without a null check;
   * setSubItemDescriptors replaces the list object itself.
   */
  List mSubItemDescriptors = new ArrayList();
  List getSubItemDescriptors() { return mSubItemDescriptors; }
  void setSubItemDescriptors(List pSubItemDescriptors) { mSubItemDescriptors = pSubItemDescriptors; }
  
  /**
   * Short and full bean-info class names for the object interface and object implementation are
   * held as separate fields, each set on its own.
   */
  String mObjectInterfaceBeanInfoClassName;
  String getObjectInterfaceBeanInfoClassName() { return mObjectInterfaceBeanInfoClassName; }
  void setObjectInterfaceBeanInfoClassName(String pObjectInterfaceBeanInfoClassName) { mObjectInterfaceBeanInfoClassName = pObjectInterfaceBeanInfoClassName; }
  
  String mObjectInterfaceBeanInfoFullClassName;
  String getObjectInterfaceBeanInfoFullClassName() { return mObjectInterfaceBeanInfoFullClassName; }
  void setObjectInterfaceBeanInfoFullClassName(String pObjectInterfaceBeanInfoFullClassName) { mObjectInterfaceBeanInfoFullClassName = pObjectInterfaceBeanInfoFullClassName; }

  String mObjectImplBeanInfoClassName;
  String getObjectImplBeanInfoClassName() { return mObjectImplBeanInfoClassName; }
  void setObjectImplBeanInfoClassName(String pObjectImplBeanInfoClassName) { mObjectImplBeanInfoClassName = pObjectImplBeanInfoClassName; }

  String mObjectImplBeanInfoFullClassName;
  String getObjectImplBeanInfoFullClassName() { return mObjectImplBeanInfoFullClassName; }
  void setObjectImplBeanInfoFullClassName(String pObjectImplBeanInfoFullClassName) { mObjectImplBeanInfoFullClassName = pObjectImplBeanInfoFullClassName; }

  /**
   * Source of the lazy defaults for the create, find, getter/setter and copyTo types.
   */
  String mObjectFullInterfaceName;
  String getObjectFullInterfaceName() { return mObjectFullInterfaceName; }
  void setObjectFullInterfaceName(String pObjectFullInterfaceName) { mObjectFullInterfaceName = pObjectFullInterfaceName; }
  
  String mObjectPVInterfaceName;
  String getObjectPVInterfaceName() { return mObjectPVInterfaceName; }
  void setObjectPVInterfaceName(String pObjectPVInterfaceName) { mObjectPVInterfaceName = pObjectPVInterfaceName; }
  
  String mObjectPVFullInterfaceName;
  String getObjectPVFullInterfaceName() { return mObjectPVFullInterfaceName; }
  void setObjectPVFullInterfaceName(String pObjectPVFullInterfaceName) { mObjectPVFullInterfaceName = pObjectPVFullInterfaceName; }
  
  String mObjectImplClassName;
  String getObjectImplClassName() { return mObjectImplClassName; }
  void setObjectImplClassName(String pObjectImplClassName) { mObjectImplClassName = pObjectImplClassName; }
  
  String mObjectImplFullClassName;
  String getObjectImplFullClassName() { return mObjectImplFullClassName; }
  void setObjectImplFullClassName(String pObjectImplFullClassName) { mObjectImplFullClassName = pObjectImplFullClassName; }
  
  String mObjectReposImplClassName;
  String getObjectReposImplClassName() { return mObjectReposImplClassName; }
  void setObjectReposImplClassName(String pObjectReposImplClassName) { mObjectReposImplClassName = pObjectReposImplClassName; }
  
  String mObjectReposImplFullClassName;
  String getObjectReposImplFullClassName() { return mObjectReposImplFullClassName; }
  void setObjectReposImplFullClassName(String pObjectReposImplFullClassName) { mObjectReposImplFullClassName = pObjectReposImplFullClassName; }
  
  String mObjectBeanImplClassName;
  String getObjectBeanImplClassName() { return mObjectBeanImplClassName; }
  void setObjectBeanImplClassName(String pObjectBeanImplClassName) { mObjectBeanImplClassName = pObjectBeanImplClassName; }
  
  String mObjectBeanImplFullClassName;
  String getObjectBeanImplFullClassName() { return mObjectBeanImplFullClassName; }
  void setObjectBeanImplFullClassName(String pObjectBeanImplFullClassName) { mObjectBeanImplFullClassName = pObjectBeanImplFullClassName; }
  
  /**
   * Source of the lazy default in getHomeGetReturnType.
   */
  String mHomeFullInterfaceName;
  String getHomeFullInterfaceName() { return mHomeFullInterfaceName; }
  void setHomeFullInterfaceName(String pHomeFullInterfaceName) { mHomeFullInterfaceName = pHomeFullInterfaceName; }
  
  String mHomePVInterfaceName;
  String getHomePVInterfaceName() { return mHomePVInterfaceName; }
  void setHomePVInterfaceName(String pHomePVInterfaceName) { mHomePVInterfaceName = pHomePVInterfaceName; }
  
  String mHomePVFullInterfaceName;
  String getHomePVFullInterfaceName() { return mHomePVFullInterfaceName; }
  void setHomePVFullInterfaceName(String pHomePVFullInterfaceName) { mHomePVFullInterfaceName = pHomePVFullInterfaceName; }
  
  String mHomeImplClassName;
  String getHomeImplClassName() { return mHomeImplClassName; }
  void setHomeImplClassName(String pHomeImplClassName) { mHomeImplClassName = pHomeImplClassName; }
  
  String mHomeImplFullClassName;
  String getHomeImplFullClassName() { return mHomeImplFullClassName; }
  void setHomeImplFullClassName(String pHomeImplFullClassName) { mHomeImplFullClassName = pHomeImplFullClassName; }
  
  String mHomeReposImplClassName;
  String getHomeReposImplClassName() { return mHomeReposImplClassName; }
  void setHomeReposImplClassName(String pHomeReposImplClassName) { mHomeReposImplClassName = pHomeReposImplClassName; }
  
  String mHomeReposImplFullClassName;
  String getHomeReposImplFullClassName() { return mHomeReposImplFullClassName; }
  void setHomeReposImplFullClassName(String pHomeReposImplFullClassName) { mHomeReposImplFullClassName = pHomeReposImplFullClassName; }
  
  String mHomeBeanImplClassName;
  String getHomeBeanImplClassName() { return mHomeBeanImplClassName; }
  void setHomeBeanImplClassName(String pHomeBeanImplClassName) { mHomeBeanImplClassName = pHomeBeanImplClassName; }
  
  String mHomeBeanImplFullClassName;
  String getHomeBeanImplFullClassName() { return mHomeBeanImplFullClassName; }
  void setHomeBeanImplFullClassName(String pHomeBeanImplFullClassName) { mHomeBeanImplFullClassName = pHomeBeanImplFullClassName; }

  /**
   * Raw map keyed by a property's repository name, as removeProperty shows; starts empty rather
   * than null.
   */
  Map mPropertyByName = new HashMap();
  Map getPropertyByName() { return mPropertyByName; }
  void setPropertyByName(Map propertyByName) { mPropertyByName = propertyByName; }
  
  /**
   * Display metadata for the descriptor: plain strings next to resource keys, read from a resource
   * bundle named here.
   */
  String mResourceBundleName;
  String getResourceBundleName() { return mResourceBundleName; }
  void setResourceBundleName(String resourceBundleName) { mResourceBundleName = resourceBundleName; }
  
  String mDisplayName;
  String getDisplayName() { return mDisplayName; }
  void setDisplayName(String displayName) { mDisplayName = displayName; }
  
  String mDisplayNameResource;
  String getDisplayNameResource() { return mDisplayNameResource; }
  void setDisplayNameResource(String displayNameResource) { mDisplayNameResource = displayNameResource; }
  
  String mShortDescription;
  String getShortDescription() { return mShortDescription; }
  void setShortDescription(String shortDescription) { mShortDescription = shortDescription; }
  
  String mShortDescriptionResource;
  String getShortDescriptionResource() { return mShortDescriptionResource; }
  void setShortDescriptionResource(String shortDescriptionResource) { mShortDescriptionResource = shortDescriptionResource; }
  
  /**
   * Expert, hidden and preferred flags default to false until set.
   */
  boolean mExpert;
  boolean isExpert() { return mExpert; }
  void setExpert(boolean expert) { mExpert = expert; }
  
  boolean mHidden;
  boolean isHidden() { return mHidden; }
  void setHidden(boolean hidden) { mHidden = hidden; }
  
  boolean mPreferred;
  boolean isPreferred() { return mPreferred; }
  void setPreferred(boolean preferred) { mPreferred = preferred; }
  
  /**
   * Sort keys stored as given; no ordering is applied in this class.
   */
  String mSortString;
  String getSortString() { return mSortString; }
  void setSortString(String sortString) { mSortString = sortString; }
  
  String mDisplaySortString;
  String getDisplaySortString() { return mDisplaySortString; }
  void setDisplaySortString(String displaySortString) { mDisplaySortString = displaySortString; }
  
  /**
   * Unlike the property map, this map starts as null until setAttributes is called.
   */
  Map mAttributes;
  Map getAttributes() { return mAttributes; }
  void setAttributes(Map attributes) { mAttributes = attributes; }

  /**
   * Rebuilds the property array without the given property, then drops its map entry. Requires
   * mProperties to be set and pProperty to be non-null, since both are dereferenced. For example,
   * removing b from [a, b, c] leaves [a, c] and removes the map entry under b's repository name.
   */
  void removeProperty(RJProperty pProperty) {
    List l = new ArrayList();
    // Matching is by reference, not equals, so every slot holding this exact object is dropped and
    // an equal but distinct object is kept.
    for (int i=0; i<mProperties.length; i++) {
      if (pProperty != mProperties[i])
        l.add(mProperties[i]);
    }
    // A new array of exactly the kept size replaces the old one; if the property was absent, the
    // result has the same contents as before.
    mProperties = (RJProperty[]) l.toArray(new RJProperty[l.size()]);
    // Runs even when the property was not in the array, so it still removes whatever entry is
    // stored under that repository name.
    mPropertyByName.remove(pProperty.getRepositoryName());
  }
}
