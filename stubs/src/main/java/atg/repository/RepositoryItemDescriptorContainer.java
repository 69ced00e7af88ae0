// Stand-in for the host program's class of the same name, which can't be had here: the members
// that the generator calls. atg.adapter.gsa.GSARepository implements it from a definition file.
package atg.repository;

/**
 * An item descriptor that may be a sub-type of another.
 */
public interface RepositoryItemDescriptorContainer {

  /** Returns the item descriptor that this one is a sub-type of, or null. */
  RepositoryItemDescriptor getParentItemDescriptor();
}
