/*
 * Tests single rules of RepositoryToJava and RJPropertyType without a repository: how names become
 * Java identifiers, which exceptions home and object methods receive, and refusal of methods that
 * name no methods class. Property types are checked for their Java and Javadoc spellings.
 * homeMethod builds a method carrying given exception types, exceptionsOf processes it, and types
 * lists the resulting types as "[a, b]" for comparison.
 */
package atg.repository.tojava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The rules in RepositoryToJava and RJPropertyType that the generation rests on.
 */
public class RepositoryToJavaRulesTest {

  /**
   * JUnit 4 makes a new test instance per test method, so each test starts with its own converter.
   */
  RepositoryToJava mConverter = new RepositoryToJava();

  @Test
  public void javaIdentifiersDropLeadingSeparatorsAndCapitalizeWords() {
    // Separators are dropped and each following word is capitalized, so "_in stock" gives
    // "inStock". The full form also drops a leading digit ("2-day" gives "day"), while the partial
    // form keeps it ("2Day"). Runs of separators count as one break, and a name made only of
    // separators gives "".
    assertEquals("inStock", mConverter.toJavaIdentifier("_in stock"));
    assertEquals("day", mConverter.toJavaIdentifier("2-day"));
    assertEquals("giftOrderLine", mConverter.toJavaIdentifier("gift__order-line"));
    assertEquals("", mConverter.toJavaIdentifier("_-_"));
    assertEquals("", mConverter.toJavaIdentifier(""));
    assertEquals("2Day", mConverter.toPartialJavaIdentifier("2-day"));
    assertEquals("inStock", mConverter.toPartialJavaIdentifier("_in stock"));
  }

  @Test
  public void homeMethodsGetTheExceptionsOfTheirKindOnce() {
    // Every home method gets EJBException first. A name starting with create adds CreateException,
    // and one starting with find adds FinderException.
    assertEquals("[javax.ejb.EJBException]", exceptionsOf(homeMethod("recount")));
    assertEquals("[javax.ejb.EJBException, javax.ejb.CreateException]", exceptionsOf(homeMethod("createGift")));
    assertEquals("[javax.ejb.EJBException, javax.ejb.FinderException]", exceptionsOf(homeMethod("findOpen")));
    RJHomeMethod declared = homeMethod("findOpen", "javax.ejb.FinderException", "javax.ejb.EJBException");
    // Exceptions already declared keep their declared order, and none is added a second time.
    assertEquals("[javax.ejb.FinderException, javax.ejb.EJBException]", exceptionsOf(declared));
  }

  @Test
  public void objectMethodsGetEJBExceptionOnce() {
    RJObjectMethod method = new RJObjectMethod();
    method.setName("createCopy");
    mConverter.processObjectMethod(new RJItemDescriptor(), method);
    assertEquals("[javax.ejb.EJBException]", types(method.getExceptions()));
    // Processing the same method again must not add a second EJBException.
    mConverter.processObjectMethod(new RJItemDescriptor(), method);
    assertEquals("[javax.ejb.EJBException]", types(method.getExceptions()));
  }

  @Test
  public void methodsWithoutTheirMethodsClassAreRefused() throws Exception {
    RJItemDescriptor descriptor = new RJItemDescriptor();
    descriptor.setItemDescriptorName("order");
    descriptor.setHomeMethods(new RJHomeMethod[] { homeMethod("recount") });
    descriptor.setObjectMethods(new RJObjectMethod[] { new RJObjectMethod() });
    try {
      // Home methods are checked before object methods. Each call is caught separately, so both
      // refusals and their messages are verified.
      mConverter.processHomeMethods(descriptor);
      fail("home methods without a home methods class");
    }
    catch (RepositoryToJavaException exc) {
      assertEquals("Item descriptor order declares home methods but names no home methods class.", exc.getMessage());
    }
    try {
      mConverter.processObjectMethods(descriptor);
      fail("object methods without an object methods class");
    }
    catch (RepositoryToJavaException exc) {
      assertEquals("Item descriptor order declares object methods but names no object methods class.", exc.getMessage());
    }
    descriptor.setHomeMethodsClass("shop.OrderHomeMethods");
    // With a home methods class set, the same descriptor now passes processHomeMethods without an
    // exception.
    mConverter.processHomeMethods(descriptor);
  }

  @Test
  public void propertyTypesGiveJavaTypesAndJavadoc() {
    RJItemDescriptor order = new RJItemDescriptor();
    order.setObjectFullInterfaceName("shop.Order");

    // An array type writes its component with "[]". Javadoc links only the component, puts "[]"
    // outside the link, and leaves primitive types such as int unlinked.
    RJPropertyType plain = new RJPropertyType(String[].class);
    assertEquals("java.lang.String[]", plain.toJavaTypeString());
    assertEquals("{@link java.lang.String}[]", plain.toJavadocString());
    assertEquals("int", new RJPropertyType(Integer.TYPE).toJavadocString());

    RJPropertyType item = new RJPropertyType(order);
    assertEquals("shop.Order", item.toJavaTypeString());
    assertEquals("{@link shop.Order}", item.toJavadocString());

    // For a list, the Java type is java.util.List and the Javadoc adds "of" plus the item
    // interface. The array form puts a space before "[]", as in "shop.Order []".
    RJPropertyType list = new RJPropertyType(order, RJPropertyType.LIST);
    assertEquals("java.util.List", list.toJavaTypeString());
    assertEquals("{@link java.util.List} of {@link shop.Order}", list.toJavadocString());
    assertEquals("shop.Order []", new RJPropertyType(order, RJPropertyType.ARRAY).toJavaTypeString());

    RJPropertyType enumeration = new RJPropertyType("shop.OrderState");
    assertEquals("shop.OrderState", enumeration.toJavaTypeString());
    assertEquals("{@link shop.OrderState}", enumeration.toJavadocString());
  }

  /**
   * With no exception names given, the method gets an empty array, not null.
   */
  RJHomeMethod homeMethod(String pName, String... pExceptions) {
    RJHomeMethod ret = new RJHomeMethod();
    ret.setName(pName);
    RJException[] exceptions = new RJException[pExceptions.length];
    for (int i = 0; i < exceptions.length; i++) {
      exceptions[i] = new RJException();
      exceptions[i].setType(pExceptions[i]);
    }
    ret.setExceptions(exceptions);
    return ret;
  }

  String exceptionsOf(RJHomeMethod pMethod) {
    // Processes the method against an empty item descriptor. The method's exception array is
    // replaced in place, and that array is what gets read back.
    mConverter.processHomeMethod(new RJItemDescriptor(), pMethod);
    return types(pMethod.getExceptions());
  }

  /**
   * Formats the types like a List's toString, for example "[a, b]", so expectations can be written
   * as plain strings.
   */
  static String types(RJException[] pExceptions) {
    StringBuffer buf = new StringBuffer("[");
    for (int i = 0; i < pExceptions.length; i++) buf.append(i > 0 ? ", " : "").append(pExceptions[i].getType());
    return buf.append("]").toString();
  }
}
