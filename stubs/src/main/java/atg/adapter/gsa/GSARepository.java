// Stand-in for the host program's repository, which can't be had here: it reads item descriptors
// from a definition file of its own, so that the generator can run on repositories that a user
// defines. RepositoryContextFactory hands it out through JNDI.
//
// The definition file is plain XML:
//
//   <repository>
//     <item-descriptor name="user" [super-type="NAME"] [sub-type-property="NAME"] [FEATURES]>
//       <attribute name="NAME" value="TEXT" [type="TYPE"]/>
//       <property name="NAME" [data-type="TYPE"] [item-type="NAME"] [component-item-type="NAME"]
//                 [component-data-type="TYPE"] [default-value="TEXT"] [property-editor-class="CLASS"]
//                 [FLAGS] [FEATURES]>
//         <option value="TEXT"/>
//         <attribute name="NAME" value="TEXT" [type="TYPE"]/>
//       </property>
//     </item-descriptor>
//   </repository>
//
// FEATURES are display-name, display-name-resource, short-description, short-description-resource,
// sort-string, display-sort-string, expert, hidden and preferred. FLAGS are readable and writable
// (true unless set to false), required, cascade-delete, cascade-insert, cascade-update, cacheable,
// derived, id-property and queryable. The data types are string (the default), int, long, short,
// byte, float, double, boolean, date, enumerated (a string with its options), list, set, map,
// array (of component-data-type, Object when none is given) and item (the default where item-type
// is given). multi-valued and collection-or-map follow from the data type. A super-type must be
// defined before its sub-types. An attribute of type supported-queries lists query kinds such as
// "and comparison includes"; of another data type its value is read as that type.
package atg.adapter.gsa;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.query.SupportedQueries;

import java.beans.FeatureDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A repository whose item descriptors are read from one definition file.
 */
public class GSARepository implements Repository {

  static final Map sClassByDataType = new HashMap();
  static {
    Object[] types = {
      "string", String.class, "int", Integer.class, "long", Long.class, "short", Short.class,
      "byte", Byte.class, "float", Float.class, "double", Double.class, "boolean", Boolean.class,
      "date", java.util.Date.class, "enumerated", String.class, "list", List.class, "set", Set.class,
      "map", Map.class, "array", Object[].class, "item", Object.class
    };
    for (int i = 0; i < types.length; i += 2) sClassByDataType.put(types[i], types[i + 1]);
  }

  /** The item descriptors by name, in the order of the definition. */
  Map mItemDescriptors = new LinkedHashMap();

