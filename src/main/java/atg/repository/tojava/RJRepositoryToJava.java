package atg.repository.tojava;

import atg.repository.RepositoryItemDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * The root of a repositoryToJava config: the initializer class name and the repositories, plus
 * the maps that the conversion phases fill in to find repositories and item descriptors again.
 */
public class RJRepositoryToJava {

  String mInitializerClassName;
  public String getInitializerClassName() { return mInitializerClassName; }
  public void setInitializerClassName(String pInitializerClassName) { mInitializerClassName = pInitializerClassName; }

  RJRepository[] mRepositories;
  public RJRepository[] getRepositories() { return mRepositories; }
  public void setRepositories(RJRepository[] pRepositories) { mRepositories = pRepositories; }

  /**
   * Starts empty, keyed by repository name. Filled by findRepositories.
   */
  Map mRepositoryByName = new HashMap();
  Map getRepositoryByName() { return mRepositoryByName; }

  /**
   * Starts empty, keyed by the repository's item descriptor object. Filled by findItemDescriptors.
   */
  Map mItemDescriptorByBeanInfo = new HashMap();
  /**
   * HashMap uses the item descriptor's equals and hashCode, so a lookup needs the same descriptor
   * or one equal to it.
   */
  Map getItemDescriptorByBeanInfo() { return mItemDescriptorByBeanInfo; }

  /**
   * Returns the RJ item descriptor that wraps pItemDescriptor, or null when none does.
   */
  RJItemDescriptor getItemDescriptor(RepositoryItemDescriptor pItemDescriptor) {
    return (RJItemDescriptor) mItemDescriptorByBeanInfo.get(pItemDescriptor);
  }

  /**
   * Finds the item descriptor pItemDescriptorName in the repository named pRepositoryName, or in
   * pRepository when that name is null.
   */
  RJItemDescriptor getItemDescriptor(String pRepositoryName, RJRepository pRepository, String pItemDescriptorName)
    throws RepositoryToJavaException {
    // When both pRepositoryName and pRepository are null, the exception below is thrown with a
    // null name.
    RJRepository repository = (pRepositoryName == null) ? pRepository : (RJRepository) mRepositoryByName.get(pRepositoryName);
    if (repository == null)
      throw new RepositoryToJavaException(Constants.NO_SUCH_REPOSITORY, pRepositoryName);
    // Only that repository is searched; a name found in another repository is still reported
    // missing.
    RJItemDescriptor ret = repository.getItemDescriptor(pItemDescriptorName);
    if (ret == null)
      throw new RepositoryToJavaException(Constants.NO_SUCH_ITEM_DESCRIPTOR, pItemDescriptorName, repository.getName());
    return ret;
  }
}
