// Stand-in for the host program's class of the same name, which can't be had here: the members
// that the generator calls. atg.adapter.gsa.GSARepository sets them from a definition file.
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;

/**
 * Describes one property of a repository item descriptor.
 */
public class RepositoryPropertyDescriptor extends DynamicPropertyDescriptor {

  boolean mCascadeDelete;
  public boolean getCascadeDelete() { return mCascadeDelete; }
  public void setCascadeDelete(boolean pCascadeDelete) { mCascadeDelete = pCascadeDelete; }

  boolean mCascadeInsert;
  public boolean getCascadeInsert() { return mCascadeInsert; }
  public void setCascadeInsert(boolean pCascadeInsert) { mCascadeInsert = pCascadeInsert; }

  boolean mCascadeUpdate;
  public boolean getCascadeUpdate() { return mCascadeUpdate; }
  public void setCascadeUpdate(boolean pCascadeUpdate) { mCascadeUpdate = pCascadeUpdate; }

  Object mDefaultValue;
  public Object getDefaultValue() { return mDefaultValue; }
  public void setDefaultValue(Object pDefaultValue) { mDefaultValue = pDefaultValue; }

  /** The name of the property's data type, such as string or enumerated. */
  String mTypeName;
  public String getTypeName() { return mTypeName; }
  public void setTypeName(String pTypeName) { mTypeName = pTypeName; }

  boolean mCacheable;
  public boolean isCacheable() { return mCacheable; }
  public void setCacheable(boolean pCacheable) { mCacheable = pCacheable; }

  boolean mCollectionOrMap;
  public boolean isCollectionOrMap() { return mCollectionOrMap; }
  public void setCollectionOrMap(boolean pCollectionOrMap) { mCollectionOrMap = pCollectionOrMap; }

  boolean mDerived;
  public boolean isDerived() { return mDerived; }
  public void setDerived(boolean pDerived) { mDerived = pDerived; }

  boolean mIdProperty;
  public boolean isIdProperty() { return mIdProperty; }
  public void setIdProperty(boolean pIdProperty) { mIdProperty = pIdProperty; }

  boolean mMultiValued;
  public boolean isMultiValued() { return mMultiValued; }
  public void setMultiValued(boolean pMultiValued) { mMultiValued = pMultiValued; }

  boolean mQueryable;
  public boolean isQueryable() { return mQueryable; }
  public void setQueryable(boolean pQueryable) { mQueryable = pQueryable; }
}
