// Stand-in for the host program's class of the same name, which can't be had here: the members
// that the generator calls. java.beans.FeatureDescriptor holds the name, display name,
// description, flags and named attributes.
package atg.beans;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;

/**
 * Describes one property of a dynamic bean. Readable and writable unless set otherwise.
 */
public class DynamicPropertyDescriptor extends FeatureDescriptor {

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

  Class mPropertyType;
  public Class getPropertyType() { return mPropertyType; }
  public void setPropertyType(Class pPropertyType) { mPropertyType = pPropertyType; }

  Class mPropertyEditorClass;
  public Class getPropertyEditorClass() { return mPropertyEditorClass; }
  public void setPropertyEditorClass(Class pPropertyEditorClass) { mPropertyEditorClass = pPropertyEditorClass; }

  boolean mReadable = true;
  public boolean isReadable() { return mReadable; }
  public void setReadable(boolean pReadable) { mReadable = pReadable; }

  boolean mWritable = true;
  public boolean isWritable() { return mWritable; }
  public void setWritable(boolean pWritable) { mWritable = pWritable; }

  boolean mRequired;
  public boolean isRequired() { return mRequired; }
  public void setRequired(boolean pRequired) { mRequired = pRequired; }

  /** The bean info of the property's value when that is a dynamic bean, else null. */
  DynamicBeanInfo mPropertyBeanInfo;
  public DynamicBeanInfo getPropertyBeanInfo() throws IntrospectionException { return mPropertyBeanInfo; }
  public void setPropertyBeanInfo(DynamicBeanInfo pPropertyBeanInfo) { mPropertyBeanInfo = pPropertyBeanInfo; }

  /** The bean info of the elements of a multi-valued property when they are dynamic beans, else null. */
  DynamicBeanInfo mComponentPropertyBeanInfo;
  public DynamicBeanInfo getComponentPropertyBeanInfo() throws IntrospectionException { return mComponentPropertyBeanInfo; }
  public void setComponentPropertyBeanInfo(DynamicBeanInfo pComponentPropertyBeanInfo) { mComponentPropertyBeanInfo = pComponentPropertyBeanInfo; }

  /** The editor that a user interface shows for this property; none here. */
  public PropertyEditor getUIPropertyEditor() { return null; }
}
