/*
 * Tests the generator end to end and step by step. convert and main parse a config, look up the
 * named repositories through JNDI and write Java sources into a temporary folder. The tests then
 * read those files back and search them for exact text fragments, including newlines and
 * indentation. Other tests run only the lookup and processing steps through process, then inspect
 * the resulting tree or capture the warnings written to standard error. Repository lookup depends
 * on the JNDI provider URL system property, which each test sets first.
 */
package atg.repository.tojava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import javax.naming.Context;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tool run on repositories defined for the stand-in host, found through JNDI.
 */
public class ConvertTest {

  /**
   * Each test gets a fresh output root that is removed afterward, so one test's existence checks
   * cannot see another test's files.
   */
  @Rule
  public TemporaryFolder mFolder = new TemporaryFolder();

  @Before
  public void findRepositoriesInTestResources() {
    // System properties are JVM-wide and are not reset after a test. Setting the property here
    // before every test undoes the "examples" value that mainWritesTheExampleSources leaves
    // behind.
    System.setProperty(Context.PROVIDER_URL, "src/test/resources");
  }

  @Test
  public void mainWritesTheExampleSources() throws Exception {
    System.setProperty(Context.PROVIDER_URL, "examples");
    File out = mFolder.getRoot();
    // main takes two arguments: the config path and the output folder.
    RepositoryToJava.main(new String[] { "examples/shop-config.xml", out.getPath() });
    assertTrue(read(out, "shop/ShopInitializer.java").contains("shop.ShopHomes.initialize ();"));
    assertTrue(read(out, "shop/ShopHomes.java").contains(
      "reposImpl.registerHome (\"shop/repository/BookHome\", reposImpl.mBookHome);"));
    String[] names = { "Maker", "Product", "Book" };
    // Each pattern is formatted with each item descriptor name. For example, "_%sHome_Impl" with
    // "Book" gives shop/_BookHome_Impl.java. Three names times twelve patterns means 36 files must
    // exist.
    String[] files = { "%s", "pv/%s_PV", "_%s_Impl", "_%s_ReposImpl", "_%s_BeanImpl", "%sHome", "pv/%sHome_PV",
                       "_%sHome_Impl", "_%sHome_ReposImpl", "_%sHome_BeanImpl", "%sBeanInfo", "_%s_ImplBeanInfo" };
    for (int i = 0; i < names.length; i++) {
      for (int j = 0; j < files.length; j++) {
        String file = "shop/" + String.format(files[j], names[i]) + ".java";
        // The path is the assertion message, so a failure names the missing file.
        assertTrue(file, new File(out, file).isFile());
      }
    }
    assertTrue(read(out, "shop/Product.java").contains("public double discount (int percent)"));
    assertTrue(read(out, "shop/_Product_Impl.java").contains("static shop.ProductMethods _sMethodImpls"));
    assertTrue(read(out, "shop/ProductHome.java").contains("public java.util.Collection findByTitle (java.lang.String title)"));
    assertTrue(read(out, "shop/Book.java").contains("extends javax.ejb.EJBLocalObject, shop.Product"));
    assertTrue(read(out, "shop/ProductType.java").contains("sBook = new ProductType (\"book\", \"book\");"));
  }

