// Stand-in for the host program's class of the same name, which can't be had here: the members
// that the generator calls. atg.adapter.gsa.GSARepository implements it from a definition file.
package atg.repository;

/**
 * A store of items, each of one of the item descriptors that the repository names.
 */
public interface Repository {

  String[] getItemDescriptorNames();

  /** Returns the named item descriptor; throws RepositoryException when there is none. */
  RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException;
}