  public GSARepository(File pFile) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pFile).getDocumentElement();
    List elements = getChildren(root, "item-descriptor");
    // all descriptors first, so that a property may name one defined further down
    for (int i = 0; i < elements.size(); i++)
      mItemDescriptors.put(((Element) elements.get(i)).getAttribute("name"), new GSAItemDescriptor());
    Set defined = new HashSet();
    for (int i = 0; i < elements.size(); i++) {
      Element element = (Element) elements.get(i);
      GSAItemDescriptor descriptor = (GSAItemDescriptor) mItemDescriptors.get(element.getAttribute("name"));
      String superType = getAttribute(element, "super-type");
      if (superType != null) {
        if (!defined.contains(superType))
          throw new RepositoryException("super-type " + superType + " of item descriptor " + element.getAttribute("name") + " is not defined before it");
        descriptor.mParent = (GSAItemDescriptor) mItemDescriptors.get(superType);
      }
      descriptor.mSubTypePropertyName = getAttribute(element, "sub-type-property");
      readFeature(element, descriptor.getBeanDescriptor(), new String[] { "super-type", "sub-type-property" });
      List properties = getChildren(element, "property");
      for (int j = 0; j < properties.size(); j++) {
        GSAPropertyDescriptor property = readProperty((Element) properties.get(j));
        descriptor.mProperties.put(property.getName(), property);
      }
      defined.add(element.getAttribute("name"));
    }
  }

  public String[] getItemDescriptorNames() {
    return (String[]) mItemDescriptors.keySet().toArray(new String[mItemDescriptors.size()]);
  }

  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    RepositoryItemDescriptor ret = (RepositoryItemDescriptor) mItemDescriptors.get(pName);
    if (ret == null) throw new RepositoryException("no item descriptor named " + pName);
    return ret;
  }

  GSAPropertyDescriptor readProperty(Element pElement) throws Exception {
    GSAPropertyDescriptor ret = new GSAPropertyDescriptor();
    String itemType = getAttribute(pElement, "item-type");
    String dataType = getAttribute(pElement, "data-type");
    if (dataType == null) dataType = (itemType == null) ? "string" : "item";
    Class type = toClass(dataType);
    String componentDataType = getAttribute(pElement, "component-data-type");
    if (componentDataType != null) type = Array.newInstance(toClass(componentDataType), 0).getClass();
    ret.setPropertyType(type);
    ret.setTypeName(dataType);
    boolean collectionOrMap = type == List.class || type == Set.class || type == Map.class;
    ret.setCollectionOrMap(collectionOrMap);
    ret.setMultiValued(collectionOrMap || type.isArray());
    if (itemType != null) ret.setPropertyBeanInfo((GSAItemDescriptor) getItemDescriptor(itemType));
    String componentItemType = getAttribute(pElement, "component-item-type");
    if (componentItemType != null) ret.setComponentPropertyBeanInfo((GSAItemDescriptor) getItemDescriptor(componentItemType));
    String defaultValue = getAttribute(pElement, "default-value");
    if (defaultValue != null) ret.setDefaultValue(GSAPropertyDescriptor.toValue(defaultValue, type));
    List options = getChildren(pElement, "option");
    if (options.size() > 0) {
      ret.mOptions = new String[options.size()];
      for (int i = 0; i < ret.mOptions.length; i++) ret.mOptions[i] = ((Element) options.get(i)).getAttribute("value");
    }
    readFeature(pElement, ret, new String[] { "item-type", "data-type", "component-data-type", "component-item-type", "default-value" });
    return ret;
  }

  /**
   * Sets each attribute of pElement but those in pSkip on the bean property of pDescriptor whose
   * name it spells with dashes, such as display-name for displayName, and each attribute child
   * as a named attribute.
   */
  void readFeature(Element pElement, FeatureDescriptor pDescriptor, String[] pSkip) throws Exception {
    PropertyDescriptor[] pds = Introspector.getBeanInfo(pDescriptor.getClass()).getPropertyDescriptors();
    NamedNodeMap attributes = pElement.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Attr attribute = (Attr) attributes.item(i);
      if (Arrays.asList(pSkip).contains(attribute.getName())) continue;
      PropertyDescriptor pd = findWritable(pds, attribute.getName().replaceAll("-(.)", "$1"));
      if (pd == null)
        throw new RepositoryException("unknown attribute " + attribute.getName() + " of " + pElement.getTagName() + " " + pElement.getAttribute("name"));
      pd.getWriteMethod().invoke(pDescriptor, new Object[] { GSAPropertyDescriptor.toValue(attribute.getValue(), pd.getPropertyType()) });
    }
    List children = getChildren(pElement, "attribute");
    for (int i = 0; i < children.size(); i++) {
      Element child = (Element) children.get(i);
      String type = getAttribute(child, "type");
      String value = child.getAttribute("value");
      if ("supported-queries".equals(type))
        pDescriptor.setValue(child.getAttribute("name"), new SupportedQueries(value.trim().split("[\\s,]+")));
      else
        pDescriptor.setValue(child.getAttribute("name"), GSAPropertyDescriptor.toValue(value, toClass(type == null ? "string" : type)));
    }
  }

  static PropertyDescriptor findWritable(PropertyDescriptor[] pDescriptors, String pDashedName) {
    for (int i = 0; i < pDescriptors.length; i++) {
      if (pDescriptors[i].getWriteMethod() != null && pDescriptors[i].getName().equalsIgnoreCase(pDashedName))
        return pDescriptors[i];
    }
    return null;
  }

  static Class toClass(String pDataType) throws RepositoryException {
    Class ret = (Class) sClassByDataType.get(pDataType);
    if (ret == null) throw new RepositoryException("unknown data type " + pDataType);
    return ret;
  }

  /** Returns the attribute's value, or null when the element doesn't give it. */
  static String getAttribute(Element pElement, String pName) {
    return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
  }

  static List getChildren(Element pElement, String pName) {
    List ret = new ArrayList();
    for (Node child = pElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element && pName.equals(child.getNodeName())) ret.add(child);
    }
    return ret;
  }
}
