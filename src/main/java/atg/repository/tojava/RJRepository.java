/*
 * Holds one repository's config, the Repository found for it, and two lookup maps that are filled
 * in later: one from excluded names and one from item descriptor names. Package-private accessors
 * expose the maps. The item descriptor map can be replaced whole, while the exclude map can only
 * be filled in place.
 */
package atg.repository.tojava;

import atg.repository.Repository;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the settings for one repository and the repository that they are looked up in.
 */
public class RJRepository {

  String mName;
  public String getName() { return mName; }
  public void setName(String pName) { mName = pName; }

  String mPackageName;
  public String getPackageName() { return mPackageName; }
  public void setPackageName(String pPackageName) { mPackageName = pPackageName; }

  String mHomeFactoryName;
  public String getHomeFactoryName() { return mHomeFactoryName; }
  public void setHomeFactoryName(String pHomeFactoryName) { mHomeFactoryName = pHomeFactoryName; }

  /**
   * Interface names kept as strings in array order; the array is stored by reference.
   */
  String[] mHomeFactoryImplementsInterfaces;
  public String[] getHomeFactoryImplementsInterfaces() { return mHomeFactoryImplementsInterfaces; }
  public void setHomeFactoryImplementsInterfaces(String[] pHomeFactoryImplementsInterfaces) { mHomeFactoryImplementsInterfaces = pHomeFactoryImplementsInterfaces; }

  String mRepositoryHomesName;
  public String getRepositoryHomesName() { return mRepositoryHomesName; }
  public void setRepositoryHomesName(String pRepositoryHomesName) { mRepositoryHomesName = pRepositoryHomesName; }

  String mBeanHomesName;
  public String getBeanHomesName() { return mBeanHomesName; }
  public void setBeanHomesName(String pBeanHomesName) { mBeanHomesName = pBeanHomesName; }

  String mResourceBundle;
  public String getResourceBundle() { return mResourceBundle; }
  public void setResourceBundle(String pResourceBundle) { mResourceBundle = pResourceBundle; }

  RJItemDescriptor[] mItemDescriptors;
  public RJItemDescriptor[] getItemDescriptors() { return mItemDescriptors; }
  public void setItemDescriptors(RJItemDescriptor[] pItemDescriptors) { mItemDescriptors = pItemDescriptors; }

  /**
   * The configured exclude list as given. The map below is a separate structure, and nothing in
   * this class copies one into the other.
   */
  String[] mExcludeItemDescriptors;
  public String[] getExcludeItemDescriptors() { return mExcludeItemDescriptors; }
  public void setExcludeItemDescriptors(String[] pExcludeItemDescriptors) { mExcludeItemDescriptors = pExcludeItemDescriptors; }

  Repository mRepository;
  Repository getRepository() { return mRepository; }
  void setRepository(Repository pRepository) { mRepository = pRepository; }

  RJRepositoryToJava mRepositoryToJava;
  RJRepositoryToJava getRepositoryToJava() { return mRepositoryToJava; }
  void setRepositoryToJava(RJRepositoryToJava pRepositoryToJava) { mRepositoryToJava = pRepositoryToJava; }

  /**
   * Starts empty, keyed by the excluded item descriptor name.
   */
  Map mExcludeItemDescriptorByName = new HashMap();
  Map getExcludeItemDescriptorByName() { return mExcludeItemDescriptorByName; }

  /**
   * Starts empty, keyed by item descriptor name.
   */
  Map mItemDescriptorByName = new HashMap();
  Map getItemDescriptorByName() { return mItemDescriptorByName; }
  /**
   * Replaces the map object itself, so a map fetched from getItemDescriptorByName before this call
   * no longer sees later entries.
   */
  void setItemDescriptorByName(Map pItemDescriptorByName) { mItemDescriptorByName = pItemDescriptorByName; }

  /**
   * Uses containsKey, so a name mapped to a null value still counts as excluded; a HashMap also
   * accepts null as a name key.
   */
  boolean hasExcludeItemDescriptor(String pName) { return mExcludeItemDescriptorByName.containsKey(pName); }

  /**
   * Returns null for an unknown name, which RJRepositoryToJava.getItemDescriptor turns into a
   * NO_SUCH_ITEM_DESCRIPTOR exception. A value of another type in this raw map would throw
   * ClassCastException at the cast.
   */
  RJItemDescriptor getItemDescriptor(String pName) { return (RJItemDescriptor) mItemDescriptorByName.get(pName); }
}
