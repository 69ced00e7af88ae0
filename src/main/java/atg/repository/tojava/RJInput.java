/*
 * A plain holder for one parameter: a name, a type string and three description strings, all null
 * until set. RJImplicitInput extends it with a JNDI name and a resolve-every-call flag, so an
 * implicit input also carries every field here.
 */
package atg.repository.tojava;

/**
 * Holds one declared parameter of an object or home method.
 */
public class RJInput {

  String mName;
  public String getName() { return mName; }
  public void setName(String pName) { mName = pName; }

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
