/*
 * Reads an XML configuration through a validating DOM parser and turns it into a tree of model
 * objects rooted at RJRepositoryToJava. Control flows from parse, which configures the parser and
 * parses the input, to parseRepositoryToJava on the root element. From there it goes down through
 * parseRepository and parseItemDescriptor to the property, query, method, input, output and
 * exception parsers, one method per element kind. Each parser reads its leaf values through the
 * static helpers getStringChild, getBooleanChild and getStringChildren, which rest on getChild,
 * getChildren and getStringValue. The class keeps no instance state, and each parse call builds
 * its own factory and builder.
 */
package atg.repository.tojava;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Has no instance fields, so one instance can serve several parse calls; nothing is carried from
 * one call to the next.
 */
public class ConfigParser
{
  public static String CLASS_VERSION =
    "$Id: //product/DAS/main/Java/atg/repository/tojava/ConfigParser.java#7 $$Change: 298982 $";

  /**
   * Entry point: returns the model built from the document's root element, whatever that element
   * is named, since no root name check is made here. The reader is not closed by this method, so
   * the caller keeps ownership of it. Malformed XML or a validation error surfaces as
   * SAXException, and a read failure as IOException.
   */
  public RJRepositoryToJava parse(Reader pReader)
    throws SAXException, ParserConfigurationException, IOException
  {
    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
    // Validation is on, and the error handler below throws, so a document that breaks the DTD is
    // refused. Repeated or missing children are therefore expected to be ruled out by the DTD
    // rather than checked here.
    builderFactory.setValidating(true);
    // the DTD is still needed for validation, but external general entities are not
    builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    DocumentBuilder builder = builderFactory.newDocumentBuilder();
    // DefaultHandler's own error method does nothing, so without this override validation errors
    // would be reported to no one and parsing would go on. Warnings stay with the inherited
    // handler and are ignored, while fatal errors already throw there.
    builder.setErrorHandler(new DefaultHandler()
    {
      public void error(SAXParseException pException) throws SAXException
      {
        throw pException;
      }
    });

    // Maps the one known DTD system id to a classpath resource, so validation needs no network
    // fetch. Returning null for any other id leaves resolution to the parser's default behaviour.
    builder.setEntityResolver(new EntityResolver()
    {
      public InputSource resolveEntity(String pPublicID, String pSystemID)
        throws IOException
      {
        // return a local resource stream to resolve DTDs
        if ("http://www.atg.com/dtds/repositoryToJava/repositoryToJava_1.0.dtd".equals(pSystemID))
          return new InputSource(getClass().getResourceAsStream("/atg/dtds/repositoryToJava/repositoryToJava_1.0.dtd"));
        return null;
      }
    });

    InputSource insource = new InputSource(pReader);
    Document doc = builder.parse(insource);
    // The root element is handed on as a plain Node; every later step works only on direct
    // children of the node it receives.
    Node node = doc.getDocumentElement();
    return parseRepositoryToJava(node);
  }

  /**
   * A document with no repository elements yields an empty array, not null, because getChildren
   * always returns an array. Repositories keep document order.
   */
  RJRepositoryToJava parseRepositoryToJava(Node pNode)
  {
    RJRepositoryToJava ret = new RJRepositoryToJava();
    ret.setInitializerClassName(getStringChild(pNode, "initializer-class-name"));

    Node[] repositoryNodes = getChildren(pNode, "repository");
    RJRepository[] repositories = new RJRepository[repositoryNodes.length];
    for (int i = 0; i < repositoryNodes.length; i++)
    {
      repositories[i] = parseRepository(repositoryNodes[i]);
    }
    ret.setRepositories(repositories);

    return ret;
  }

