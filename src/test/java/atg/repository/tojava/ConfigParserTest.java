/*
 * Tests that ConfigParser turns repository-to-java XML into the RJ object tree. One test reads a
 * complete resource file and checks each getter from the root down through repository, item
 * descriptor, property, query, query argument, object method and home method. The others feed
 * inline documents through the parse helper: one is malformed XML, and one uses upper-case boolean
 * text to show which flags accept it. Inline documents get the same XML declaration and document
 * type as a file would.
 */
package atg.repository.tojava;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileReader;
import java.io.StringReader;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * ConfigParser reads a config file that names its DTD into the RJ tree.
 */
public class ConfigParserTest {

  /**
   * Every inline body goes through parse, which places this declaration in front of it, so the
   * parser always sees a document that names its document type.
   */
  static final String DOCTYPE =
    "<!DOCTYPE repository-to-java SYSTEM \"http://www.atg.com/dtds/repositoryToJava/repositoryToJava_1.0.dtd\">";

  @Test
  public void parsesEveryElementIntoTheTree() throws Exception {
    FileReader in = new FileReader("src/test/resources/config-full.xml");
    RJRepositoryToJava config;
    // config is assigned only inside the try. If parse throws, the test ends before any assertion
    // reads config, and the finally block still closes the reader.
    try {
      config = new ConfigParser().parse(in);
    }
    finally {
      in.close();
    }
    assertEquals("store.Init", config.getInitializerClassName());
    // Each level is checked through element [0], so config-full.xml must list the element under
    // test first at every level.
    RJRepository repository = config.getRepositories()[0];
    assertEquals("Store", repository.getName());
    assertEquals("store", repository.getPackageName());
    assertEquals("StoreHomes", repository.getHomeFactoryName());
    // Multi-valued elements come back as String arrays in document order. assertArrayEquals
    // compares position by position, so the two interfaces below must appear in that order in the
    // file.
    assertArrayEquals(new String[] { "store.Homes" }, repository.getHomeFactoryImplementsInterfaces());
    assertEquals("store/repos", repository.getRepositoryHomesName());
    assertEquals("store/beans", repository.getBeanHomesName());
    assertEquals("store", repository.getResourceBundle());
    assertArrayEquals(new String[] { "audit" }, repository.getExcludeItemDescriptors());

    RJItemDescriptor order = repository.getItemDescriptors()[0];
    assertEquals("order", order.getItemDescriptorName());
    assertEquals("Order", order.getObjectInterfaceName());
    assertEquals("Orders", order.getHomeInterfaceName());
    assertEquals("store.OrderMethods", order.getObjectMethodsClass());
    assertEquals("store.OrderHomeMethods", order.getHomeMethodsClass());
    assertArrayEquals(new String[] { "store.Dated", "store.Priced" }, order.getObjectImplementsInterfaces());
    assertArrayEquals(new String[] { "store.Finder" }, order.getHomeImplementsInterfaces());
    assertTrue(order.getCreateIsNonPublic());
    assertTrue(order.getCopyReadOnlyMembersToBean());
    assertEquals("store.Order", order.getCreateReturnType());
    assertEquals("store.Order", order.getFindReturnType());
    assertEquals("store.Order", order.getGetterSetterType());
    assertEquals("store.Order", order.getCopyToParamType());
    assertEquals("store.Orders", order.getHomeGetReturnType());
    assertArrayEquals(new String[] { "secret" }, order.getExcludeProperties());

    RJProperty property = order.getProperties()[0];
    assertEquals("total-price", property.getRepositoryName());
    assertEquals("total", property.getJavaName());
    // All four flag elements of the property are checked together, and each one must read as true.
    assertTrue(property.getUseObjectPrimitive() && property.getUseUnderlyingType() && property.getIgnoreEnumeration() && property.getNonPublic());
    assertEquals("store.Total", property.getEnumerationValueClass());

    RJQuery query = order.getQueries()[0];
    assertEquals("byCustomer", query.getName());
    assertEquals("Finds orders.", query.getDescription());
    assertEquals("byCustomer", query.getDescriptionResource());
    assertEquals("store.queries", query.getResourceBundle());
    assertEquals("customer = ?0", query.getRql());
    assertTrue(query.getExpectOne() && query.getFindCount() && query.getNonPublic());
    RJQueryArg arg = query.getQueryArgs()[0];
    assertEquals("customer", arg.getName());
    assertEquals("The customer.", arg.getDescription());
    assertEquals("customerArg", arg.getDescriptionResource());
    assertEquals("store.args", arg.getResourceBundle());
    assertEquals("store.Customer", arg.getArgClass());
    assertEquals("Store", arg.getRepositoryName());
    assertEquals("customer", arg.getItemDescriptorName());

    RJObjectMethod ship = order.getObjectMethods()[0];
    assertEquals("ship", ship.getName());
    assertEquals("Ships the order.", ship.getDescription());
    assertEquals("ship", ship.getDescriptionResource());
    assertEquals("store.methods", ship.getResourceBundle());
    RJInput input = ship.getInputs()[0];
    // The five fields are joined with '|' into one string. One assertEquals then covers all of
    // them, and a mismatch shows the whole tuple at once.
    assertEquals("address|java.lang.String|Where to.|address|store.inputs",
                 input.getName() + "|" + input.getType() + "|" + input.getDescription() + "|" +
                 input.getDescriptionResource() + "|" + input.getResourceBundle());
    RJImplicitInput shipper = ship.getImplicitInputs()[0];
    assertEquals("shipper|store.Shipper|Who ships.|shipper|store.inputs|java:comp/env/shipper",
                 shipper.getName() + "|" + shipper.getType() + "|" + shipper.getDescription() + "|" +
                 shipper.getDescriptionResource() + "|" + shipper.getResourceBundle() + "|" + shipper.getJndiName());
    assertTrue(shipper.getResolveEveryCall());
    RJOutput output = ship.getOutput();
    assertEquals("boolean|Whether it left.|shipped|store.outputs",
                 output.getType() + "|" + output.getDescription() + "|" + output.getDescriptionResource() + "|" + output.getResourceBundle());
    RJException exception = ship.getExceptions()[0];
    assertEquals("store.ShippingException|When it can't.|cantShip|store.exceptions",
                 exception.getType() + "|" + exception.getDescription() + "|" + exception.getDescriptionResource() + "|" + exception.getResourceBundle());

    // This home method declares only an input. Its absent implicit inputs and exceptions must come
    // back as empty arrays, but its absent output must come back as null.
    RJHomeMethod rush = order.getHomeMethods()[0];
    assertEquals("createRush", rush.getName());
    assertEquals("days int", rush.getInputs()[0].getName() + " " + rush.getInputs()[0].getType());
    assertEquals(0, rush.getImplicitInputs().length);
    assertEquals(0, rush.getExceptions().length);
    assertNull(rush.getOutput());
  }

