/*
 * A plain holder for one home method's signature and documentation, with the same fields as
 * RJObjectMethod. Every field starts null, and each setter stores its value as given.
 */
package atg.repository.tojava;

/**
 * Holds one method that the home interface declares and the home methods class carries out.
 * The output is null for a method that returns nothing.
 */
public class RJHomeMethod {

  String mName;
  public String getName() { return mName; }
  public void setName(String pName) { mName = pName; }

  String mDescription;
  public String getDescription() { return mDescription; }
  public void setDescription(String pDescription) { mDescription = pDescription; }

  String mDescriptionResource;
  public String getDescriptionResource() { return mDescriptionResource; }
  public void setDescriptionResource(String pDescriptionResource) { mDescriptionResource = pDescriptionResource; }

  String mResourceBundle;
  public String getResourceBundle() { return mResourceBundle; }
  public void setResourceBundle(String pResourceBundle) { mResourceBundle = pResourceBundle; }

  /**
   * Both input arrays are stored by reference, so later changes to the caller's array show through
   * here. Declared and implicit inputs are kept in separate arrays.
   */
  RJInput[] mInputs;
  public RJInput[] getInputs() { return mInputs; }
  public void setInputs(RJInput[] pInputs) { mInputs = pInputs; }

  RJImplicitInput[] mImplicitInputs;
  public RJImplicitInput[] getImplicitInputs() { return mImplicitInputs; }
  public void setImplicitInputs(RJImplicitInput[] pImplicitInputs) { mImplicitInputs = pImplicitInputs; }

  RJOutput mOutput;
  public RJOutput getOutput() { return mOutput; }
  public void setOutput(RJOutput pOutput) { mOutput = pOutput; }

  /**
   * Null and an empty array are different values here; nothing turns one into the other.
   */
  RJException[] mExceptions;
  public RJException[] getExceptions() { return mExceptions; }
  public void setExceptions(RJException[] pExceptions) { mExceptions = pExceptions; }
}