  /**
   * Single-valued fields become null when their element is absent. List fields become arrays in
   * document order, for example two home-factory-implements-interface elements give a two-element
   * array. The exclude list is read after the item descriptors, but the order of these reads does
   * not matter because each one scans the same child list afresh.
   */
  RJRepository parseRepository(Node pNode)
  {
    RJRepository ret = new RJRepository();
    ret.setName(getStringChild(pNode, "name"));
    ret.setPackageName(getStringChild(pNode, "package-name"));
    ret.setHomeFactoryName(getStringChild(pNode, "home-factory-name"));
    ret.setHomeFactoryImplementsInterfaces(getStringChildren(pNode, "home-factory-implements-interface"));
    ret.setRepositoryHomesName(getStringChild(pNode, "repository-homes-name"));
    ret.setBeanHomesName(getStringChild(pNode, "bean-homes-name"));
    ret.setResourceBundle(getStringChild(pNode, "resource-bundle"));

    Node[] itemNodes = getChildren(pNode, "item-descriptor");
    RJItemDescriptor[] itemDescriptors = new RJItemDescriptor[itemNodes.length];
    for (int i = 0; i < itemNodes.length; i++)
    {
      itemDescriptors[i] = parseItemDescriptor(itemNodes[i]);
    }
    ret.setItemDescriptors(itemDescriptors);

    ret.setExcludeItemDescriptors(getStringChildren(pNode, "exclude-item-descriptor"));

    return ret;
  }

  /**
   * The boolean flags here are true only when the trimmed text is exactly lowercase "true", so an
   * absent element, "false", or "True" all give false. Each of the five repeated child kinds is
   * parsed by its own method into an array sized to its element count.
   */
  RJItemDescriptor parseItemDescriptor(Node pNode)
  {
    RJItemDescriptor ret = new RJItemDescriptor();
    ret.setItemDescriptorName(getStringChild(pNode, "name"));
    ret.setObjectInterfaceName(getStringChild(pNode, "object-interface-name"));
    ret.setHomeInterfaceName(getStringChild(pNode, "home-interface-name"));
    ret.setObjectMethodsClass(getStringChild(pNode, "object-methods-class"));
    ret.setHomeMethodsClass(getStringChild(pNode, "home-methods-class"));
    ret.setObjectImplementsInterfaces(getStringChildren(pNode, "object-implements-interface"));
    ret.setHomeImplementsInterfaces(getStringChildren(pNode, "home-implements-interface"));
    ret.setCreateIsNonPublic(getBooleanChild(pNode, "create-is-non-public"));
    ret.setCreateReturnType(getStringChild(pNode, "create-return-type"));
    ret.setFindReturnType(getStringChild(pNode, "find-return-type"));
    ret.setGetterSetterType(getStringChild(pNode, "getter-setter-type"));
    ret.setCopyReadOnlyMembersToBean(getBooleanChild(pNode, "copy-read-only-to-bean"));
    ret.setCopyToParamType(getStringChild(pNode, "copyto-param-type"));
    ret.setHomeGetReturnType(getStringChild(pNode, "home-get-return-type"));

    Node[] propertyNodes = getChildren(pNode, "property");
    RJProperty[] properties = new RJProperty[propertyNodes.length];
    for (int i = 0; i < propertyNodes.length; i++)
    {
      properties[i] = parseProperty(propertyNodes[i]);
    }
    ret.setProperties(properties);

    ret.setExcludeProperties(getStringChildren(pNode, "exclude-property"));

    Node[] queryNodes = getChildren(pNode, "query");
    RJQuery[] queries = new RJQuery[queryNodes.length];
    for (int i = 0; i < queryNodes.length; i++)
    {
      queries[i] = parseQuery(queryNodes[i]);
    }
    ret.setQueries(queries);

    Node[] objectMethodNodes = getChildren(pNode, "object-method");
    RJObjectMethod[] objectMethods = new RJObjectMethod[objectMethodNodes.length];
    for (int i = 0; i < objectMethodNodes.length; i++)
    {
      objectMethods[i] = parseObjectMethod(objectMethodNodes[i]);
    }
    ret.setObjectMethods(objectMethods);

    Node[] homeMethodNodes = getChildren(pNode, "home-method");
    RJHomeMethod[] homeMethods = new RJHomeMethod[homeMethodNodes.length];
    for (int i = 0; i < homeMethodNodes.length; i++)
    {
      homeMethods[i] = parseHomeMethod(homeMethodNodes[i]);
    }
    ret.setHomeMethods(homeMethods);

    return ret;
  }