  @Test
  public void convertWritesWhatTheDefinitionHolds() throws Exception {
    File out = mFolder.getRoot();
    FileReader in = new FileReader("src/test/resources/store-config.xml");
    try {
      // convert runs the whole pipeline on the parsed tree and writes under out.
      new RepositoryToJava().convert(new ConfigParser().parse(in), out);
    }
    finally {
      in.close();
    }
    String customer = read(out, "store/Customer.java");
    assertTrue(customer.contains("<p>A customer of the store.<p>"));
    assertTrue(customer.contains("<td><font size=\"-1\">and, comparison</font></td>"));
    assertTrue(customer.contains("public java.util.List getOrders ()"));
    assertTrue(customer.contains("{@link java.util.List} of {@link store.Order}"));
    // These are plain substring checks on the whole file. A group property, an excluded property
    // or an excluded item descriptor must leave no trace anywhere in it.
    assertFalse("group property", customer.contains("Notes"));
    assertFalse("excluded property", customer.contains("Password"));
    assertFalse("excluded item descriptor", new File(out, "store/Audit.java").exists());
    assertTrue(read(out, "store/Order.java").contains("public store.Customer getCustomer ()"));
    assertTrue(read(out, "store/GiftOrder.java").contains("extends javax.ejb.EJBLocalObject, store.Order"));
    // The expected text includes a newline and twelve spaces, so this checks the layout of the
    // generated attribute list as well as its values.
    assertTrue(read(out, "store/_GiftOrder_ImplBeanInfo.java").contains("\"atg.datamodel.DefaultValue\",\n            \"Enjoy\","));
    assertTrue(read(out, "store/_OrderHome_ReposImpl.java").contains(
      "if (pItem.getItemDescriptor().getItemDescriptorName().equals(\"giftOrder\"))"));
    String kind = read(out, "store/OrderKind.java");
    assertTrue(kind.contains("public static OrderKind getGiftOrder ()"));
    assertTrue(kind.contains("sGiftOrder = new OrderKind (\"gift-order\", \"gift-order\");"));
    assertTrue(read(out, "store/OrderKindEditor.java").contains("return store.OrderKind.sTags;"));
    assertTrue(read(out, "store/CustomerHome.java").contains(
      "{@link #findByName(java.lang.String) findByName}</td><td>Finds the customers with a given name.</td>"));
    String order = read(out, "store/_Order_ReposImpl.java");
    // The fragment fixes the exact generated layout, including newlines and indentation. Any
    // change to that spacing breaks this check even when the code is otherwise the same.
    assertTrue(order.contains("{\n    prepareInstanceForWrite ();\n    atg.repository.tojava.runtime.RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);"));
    assertTrue(order.contains("if (value == false) {\n      prepareInstanceForWrite ();"));
    assertTrue(read(out, "store/_Order_Impl.java").contains("((store._Order_BeanImpl)destination).mHasLines = false;"));
    String gift = read(out, "store/_GiftOrder_Impl.java");
    // A sub-type's implementation holds a methods object of its own class and one of its parent's,
    // named with the parent's suffix. It calls the inherited ship through the parent's object.
    assertTrue(gift.contains("static store.GiftOrderMethods _sMethodImpls = new store.GiftOrderMethods ();"));
    assertTrue(gift.contains("static store.OrderMethods _sMethodImpls_Order = new store.OrderMethods ();"));
    assertTrue(gift.contains("_sMethodImpls_Order.ship (this);"));
  }

  @Test
  public void unknownRepositoryStopsTheRun() throws Exception {
    try {
      // config("Nowhere") names a repository that lookup cannot find, so convert must stop with
      // exactly this message.
      new RepositoryToJava().convert(config("Nowhere"), mFolder.getRoot());
      fail("an unknown repository");
    }
    catch (RepositoryToJavaException exc) {
      assertEquals("No repository named Nowhere was found.", exc.getMessage());
    }
  }

  @Test
  public void subTypeOfAnExcludedItemDescriptorStandsAlone() throws Exception {
    RJRepositoryToJava config = config("Odd");
    config.getRepositories()[0].setExcludeItemDescriptors(new String[] { "box" });
    // process stops before writing files. With box excluded, crate has no super-item descriptor to
    // link to, so the link stays null.
    process(config);
    assertNull(config.getRepositories()[0].getItemDescriptor("crate").getSuperItemDescriptor());
  }

