// Stand-in for the host program's class of the same name, which can't be had here: the members
// that the generator calls. java.beans.FeatureDescriptor holds the name, display name,
// description, flags and named attributes.
package atg.beans;

import java.beans.FeatureDescriptor;

/**
 * Describes a dynamic bean as a whole.
 */
public class DynamicBeanDescriptor extends FeatureDescriptor {

  String mDisplayNameResource;
  public String getDisplayNameResource() { return mDisplayNameResource; }
  public void setDisplayNameResource(String pDisplayNameResource) { mDisplayNameResource = pDisplayNameResource; }

  String mShortDescriptionResource;
  public String getShortDescriptionResource() { return mShortDescriptionResource; }
  public void setShortDescriptionResource(String pShortDescriptionResource) { mShortDescriptionResource = pShortDescriptionResource; }

  String mSortString;
  public String getSortString() { return mSortString; }
  public void setSortString(String pSortString) { mSortString = pSortString; }

  String mDisplaySortString;
  public String getDisplaySortString() { return mDisplaySortString; }
  public void setDisplaySortString(String pDisplaySortString) { mDisplaySortString = pDisplaySortString; }
}
