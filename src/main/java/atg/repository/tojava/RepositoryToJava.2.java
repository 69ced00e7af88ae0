package atg.repository.tojava;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RepositoryToJava
{  

void processProperty(RJProperty pProperty)
  throws RepositoryException, IntrospectionException,
    RepositoryToJavaException
{
  DynamicPropertyDescriptor dpd = pProperty.getPropertyDescriptor();
  RJProperty rjp = pProperty;
  RJItemDescriptor rjid = rjp.getItemDescriptor();

  //load simple attributes

  rjp.setDisplayName(dpd.getDisplayName());
  rjp.setDisplayNameResource(dpd.getDisplayNameResource());
  rjp.setShortDescription(dpd.getShortDescription());
  rjp.setShortDescriptionResource(dpd.getShortDescriptionResource());
  rjp.setExpert(dpd.isExpert());
  rjp.setHidden(dpd.isHidden());
  rjp.setPreferred(dpd.isPreferred());
  rjp.setSortString(dpd.getSortString());
  rjp.setDisplaySortString(dpd.getDisplaySortString());
  Map attrs = new HashMap();

  // Every named attribute is copied as-is into a new map owned by the property.
  for (Enumeration e = dpd.attributeNames(); e.hasMoreElements(); )
  {
    String attrName = (String)e.nextElement();
    attrs.put(attrName, dpd.getValue(attrName));
  }

  rjp.setAttributes(attrs);
  // The resource bundle name is set only when the attribute holds a String. Other values are still
  // kept in the attribute map.
  if ("resourceBundle" != null  &&
      dpd.getValue("resourceBundle") instanceof String)
    rjp.setResourceBundleName((String)dpd.getValue("resourceBundle"));

  // Repository-specific settings are copied only from repository descriptors. For other
  // descriptors these setters are never called.
  if (dpd instanceof RepositoryPropertyDescriptor)
  {
    RepositoryPropertyDescriptor rpd = (RepositoryPropertyDescriptor)dpd;

    rjp.setCascadeDelete(rpd.getCascadeDelete());
    rjp.setCascadeInsert(rpd.getCascadeInsert());
    rjp.setCascadeUpdate(rpd.getCascadeUpdate());
    rjp.setDefaultValue(rpd.getDefaultValue());
    rjp.setTypeName(rpd.getTypeName());
    rjp.setCacheable(rpd.isCacheable());
    rjp.setCollectionOrMap(rpd.isCollectionOrMap());
    rjp.setDerived(rpd.isDerived());
    rjp.setIdProperty(rpd.isIdProperty());
    rjp.setPropertyEditorClass(rpd.getPropertyEditorClass());
    rjp.setMultiValued(rpd.isMultiValued());
    rjp.setQueryable(rpd.isQueryable());
  }

  rjp.setReadable(dpd.isReadable());
  rjp.setRequired(dpd.isRequired());
  rjp.setWritable(dpd.isWritable());

  //check if this property is enumerated

  String[] enumVals = null;

  enumVals = getEnumeratedValues(dpd, rjp.getRepositoryName(),
    rjid.getItemDescriptorName(), rjid.getRepository().getName());

  // getIgnoreEnumeration forces a plain type even when the editor provides tags.
  if (enumVals == null || rjp.getIgnoreEnumeration())
  {
    //not enumerated. figure out what property type to be set to

    rjp.setPropertyType(getPropertyType(pProperty));

    //if required, we don't need to generate has<>

    if (Utils.isPrimitiveObjectClass(
      pProperty.getPropertyDescriptor().getPropertyType()) &&
      !rjp.isRequired() &&
      !rjp.getUseObjectPrimitive())
    {
      rjp.setGenerateHasProperty(true);
    }

  }
  else
  {
    //enumerated

    RJItemDescriptor ancestorWithProperty = getAncestorWithProperty(rjp);
    // Names come from the ancestor returned by getAncestorWithProperty, not from this item
    // descriptor. For example, package "com.x", interface "Order" and java name "status" give
    // "OrderStatus", "com.x.OrderStatus", "OrderStatusEditor" and "com.x.OrderStatusEditor".
    String packagePrefix = new StringBuffer()
      .append(ancestorWithProperty.getRepository().getPackageName())
      .append(".").toString();
    if (rjp.getEnumerationValueClass() == null)
      rjp.setEnumerationClassName(new StringBuffer()
        .append(ancestorWithProperty.getObjectInterfaceName())
        .append(Utils.capitalize(rjp.getJavaName())).toString()
      );
    else
      rjp.setEnumerationClassName(rjp.getEnumerationValueClass());
    rjp.setEnumerationFullClassName(new StringBuffer()
      .append(packagePrefix).append(rjp.getEnumerationClassName()).toString()
    );
    rjp.setEnumerationPropertyEditorClassName(new StringBuffer()
      .append(rjp.getEnumerationClassName()).append("Editor").toString()
    );
    rjp.setEnumerationPropertyEditorFullClassName(new StringBuffer()
      .append(packagePrefix)
      .append(rjp.getEnumerationPropertyEditorClassName()).toString()
    );
    rjp.setEnumerationTags(enumVals);

    // These three arrays run parallel to the tags, index for index.
    String[] enumJavaNames = new String[enumVals.length];
    Object[] enumPropertyValues = new Object[enumVals.length];
    String[] enumPropertyValueExprs = new String[enumVals.length];

    for (int i = 0; i < enumVals.length; ++i)
    {
      enumJavaNames[i] = toPartialJavaIdentifier(enumVals[i]);
      // Each tag is converted through getPropertyEditor again. When an editor class is configured,
      // that means a new editor instance for each tag.
      enumPropertyValues[i] =
        getEnumerationValue(dpd, rjp.getRepositoryName(),
          rjid.getItemDescriptorName(), rjid.getRepository().getName(),
          enumVals[i]);
      try
      {
        enumPropertyValueExprs[i] = Utils.toJavaExpression(enumPropertyValues[i]);
      }
      catch (IOException exc)
      {
        throw new RepositoryToJavaException(
          Constants.CANT_CREATE_ENUMERATION_VALUE_EXPRESSION, exc,
          enumPropertyValues[i].getClass().getName(), enumVals[i], 
          rjp.getRepositoryName(), rjid.getItemDescriptorName(),
          rjid.getRepository().getName()
        );
      }
    }

    rjp.setEnumerationJavaNames(enumJavaNames);
    rjp.setEnumerationPropertyValues(enumPropertyValues);
    rjp.setEnumerationPropertyValueExpressions(enumPropertyValueExprs);
    rjp.setEnumeration(true);
    // The property's type becomes the generated enumeration class, in place of the underlying Java
    // type.
    rjp.setPropertyType(new RJPropertyType(rjp.getEnumerationFullClassName()));
  }
}

/**
 * Finds the enumerated values for a particular property.
 */

String[] getEnumeratedValues(DynamicPropertyDescriptor pDescriptor,
  String pPropertyName, String pItemDescriptorName, String pRepositoryName)
  throws RepositoryToJavaException
{
  PropertyEditor pe =
    getPropertyEditor(pDescriptor, pPropertyName, pItemDescriptorName,
      pRepositoryName);
  // Null means not enumerated. That happens when no editor is found or the editor returns no tags.
  String[] ret = (pe == null ? null : pe.getTags());

  //don't create enumeration for Boolean objects

  Class type = pDescriptor.getPropertyType();
  // A Boolean or boolean property whose tags are exactly "true" and "false", in either order, is
  // treated as a plain boolean and not as an enumeration.
  if ((type == Boolean.class ||
    type == boolean.class)  &&
    ret != null  &&
    ret.length == 2  &&  (
    ("true".equals(ret[0])  &&  "false".equals(ret[1]))
    ||
    ("false".equals(ret[0])  &&  "true".equals(ret[1]))
  )) return null;

  return ret;
}

/**
 *Returns the PropertyEditor for a property descriptor, either
 *by instantiating the PropertyEditorClass or else by calling the
 *DynamicPropertyDescriptor's getUIPropertyEditor() method.
 *@param pDescriptor property descriptor to get editor from
 * @return  the PropertyEditor
 */

PropertyEditor getPropertyEditor(DynamicPropertyDescriptor pDescriptor,
  String pPropertyName, String pItemDescriptorName, String pRepositoryName)
  throws RepositoryToJavaException
{
  // An explicitly configured editor class takes precedence over the descriptor's UI editor. It is
  // instantiated anew on every call, through its no-argument constructor.
  Class peclass = pDescriptor.getPropertyEditorClass();
  if (peclass == null)
    return pDescriptor.getUIPropertyEditor();

  try
  {
    Object peinst = peclass.newInstance();
    // A class that instantiates but is not a PropertyEditor is reported with the same error code,
    // but with no cause attached.
    if (peinst instanceof PropertyEditor)
      return (PropertyEditor)peinst;
    else
      throw new RepositoryToJavaException(
        Constants.CANT_CREATE_PROPERTY_EDITOR, peclass.getName(),
        pPropertyName, pItemDescriptorName, pRepositoryName);
  }
  catch (InstantiationException exc)
  {
    throw new RepositoryToJavaException(
      Constants.CANT_CREATE_PROPERTY_EDITOR, exc, peclass.getName(),
      pPropertyName, pItemDescriptorName, pRepositoryName);
  }
  catch (IllegalAccessException exc)
  {
    throw new RepositoryToJavaException(
      Constants.CANT_CREATE_PROPERTY_EDITOR, exc, peclass.getName(),
      pPropertyName, pItemDescriptorName, pRepositoryName);
  }
}

/**
 *Converts a tag string of an enumerated property to a Java
 *object instance using the property's PropertyEditor.
 *@param pDescriptor the property descriptor to get the editor from
 * @return  the Object, or null if there is no PropertyEditor
 */

Object getEnumerationValue(
  DynamicPropertyDescriptor pDescriptor, String pPropertyName,
  String pItemDescriptorName, String pRepositoryName, String pTag)
  throws RepositoryToJavaException
{
  PropertyEditor pe =
    getPropertyEditor(pDescriptor, pPropertyName, pItemDescriptorName,
      pRepositoryName);
  // With no editor there is nothing to convert, so the tag's value is null.
  if (pe == null) return null;
  try
  {
    pe.setAsText(pTag);
    return pe.getValue();
  }
  catch (IllegalArgumentException exc)
  {
    // Editors reject tags they cannot parse with IllegalArgumentException. That exception is
    // wrapped with the tag, editor class and property location.
    throw new RepositoryToJavaException(Constants.CANT_CONVERT_PROPERTY_VALUE,
      exc, pTag, pe.getClass(), pPropertyName, pItemDescriptorName, 
      pRepositoryName);
  }
}

RJPropertyType getPropertyType(RJProperty pProperty) 
  throws IntrospectionException, RepositoryToJavaException
{
  DynamicPropertyDescriptor dpd = pProperty.getPropertyDescriptor();
  Class type = dpd.getPropertyType();

  // With getUseUnderlyingType set, item-descriptor mapping is skipped and the declared Java type,
  // or its primitive, is used.
  if (!pProperty.getUseUnderlyingType())
  {
    //first try of component type

    DynamicBeanInfo bi = dpd.getComponentPropertyBeanInfo();

    if (bi instanceof RepositoryItemDescriptor)
    {
      RepositoryItemDescriptor rid = (RepositoryItemDescriptor)bi;
      RJItemDescriptor rjid =
        pProperty.getItemDescriptor().getRepository().getRepositoryToJava()
          .getItemDescriptor(rid);

      if (rjid != null)
      {
        // Order matters here. List and Set are both Collections, so they must be tested before the
        // general Collection case. If the type matches none of these, the code falls through and
        // checks the property's own bean info.
        if (List.class.isAssignableFrom(type))
          return new RJPropertyType(rjid, 3);
        else if (Set.class.isAssignableFrom(type))
          return new RJPropertyType(rjid, 4);
        else if (java.util.Collection.class.isAssignableFrom(type))
          return new RJPropertyType(rjid, 2);
        else if (Map.class.isAssignableFrom(type))
          return new RJPropertyType(rjid, 5);
        else if (type.isArray())
          return new RJPropertyType(rjid, 1);
      }
    }

    //try property itself

    DynamicBeanInfo bi1 = dpd.getPropertyBeanInfo();

    if (bi1 instanceof RepositoryItemDescriptor)
    {
      RepositoryItemDescriptor rid = (RepositoryItemDescriptor)bi1;
      RJItemDescriptor rjid =
        pProperty.getItemDescriptor().getRepository().getRepositoryToJava()
          .getItemDescriptor(rid);

      if (rjid != null)
        return new RJPropertyType(rjid);
    }
  }

  //not an item descriptor type. check for primitive type

  if (Utils.isPrimitiveObjectClass(type) && !pProperty.getUseObjectPrimitive())
    return new RJPropertyType(Utils.primitiveObjectClassToPrimitiveClass(type));
  else
    return new RJPropertyType(type);
}

void processQuery(RJQuery pQuery) throws RepositoryToJavaException
{
  RJQueryArg[] args = pQuery.getQueryArgs();
  for (int i = 0; args != null && i < args.length; ++i)
  {
    RJQueryArg arg = args[i];
    // This links each argument back to its query. processQueryArg reads getQuery(), so this must
    // run before it.
    arg.setQuery(pQuery);
  }
}

void processQueryArgs(RJRepositoryToJava pConfig)
  throws RepositoryException, IntrospectionException,
    RepositoryToJavaException
{
  RJRepository[] rs = pConfig.getRepositories();

  for (int i = 0; i < rs.length; ++i)
  {
    RJRepository r = rs[i];
    RJItemDescriptor[] rjids = r.getItemDescriptors();

    for (int j = 0; j < rjids.length; ++j)
    {
      RJItemDescriptor rjid = rjids[j];
      RJQuery[] rjqs = rjid.getQueries();

      for (int k = 0; k < rjqs.length; ++k)
      {
        RJQuery rjq = rjqs[k];
        RJQueryArg[] rjqas = rjq.getQueryArgs();

        for (int l = 0; l < rjqas.length; ++l)
        {
          RJQueryArg rjqa = rjqas[l];
          processQueryArg(rjqa);
        }
      }
    }
  }
}

void processQueryArg(RJQueryArg pQueryArg)
  throws RepositoryToJavaException
{
  RJItemDescriptor rjid = pQueryArg.getQuery().getItemDescriptor();

  // Without an explicit class, the argument is typed as the generated full interface of the named
  // item descriptor. That descriptor is looked up relative to this query's repository.
  if (pQueryArg.getArgClass() == null)
  {
    RJItemDescriptor argrjid =
      rjid.getRepository().getRepositoryToJava().getItemDescriptor(
        pQueryArg.getRepositoryName(), rjid.getRepository(),
        pQueryArg.getItemDescriptorName());

    pQueryArg.setArgItemDescriptor(argrjid);
    pQueryArg.setArgType(argrjid.getObjectFullInterfaceName());
  }
  else
  {
    pQueryArg.setArgType(pQueryArg.getArgClass());
  }
}

String toJavaIdentifier(String pName)
{
  StringBuffer buf = new StringBuffer();
  boolean lookingForStart = true;
  boolean lookingForWord = false;

  for (int i = 0; i < pName.length(); ++i)
  {
    char ch = pName.charAt(i);

    if (lookingForStart)
    {
      // Leading characters that cannot start an identifier, and leading underscores, are dropped.
      // Any run of underscores or other non-identifier characters acts as a single word break, and
      // the next character is upper-cased. The first kept character's case is not changed. For
      // example, "_in stock" gives "inStock", "2-day" gives "day", and an empty or all-separator
      // input gives "".
      if (Character.isJavaIdentifierStart(ch) && ch != '_')
      {
        lookingForStart = false;
        buf.append(ch);
      }
    }
    else if (lookingForWord)
    {
      if (Character.isJavaIdentifierPart(ch) && ch != '_')
      {
        buf.append(Character.toUpperCase(ch));
        lookingForWord = false;
      }
    }
    else
    {
      if (Character.isJavaIdentifierPart(ch) && ch != '_')
      {
        buf.append(ch);
      }
      else
      {
        lookingForWord = true;
      }
    }
  }

  return buf.toString();
}

String toPartialJavaIdentifier(String pName)
{
  StringBuffer buf = new StringBuffer();
  boolean lookingForStart = true;
  boolean lookingForWord = false;

  for (int i = 0; i < pName.length(); ++i)
  {
    char ch = pName.charAt(i);

    if (lookingForStart)
    {
      // This differs from toJavaIdentifier only here: the first kept character may be any
      // identifier part, so "2-day" gives "2Day". The result can start with a digit and is not
      // always a valid identifier on its own.
      if (Character.isJavaIdentifierPart(ch) && ch != '_')
      {
        lookingForStart = false;
        buf.append(ch);
      }
    }
    else if (lookingForWord)
    {
      if (Character.isJavaIdentifierPart(ch) && ch != '_')
      {
        buf.append(Character.toUpperCase(ch));
        lookingForWord = false;
      }
    }
    else
    {
      if (Character.isJavaIdentifierPart(ch) && ch != '_')
      {
        buf.append(ch);
      }
      else
      {
        lookingForWord = true;
      }
    }
  }

  return buf.toString();
}

/**
 * Remove any properties that don't have the same type and read/write
 * permissions in derivative item descriptors.
 */

void findBadProperties(RJRepositoryToJava pRepositoryToJava)
  throws RepositoryToJavaException
{
  // This checks every item descriptor in every repository against all of its subtypes.
  RJRepository[] repositories = pRepositoryToJava.getRepositories();

  for (int i = 0; i < repositories.length; ++i)
  {
    RJRepository repository = repositories[i];
    RJItemDescriptor[] rjids = repository.getItemDescriptors();

    for (int j = 0; j < rjids.length; ++j)
    {
      RJItemDescriptor rjid = rjids[j];
      List subtypes = rjid.getSubItemDescriptors();

      for (int k = 0; k < subtypes.size(); ++k)
      {
        findBadProperties(rjid, (RJItemDescriptor)subtypes.get(k));
      }
    }
  }
}

/**
 * Helper method for findBadProperties.
 */

void findBadProperties(RJItemDescriptor pBase, RJItemDescriptor pCurrent)
{
  // Each base descriptor is compared against every descendant at any depth, not just its direct
  // children. This guard stops the walk when it comes back to the base itself.
  if (pCurrent == pBase) return;

  RJProperty[] rjps = pCurrent.getProperties();

  for (int i = 0; i < rjps.length; ++i)
  {
    RJProperty rjp = rjps[i];
    // Properties are matched by repository name. Only the base's copy is removed. The subtype
    // keeps its own, so the property stays only where its type and access don't conflict.
    RJProperty basep =
    (RJProperty)pBase.getPropertyByName().get(rjp.getRepositoryName());

    if (basep != null)
    {
      // Type is checked before permissions, so a property that differs in both is logged only as a
      // type mismatch.
      if (!basep.getPropertyType().equals(rjp.getPropertyType()))
      {
        Utils.logWarning(new RepositoryToJavaException(
          Constants.BAD_SUBTYPE_PROPERTY, pCurrent.getItemDescriptorName(),
          pBase.getItemDescriptorName(), rjp.getRepositoryName(),
          basep.getPropertyType(), rjp.getPropertyType()));
        pBase.removeProperty(basep);
      }
      else if (basep.isReadable() != rjp.isReadable() ||
        basep.isWritable() != rjp.isWritable())
      {
        Utils.logWarning(new RepositoryToJavaException(
          Constants.BAD_SUBTYPE_PROPERTY_PERMISSIONS,
          pCurrent.getItemDescriptorName(), pBase.getItemDescriptorName(),
          rjp.getRepositoryName(), basep.isReadable() + "",
          basep.isWritable() + "", rjp.isReadable() + "",
          rjp.isWritable() + ""));
        pBase.removeProperty(basep);
      }
    }
  }

  List subtypes = pCurrent.getSubItemDescriptors();

  for (int i = 0; i < subtypes.size(); ++i)
  {
    findBadProperties(pBase, (RJItemDescriptor)subtypes.get(i));
  }
}

/**
 * Finds query args with argtype identical to the type of an enumerated property
 */

void findEnumerationQueryArgs(RJRepositoryToJava pRepositoryToJava)
  throws RepositoryToJavaException
{
  // There are two passes because every enumerated type across all repositories must be collected
  // before any argument is checked. This relies on processProperty having already set enumeration
  // full class names.
  Set enumerationTypeNames = new HashSet();
  RJRepository[] repositories = pRepositoryToJava.getRepositories();

  //find all types being used for enumerated properties

  for (int i = 0; i < repositories.length; ++i)
  {
    RJRepository repository = repositories[i];
    RJItemDescriptor[] rjids = repository.getItemDescriptors();

    for (int j = 0; j < rjids.length; ++j)
    {
      RJItemDescriptor rjid = rjids[j];
      RJProperty[] properties = rjid.getProperties();

      for (int k = 0; properties != null && k < properties.length; ++k)
      {
        RJProperty property = properties[k];
        if (property.isEnumeration()) enumerationTypeNames
          .add(property.getEnumerationFullClassName());
      }
    }
  }

  //check all arg types on all queries to see if they match a type used for
  //an enumerated property

  for (int i = 0; i < repositories.length; ++i)
  {
    RJRepository repository = repositories[i];
    RJItemDescriptor[] rjids = repository.getItemDescriptors();

    for (int j = 0; j < rjids.length; ++j)
    {
      RJItemDescriptor rjid = rjids[j];
      RJQuery[] queries = rjid.getQueries();

      for (int k = 0; queries != null && k < queries.length; ++k)
      {
        RJQuery query = queries[k];
        RJQueryArg[] queryArgs = query.getQueryArgs();

        for (int l = 0; queryArgs != null && l < queryArgs.length; ++l)
        {
          RJQueryArg queryArg = queryArgs[l];
          String argClass = queryArg.getArgClass();

          // Only arguments with an explicit class can match, and only by exact full class name.
          if (argClass != null && enumerationTypeNames.contains(argClass))
          {
            queryArg.setEnumeration(true);
          }
        }
      }
    }
  }
}

/**
 * Sets localized descriptions on queries and methods
 */

void localizeResources(RJRepositoryToJava pRepositoryToJava)
  throws RepositoryToJavaException
{
  // Each description is replaced by its resolved form, using the repository for resource lookup.
  // Null arrays at any level are skipped.
  RJRepository[] repositories = pRepositoryToJava.getRepositories();
  for (int i = 0; repositories != null && i < repositories.length; ++i)
  {
    RJRepository repository = repositories[i];
    RJItemDescriptor[] rjids = repository.getItemDescriptors();
    for (int j = 0; rjids != null && j < rjids.length; ++j)
    {
      RJItemDescriptor rjid = rjids[j];
      RJQuery[] queries = rjid.getQueries();
      for (int k = 0; queries != null && k < queries.length; ++k)
      {
        RJQuery query = queries[k];
        query.setDescription(Utils.resolveDescriptionResource(
          query.getDescription(), query.getDescriptionResource(),
          query.getResourceBundle(), repository));

        RJQueryArg[] queryArgs = query.getQueryArgs();
        for (int l = 0; queryArgs != null && l < queryArgs.length; ++l)
        {
          RJQueryArg queryArg = queryArgs[l];
          queryArg.setDescription(Utils.resolveDescriptionResource(
            queryArg.getDescription(), queryArg.getDescriptionResource(),
            queryArg.getResourceBundle(), repository));
        }
      }

      RJObjectMethod[] methods = rjid.getObjectMethods();
      for (int k = 0; methods != null && k < methods.length; ++k)
      {
        RJObjectMethod method = methods[k];
        method.setDescription(Utils.resolveDescriptionResource(
          method.getDescription(), method.getDescriptionResource(),
          method.getResourceBundle(), repository));

        RJInput[] inputs = method.getInputs();
        for (int l = 0; inputs != null && l < inputs.length; ++l)
        {
          RJInput input = inputs[l];
          input.setDescription(Utils.resolveDescriptionResource(
            input.getDescription(), input.getDescriptionResource(),
            input.getResourceBundle(), repository));
        }

        RJImplicitInput[] inputs1 = method.getImplicitInputs();
        for (int l = 0; inputs1 != null && l < inputs1.length; ++l)
        {
          RJImplicitInput input = inputs1[l];
          input.setDescription(Utils.resolveDescriptionResource(
            input.getDescription(), input.getDescriptionResource(),
            input.getResourceBundle(), repository));
        }

        // A method may have no output, so its description is resolved only when one is present.
        RJOutput output = method.getOutput();
        if (output != null) output.setDescription(
          Utils.resolveDescriptionResource(output.getDescription(),
            output.getDescriptionResource(), output.getResourceBundle(),
            repository));

        RJException[] exceptions = method.getExceptions();
        for (int l = 0; exceptions != null && l < exceptions.length; ++l)
        {
          RJException exception = exceptions[l];
          exception.setDescription(Utils.resolveDescriptionResource(
            exception.getDescription(), exception.getDescriptionResource(),
            exception.getResourceBundle(), repository));
        }
      }

      RJHomeMethod[] methods1 = rjid.getHomeMethods();
      for (int k = 0; methods1 != null && k < methods1.length; ++k)
      {
        RJHomeMethod method = methods1[k];
        method.setDescription(Utils.resolveDescriptionResource(
          method.getDescription(), method.getDescriptionResource(),
          method.getResourceBundle(), repository));

        RJInput[] inputs = method.getInputs();
        for (int l = 0; inputs != null && l < inputs.length; ++l)
        {
          RJInput input = inputs[l];
          input.setDescription(Utils.resolveDescriptionResource(
            input.getDescription(), input.getDescriptionResource(),
            input.getResourceBundle(), repository));
        }

        RJImplicitInput[] inputs1 = method.getImplicitInputs();
        for (int l = 0; inputs1 != null && l < inputs1.length; ++l)
        {
          RJImplicitInput input = inputs1[l];
          input.setDescription(Utils.resolveDescriptionResource(
            input.getDescription(), input.getDescriptionResource(),
            input.getResourceBundle(), repository));
        }

        RJOutput output = method.getOutput();
        if (output != null) output.setDescription(
          Utils.resolveDescriptionResource(output.getDescription(),
            output.getDescriptionResource(), output.getResourceBundle(),
            repository));

        RJException[] exceptions = method.getExceptions();
        for (int l = 0; exceptions != null && l < exceptions.length; ++l)
        {
          RJException exception = exceptions[l];
          exception.setDescription(Utils.resolveDescriptionResource(
            exception.getDescription(), exception.getDescriptionResource(),
            exception.getResourceBundle(), repository));
        }
      }
    }
  }
}

}