  @Test
  public void subTypeThatRetypesAPropertyDropsItFromTheBase() throws Exception {
    final RJRepositoryToJava config = config("Odd");
    // The anonymous Step lets the capture cover both process and findBadProperties. The expected
    // text starts with "Warning: ", the prefix Utils.logWarning writes.
    String err = standardErrorOf(new Step() {
      public void run() throws Exception { process(config).findBadProperties(config); }
    });
    assertTrue(err, err.startsWith("Warning: Item descriptor crate gives property size of item descriptor box another type"));
    RJRepository odd = config.getRepositories()[0];
    // The retyped property leaves box entirely, both from its map and from its property array
    // (down to one entry), while crate keeps its own.
    assertNull(odd.getItemDescriptor("box").getPropertyByName().get("size"));
    assertEquals(1, odd.getItemDescriptor("box").getProperties().length);
    assertNotNull(odd.getItemDescriptor("crate").getPropertyByName().get("size"));
  }

  @Test
  public void booleanWithOptionsTrueAndFalseIsNoEnumeration() throws Exception {
    RJRepositoryToJava config = config("Odd");
    process(config);
    // For a boolean whose options are true and false, the generator keeps the Java type boolean
    // instead of creating an enumeration.
    RJProperty active = (RJProperty) config.getRepositories()[0].getItemDescriptor("box").getPropertyByName().get("active");
    assertFalse(active.isEnumeration());
    assertEquals("boolean", active.getPropertyType().toJavaTypeString());
  }

  @Test
  public void queryArgumentOfUnknownItemDescriptorIsRefused() throws Exception {
    // The expected message names the missing item descriptor, so the Store repository is found
    // first. The error comes from the argument's item descriptor name "nothing".
    RJRepositoryToJava config = config("Store");
    RJQueryArg arg = new RJQueryArg();
    arg.setName("thing");
    arg.setItemDescriptorName("nothing");
    RJQuery query = new RJQuery();
    query.setName("byThing");
    query.setQueryArgs(new RJQueryArg[] { arg });
    RJItemDescriptor customer = new RJItemDescriptor();
    customer.setItemDescriptorName("customer");
    customer.setQueries(new RJQuery[] { query });
    config.getRepositories()[0].setItemDescriptors(new RJItemDescriptor[] { customer });
    try {
      new RepositoryToJava().convert(config, mFolder.getRoot());
      fail("a query argument of an unknown item descriptor");
    }
    catch (RepositoryToJavaException exc) {
      assertEquals("No item descriptor named nothing was found in repository Store.", exc.getMessage());
    }
  }

  /**
   * Builds a minimal tree with one repository, whose package is its name in lower case ("Odd"
   * gives "odd"). Item descriptors and exclusions are set to empty arrays rather than left null.
   */
  static RJRepositoryToJava config(String pRepositoryName) {
    RJRepository repository = new RJRepository();
    repository.setName(pRepositoryName);
    repository.setPackageName(pRepositoryName.toLowerCase());
    repository.setItemDescriptors(new RJItemDescriptor[0]);
    repository.setExcludeItemDescriptors(new String[0]);
    RJRepositoryToJava ret = new RJRepositoryToJava();
    ret.setRepositories(new RJRepository[] { repository });
    return ret;
  }

  /**
   * Runs lookup and processing without writing any files. It returns the converter so a test can
   * call a further step, such as findBadProperties, on the same state.
   */
  static RepositoryToJava process(RJRepositoryToJava pConfig) throws Exception {
    RepositoryToJava ret = new RepositoryToJava();
    ret.findRepositories(pConfig);
    ret.findItemDescriptors(pConfig);
    ret.processItemDescriptors(pConfig);
    return ret;
  }

  interface Step {
    void run() throws Exception;
  }

  /**
   * Redirects System.err into a byte buffer with auto-flush on. finally puts the original stream
   * back even when the step throws. The captured bytes are decoded with the platform default
   * charset.
   */
  static String standardErrorOf(Step pStep) throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setErr(new PrintStream(bytes, true));
    try {
      pStep.run();
    }
    finally {
      System.setErr(err);
    }
    return bytes.toString();
  }

  /**
   * Generated files are decoded as UTF-8.
   */
  static String read(File pFolder, String pFile) throws Exception {
    return new String(Files.readAllBytes(new File(pFolder, pFile).toPath()), "UTF-8");
  }
}