  /**
   * Maps one property element. The name element is stored as the repository-side name, and
   * java-property-name is stored separately. Every flag follows the strict lowercase rule of
   * getBooleanChild.
   */
  RJProperty parseProperty(Node pNode)
  {
    RJProperty ret = new RJProperty();
    ret.setRepositoryName(getStringChild(pNode, "name"));
    ret.setJavaName(getStringChild(pNode, "java-property-name"));
    ret.setUseObjectPrimitive(getBooleanChild(pNode, "use-object-primitive"));
    ret.setUseUnderlyingType(getBooleanChild(pNode, "use-underlying-type"));
    ret.setIgnoreEnumeration(getBooleanChild(pNode, "ignore-enumeration"));
    ret.setEnumerationValueClass(getStringChild(pNode, "enumeration-value-class"));
    ret.setNonPublic(getBooleanChild(pNode, "non-public"));

    return ret;
  }

  /**
   * The query arguments are parsed before the rql text, but each value is looked up by element
   * name, so document order between them does not matter.
   */
  RJQuery parseQuery(Node pNode)
  {
    RJQuery ret = new RJQuery();
    ret.setName(getStringChild(pNode, "name"));
    ret.setDescription(getStringChild(pNode, "description"));
    ret.setDescriptionResource(getStringChild(pNode, "description-resource"));
    ret.setResourceBundle(getStringChild(pNode, "resource-bundle"));

    Node[] argNodes = getChildren(pNode, "query-arg");
    RJQueryArg[] args = new RJQueryArg[argNodes.length];
    for (int i = 0; i < argNodes.length; i++)
    {
      args[i] = parseQueryArg(argNodes[i]);
    }
    ret.setQueryArgs(args);

    ret.setRql(getStringChild(pNode, "rql"));

    String expectOneStr = getStringChild(pNode, "expect-one");
    // Boolean.valueOf ignores case, so "TRUE" gives true here and for find-count, while non-public
    // below goes through getBooleanChild and needs lowercase "true". An absent element gives false
    // on both paths.
    boolean expectOne = (expectOneStr == null) ? false : (Boolean.valueOf(expectOneStr)).booleanValue();
    ret.setExpectOne(expectOne);

    String findCountStr = getStringChild(pNode, "find-count");
    boolean findCount = (findCountStr == null) ? false : (Boolean.valueOf(findCountStr)).booleanValue();
    ret.setFindCount(findCount);

    ret.setNonPublic(getBooleanChild(pNode, "non-public"));

    return ret;
  }

  /**
   * Every field is a string, and each is null when its element is absent.
   */
  RJQueryArg parseQueryArg(Node pNode)
  {
    RJQueryArg ret = new RJQueryArg();
    ret.setName(getStringChild(pNode, "name"));
    ret.setDescription(getStringChild(pNode, "description"));
    ret.setDescriptionResource(getStringChild(pNode, "description-resource"));
    ret.setResourceBundle(getStringChild(pNode, "resource-bundle"));
    ret.setArgClass(getStringChild(pNode, "arg-class"));
    ret.setRepositoryName(getStringChild(pNode, "repository-name"));
    ret.setItemDescriptorName(getStringChild(pNode, "item-descriptor-name"));
    return ret;
  }

  /**
   * Same structure as parseHomeMethod apart from the result type, so a change to the element set
   * of one usually has to be repeated in the other.
   */
  RJObjectMethod parseObjectMethod(Node pNode)
  {
    RJObjectMethod ret = new RJObjectMethod();
    ret.setName(getStringChild(pNode, "name"));
    ret.setDescription(getStringChild(pNode, "description"));
    ret.setDescriptionResource(getStringChild(pNode, "description-resource"));
    ret.setResourceBundle(getStringChild(pNode, "resource-bundle"));

    Node[] inputNodes = getChildren(pNode, "input");
    RJInput[] inputs = new RJInput[inputNodes.length];
    for (int i = 0; i < inputNodes.length; i++)
    {
      inputs[i] = parseInput(inputNodes[i]);
    }
    ret.setInputs(inputs);

    Node[] implicitInputNodes = getChildren(pNode, "implicit-input");
    RJImplicitInput[] implicitInputs = new RJImplicitInput[implicitInputNodes.length];
    for (int i = 0; i < implicitInputNodes.length; i++)
    {
      implicitInputs[i] = parseImplicitInput(implicitInputNodes[i]);
    }
    ret.setImplicitInputs(implicitInputs);

    // Output is optional. getChild returns only the first output element, and when there is none
    // setOutput is never called, so the result keeps whatever value RJObjectMethod starts with.
    Node outputNode = getChild(pNode, "output");
    if (outputNode != null)
      ret.setOutput(parseOutput(outputNode));

    Node[] exceptionNodes = getChildren(pNode, "exception");
    RJException[] exceptions = new RJException[exceptionNodes.length];
    for (int i = 0; i < exceptionNodes.length; i++)
    {
      exceptions[i] = parseException(exceptionNodes[i]);
    }
    ret.setExceptions(exceptions);

    return ret;
  }

