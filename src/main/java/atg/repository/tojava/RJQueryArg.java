/*
 * Holds one query argument's config and the values resolved for it: the owning query, the item
 * descriptor named as its type, the resulting Java type string and an enumeration flag. The
 * resolved fields are package-private and start null or false.
 */
package atg.repository.tojava;

/**
 * Holds one argument of a query. Its Java type is either the configured class or the object
 * interface of the named item descriptor.
 */
public class RJQueryArg {

  String mName;
  public String getName() { return mName; }
  public void setName(String pName) { mName = pName; }

  String mDescription;
  public String getDescription() { return mDescription; }
  public void setDescription(String pDescription) { mDescription = pDescription; }

  String mDescriptionResource;
  public String getDescriptionResource() { return mDescriptionResource; }
  public void setDescriptionResource(String pDescriptionResource) { mDescriptionResource = pDescriptionResource; }

  String mResourceBundle;
  public String getResourceBundle() { return mResourceBundle; }
  public void setResourceBundle(String pResourceBundle) { mResourceBundle = pResourceBundle; }

  /**
   * Kept as a class name string; this class never loads it.
   */
  String mArgClass;
  public String getArgClass() { return mArgClass; }
  public void setArgClass(String pArgClass) { mArgClass = pArgClass; }

  /**
   * These two names match the inputs of RJRepositoryToJava.getItemDescriptor. That method uses the
   * repository passed to it when the repository name is null, and it throws
   * RepositoryToJavaException when either lookup fails.
   */
  String mRepositoryName;
  public String getRepositoryName() { return mRepositoryName; }
  public void setRepositoryName(String pRepositoryName) { mRepositoryName = pRepositoryName; }

  String mItemDescriptorName;
  public String getItemDescriptorName() { return mItemDescriptorName; }
  public void setItemDescriptorName(String pItemDescriptorName) { mItemDescriptorName = pItemDescriptorName; }

  RJQuery mQuery;
  RJQuery getQuery() { return mQuery; }
  void setQuery(RJQuery pQuery) { mQuery = pQuery; }

  RJItemDescriptor mArgItemDescriptor;
  RJItemDescriptor getArgItemDescriptor() { return mArgItemDescriptor; }
  void setArgItemDescriptor(RJItemDescriptor pArgItemDescriptor) { mArgItemDescriptor = pArgItemDescriptor; }

  /**
   * RJQuery.getJavadocSignature prints this string, or null while it is unset.
   */
  String mArgType;
  String getArgType() { return mArgType; }
  void setArgType(String pArgType) { mArgType = pArgType; }

  boolean mEnumeration;
  boolean isEnumeration() { return mEnumeration; }
  void setEnumeration(boolean pEnumeration) { mEnumeration = pEnumeration; }
}