  @Test
  public void malformedDocumentThrowsSAXException() throws Exception {
    try {
      // The repository element is never closed before the root end tag, so the text is not
      // well-formed. fail runs only if parse returns normally instead of throwing SAXException.
      parse("<repository-to-java><repository></repository-to-java>");
      fail("a malformed document parsed");
    }
    catch (SAXException exc) {
      // expected
    }
  }

  @Test
  public void upperCaseTrueCountsOnlyForExpectOneAndFindCount() throws Exception {
    // The same text "TRUE" gives different results: create-is-non-public and non-public read it as
    // false, while expect-one ("TRUE") and find-count ("True") read as true. Only those two fields
    // ignore case.
    RJRepositoryToJava config = parse(
      "<repository-to-java><repository><name>S</name><package-name>s</package-name><home-factory-name>H</home-factory-name>" +
      "<item-descriptor><name>order</name><create-is-non-public>TRUE</create-is-non-public>" +
      "<query><name>all</name><rql>ALL</rql><expect-one>TRUE</expect-one><find-count>True</find-count>" +
      "<non-public>TRUE</non-public></query></item-descriptor></repository></repository-to-java>");
    RJItemDescriptor order = config.getRepositories()[0].getItemDescriptors()[0];
    assertFalse(order.getCreateIsNonPublic());
    assertTrue(order.getQueries()[0].getExpectOne());
    assertTrue(order.getQueries()[0].getFindCount());
    assertFalse(order.getQueries()[0].getNonPublic());
  }

  /**
   * Prepends the XML declaration and DOCTYPE to pBody and parses it from memory, so tests can
   * write just the root element.
   */
  static RJRepositoryToJava parse(String pBody) throws Exception {
    return new ConfigParser().parse(new StringReader("<?xml version=\"1.0\"?>" + DOCTYPE + pBody));
  }
}
