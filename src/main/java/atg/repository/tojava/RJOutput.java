/*
 * A plain holder for a method's return: a type string and three description strings, all null
 * until set. It has the same fields as RJInput except the name.
 */
package atg.repository.tojava;

/**
 * Holds the return value of an object or home method.
 */
public class RJOutput {

  String mType;
  public String getType() { return mType; }
  public void setType(String pType) { mType = pType; }

  String mDescription;
  public String getDescription() { return mDescription; }
  public void setDescription(String pDescription) { mDescription = pDescription; }

  String mDescriptionResource;
  public String getDescriptionResource() { return mDescriptionResource; }
  public void setDescriptionResource(String pDescriptionResource) { mDescriptionResource = pDescriptionResource; }

  String mResourceBundle;
  public String getResourceBundle() { return mResourceBundle; }
  public void setResourceBundle(String pResourceBundle) { mResourceBundle = pResourceBundle; }
}