  /**
   * Mirrors parseObjectMethod element for element, building an RJHomeMethod instead.
   */
  RJHomeMethod parseHomeMethod(Node pNode)
  {
    RJHomeMethod ret = new RJHomeMethod();
    ret.setName(getStringChild(pNode, "name"));
    ret.setDescription(getStringChild(pNode, "description"));
    ret.setDescriptionResource(getStringChild(pNode, "description-resource"));
    ret.setResourceBundle(getStringChild(pNode, "resource-bundle"));

    Node[] inputNodes = getChildren(pNode, "input");
    RJInput[] inputs = new RJInput[inputNodes.length];
    for (int i = 0; i < inputNodes.length; i++)
    {
      inputs[i] = parseInput(inputNodes[i]);
    }
    ret.setInputs(inputs);

    Node[] implicitInputNodes = getChildren(pNode, "implicit-input");
    RJImplicitInput[] implicitInputs = new RJImplicitInput[implicitInputNodes.length];
    for (int i = 0; i < implicitInputNodes.length; i++)
    {
      implicitInputs[i] = parseImplicitInput(implicitInputNodes[i]);
    }
    ret.setImplicitInputs(implicitInputs);

    // As in parseObjectMethod, only the first output child is used, and a missing output leaves
    // the field untouched.
    Node outputNode = getChild(pNode, "output");
    if (outputNode != null)
      ret.setOutput(parseOutput(outputNode));

    Node[] exceptionNodes = getChildren(pNode, "exception");
    RJException[] exceptions = new RJException[exceptionNodes.length];
    for (int i = 0; i < exceptionNodes.length; i++)
    {
      exceptions[i] = parseException(exceptionNodes[i]);
    }
    ret.setExceptions(exceptions);

    return ret;
  }

  /**
   * Reads the five descriptive fields of one input. A missing element yields null for that field.
   */
  RJInput parseInput(Node pNode)
  {
    RJInput ret = new RJInput();
    ret.setName(getStringChild(pNode, "name"));
    ret.setType(getStringChild(pNode, "type"));
    ret.setDescription(getStringChild(pNode, "description"));
    ret.setDescriptionResource(getStringChild(pNode, "description-resource"));
    ret.setResourceBundle(getStringChild(pNode, "resource-bundle"));
    return ret;
  }

  /**
   * Same fields as parseInput, plus jndi-name and the resolve-every-call flag. The flag follows
   * the strict lowercase "true" rule.
   */
  RJImplicitInput parseImplicitInput(Node pNode)
  {
    RJImplicitInput ret = new RJImplicitInput();
    ret.setName(getStringChild(pNode, "name"));
    ret.setType(getStringChild(pNode, "type"));
    ret.setDescription(getStringChild(pNode, "description"));
    ret.setDescriptionResource(getStringChild(pNode, "description-resource"));
    ret.setResourceBundle(getStringChild(pNode, "resource-bundle"));
    ret.setJndiName(getStringChild(pNode, "jndi-name"));
    ret.setResolveEveryCall(getBooleanChild(pNode, "resolve-every-call"));
    return ret;
  }

  /**
   * Output has a type but no name, unlike an input.
   */
  RJOutput parseOutput(Node pNode)
  {
    RJOutput ret = new RJOutput();
    ret.setType(getStringChild(pNode, "type"));
    ret.setDescription(getStringChild(pNode, "description"));
    ret.setDescriptionResource(getStringChild(pNode, "description-resource"));
    ret.setResourceBundle(getStringChild(pNode, "resource-bundle"));
    return ret;
  }

  /**
   * Like parseOutput, records a type with its description fields.
   */
  RJException parseException(Node pNode)
  {
    RJException ret = new RJException();
    ret.setType(getStringChild(pNode, "type"));
    ret.setDescription(getStringChild(pNode, "description"));
    ret.setDescriptionResource(getStringChild(pNode, "description-resource"));
    ret.setResourceBundle(getStringChild(pNode, "resource-bundle"));
    return ret;
  }

