// Stand-in for the host program's class of the same name, which can't be had here: an item
// descriptor read by GSARepository from a definition file, with the members that the generator
// calls.
package atg.adapter.gsa;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemDescriptorContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An item descriptor. A sub-type has the properties of its parent, the super-type, plus its own,
 * and its own may redefine one of the parent's.
 */
public class GSAItemDescriptor implements RepositoryItemDescriptor, RepositoryItemDescriptorContainer {

  DynamicBeanDescriptor mBeanDescriptor = new DynamicBeanDescriptor();
  GSAItemDescriptor mParent;
  /** This descriptor's own properties by name, in the order of the definition. */
  Map mProperties = new LinkedHashMap();
  /** The name of the property that tells the sub-types apart, or null to take the parent's. */
  String mSubTypePropertyName;

  public DynamicBeanDescriptor getBeanDescriptor() { return mBeanDescriptor; }

  public RepositoryItemDescriptor getParentItemDescriptor() { return mParent; }

  /**
   * The parent's property names, then the names of this descriptor's own other properties.
   */
  public String[] getPropertyNames() {
    List names = new ArrayList();
    if (mParent != null) names.addAll(Arrays.asList(mParent.getPropertyNames()));
    names.removeAll(mProperties.keySet());
    names.addAll(mProperties.keySet());
    return (String[]) names.toArray(new String[names.size()]);
  }

  public DynamicPropertyDescriptor getPropertyDescriptor(String pName) {
    DynamicPropertyDescriptor ret = (DynamicPropertyDescriptor) mProperties.get(pName);
    if (ret == null && mParent != null) return mParent.getPropertyDescriptor(pName);
    return ret;
  }

  public boolean hasProperty(String pName) { return getPropertyDescriptor(pName) != null; }

  /**
   * Returns the property that tells the sub-types apart, the parent's when this descriptor names
   * none, or null.
   */
  public GSAPropertyDescriptor getSubTypeProperty() {
    if (mSubTypePropertyName != null) return (GSAPropertyDescriptor) getPropertyDescriptor(mSubTypePropertyName);
    return (mParent == null) ? null : mParent.getSubTypeProperty();
  }
}
