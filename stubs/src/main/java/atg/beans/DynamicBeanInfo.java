// Stand-in for the host program's class of the same name, which can't be had here: the members
// that the generator calls, on item descriptors read by atg.adapter.gsa.GSARepository.
package atg.beans;

/**
 * The description of a bean whose properties are known at run time only.
 */
public interface DynamicBeanInfo {

  DynamicBeanDescriptor getBeanDescriptor();

  String[] getPropertyNames();

  /** Returns the named property's descriptor, or null when there is no such property. */
  DynamicPropertyDescriptor getPropertyDescriptor(String pName);

  boolean hasProperty(String pName);
}