  /**
   * Null means the element is absent, while a present but empty element gives the empty string.
   * This lets callers tell the two cases apart. For example "<name>  Foo </name>" yields "Foo".
   */
  static String getStringChild(Node pNode, String pName)
  {
    Node child = getChild(pNode, pName);
    if (child != null)
      return getStringValue(child).trim();
    return null;                // maybe it wasn't required
  }

  /**
   * Absent gives null and so false. " true " is trimmed by getStringChild and gives true.
   */
  static boolean getBooleanChild(Node pNode, String pName)
  {
    return "true".equals(getStringChild(pNode, pName));
  }

  /**
   * One trimmed string per matching element, in document order. Empty elements give empty strings,
   * not nulls, and no matches give a zero-length array.
   */
  static String[] getStringChildren(Node pNode, String pName)
  {
    Node[] children = getChildren(pNode, pName);
    String[] ret = new String[children.length];
    for (int i = 0; i < children.length; i++)
    {
      ret[i] = getStringValue(children[i]).trim();
    }
    return ret;
  }

  /**
   * Looks only at direct children, not deeper descendants, and returns the first element whose
   * node name equals pName. Text, comment and other non-element nodes are skipped. Because
   * getNodeName includes any namespace prefix, a prefixed element would not match an unprefixed
   * name.
   */
  static Node getChild(Node pNode, String pName)
  {
    NodeList childrenL = pNode.getChildNodes();
    if (childrenL != null)
    {
      for (int i = 0; i < childrenL.getLength(); i++)
      {
        Node childNode = childrenL.item(i);
        if (childNode.getNodeType() == Node.ELEMENT_NODE && pName.equals(childNode.getNodeName()))
          return childNode;
      }
      return null;
    }
    else
    {
      return null;
    }
  }

  /**
   * Same matching rule as getChild, but collects every match. The raw ArrayList is converted to a
   * typed array sized to its contents.
   */
  static Node[] getChildren(Node pNode, String pName)
  {
    ArrayList al = new ArrayList();
    NodeList childrenL = pNode.getChildNodes();
    if (childrenL != null)
    {
      for (int i = 0; i < childrenL.getLength(); i++)
      {
        Node childNode = childrenL.item(i);
        if (childNode.getNodeType() == Node.ELEMENT_NODE && pName.equals(childNode.getNodeName()))
          al.add(childNode);
      }
    }
    return (Node[])al.toArray(new Node[al.size()]);
  }

  /**
   * Joins only the direct text and CDATA children, so "<a>x<![CDATA[y]]>z</a>" yields "xyz". Text
   * inside nested elements and comments is skipped. The result is not trimmed here, so callers
   * trim it.
   */
  public static String getStringValue(Node pNode)
  {
    StringBuffer buf = new StringBuffer();
    NodeList childrenL = pNode.getChildNodes();
    if (childrenL != null)
    {
      for (int i = 0; i < childrenL.getLength(); i++)
      {
        Node childNode = childrenL.item(i);
        if (childNode.getNodeType() == Node.TEXT_NODE ||
            childNode.getNodeType() == Node.CDATA_SECTION_NODE)
        {
          buf.append(childNode.getNodeValue());
        }
      }
    }
    return buf.toString();
  }


  /**
   ** Testbed
   **/
  public static void main(String[] args)
    throws IOException, SAXException, ParserConfigurationException
  {
    // The first argument is the input file. A missing argument throws
    // ArrayIndexOutOfBoundsException before any file is opened. The parsed model is discarded, so
    // a run only shows whether the file parses and validates.
    ConfigParser parser = new ConfigParser();

    String fname = args[0];
    FileReader in = null;
    try
    {
      in = new FileReader(fname);

      parser.parse(in);

      // The second argument is read only after a successful parse, so a parse failure never
      // creates or truncates the output file.
      String outname = args[1];
      OutputStream out = null;
      try
      {
        out = new FileOutputStream(outname);
        new PrintStream(out);
      }
      finally
      {
        // The inner finally closes the output stream before the outer one closes the input reader,
        // and each is closed only when it was actually opened.
        if (out != null)
          out.close();
      }
    }
    finally
    {
      if (in != null)
        in.close();
    }
  }

}
