// Stand-in for the host program's class of the same name, which can't be had here: the members
// that the generator calls. atg.adapter.gsa.GSARepository implements it from a definition file.
package atg.repository;

import atg.beans.DynamicBeanInfo;

/**
 * The description of one type of repository item: its properties and its bean descriptor.
 */
public interface RepositoryItemDescriptor extends DynamicBeanInfo {
}
