/*
 * Holds one query's config and a back reference to its owning item descriptor. It builds the
 * finder's link signature from the name, the findCount flag and the argument types.
 */
package atg.repository.tojava;

/**
 * Holds one query of an item descriptor, from which a finder method is generated.
 */
public class RJQuery {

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

  RJQueryArg[] mQueryArgs;
  public RJQueryArg[] getQueryArgs() { return mQueryArgs; }
  public void setQueryArgs(RJQueryArg[] pQueryArgs) { mQueryArgs = pQueryArgs; }

  String mRql;
  public String getRql() { return mRql; }
  public void setRql(String pRql) { mRql = pRql; }

  /**
   * Both flags start false. getJavadocSignature reads only mFindCount, so a query with both flags
   * set still gets the count prefix.
   */
  boolean mExpectOne;
  public boolean getExpectOne() { return mExpectOne; }
  public void setExpectOne(boolean pExpectOne) { mExpectOne = pExpectOne; }

  boolean mFindCount;
  public boolean getFindCount() { return mFindCount; }
  public void setFindCount(boolean pFindCount) { mFindCount = pFindCount; }

  boolean mNonPublic;
  public boolean getNonPublic() { return mNonPublic; }
  public void setNonPublic(boolean pNonPublic) { mNonPublic = pNonPublic; }

  /**
   * Package-private, so it is not part of the public config.
   */
  RJItemDescriptor mItemDescriptor;
  RJItemDescriptor getItemDescriptor() { return mItemDescriptor; }
  void setItemDescriptor(RJItemDescriptor pItemDescriptor) { mItemDescriptor = pItemDescriptor; }

  /**
   * The finder's name with its argument types, such as findByName(java.lang.String), as a
   * javadoc link names the method. The argument types are set by processQueryArg.
   */
  String getJavadocSignature() {
    StringBuffer buf = new StringBuffer();
    // A true mFindCount changes the prefix to count. Example: the name byName with arguments
    // java.lang.String and int gives "countByName(java.lang.String, int)", assuming capitalize
    // gives ByName.
    buf.append(mFindCount ? "count" : "find").append(Utils.capitalize(mName)).append("(");
    // A null mQueryArgs gives empty parentheses. An argument whose type is still unset appears as
    // null, because that is what StringBuffer appends for a null string.
    for (int i = 0; mQueryArgs != null && i < mQueryArgs.length; i++) {
      if (i > 0) buf.append(", ");
      buf.append(mQueryArgs[i].getArgType());
    }
    return buf.append(")").toString();
  }
}
