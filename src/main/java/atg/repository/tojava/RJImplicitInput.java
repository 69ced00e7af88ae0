package atg.repository.tojava;

/**
 * Holds one parameter of an object or home method that is not declared but looked up through
 * JNDI when the method is called.
 */
public class RJImplicitInput extends RJInput {

  String mJndiName;
  public String getJndiName() { return mJndiName; }
  public void setJndiName(String pJndiName) { mJndiName = pJndiName; }

  /**
   * False unless set, which is Java's default for a boolean field.
   */
  boolean mResolveEveryCall;
  public boolean getResolveEveryCall() { return mResolveEveryCall; }
  public void setResolveEveryCall(boolean pResolveEveryCall) { mResolveEveryCall = pResolveEveryCall; }
}
