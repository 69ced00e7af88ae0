package atg.repository.tojava;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

public class RepositoryToJava
{
  //-------------------------------------
  /**
   * Writes the home bean implementation class for pItemDescriptor
   * into pOutdir: a create method, findByPrimaryKey, a stub finder
   * or counter for each query, and remove
   **/
  void outputHomeBeanImplClass (RJItemDescriptor pItemDescriptor,
                                File pOutdir)
    throws IOException
  {
    RJItemDescriptor rjid = pItemDescriptor;

    String className = rjid.getHomeBeanImplClassName ();
    String fullClassName = rjid.getHomeBeanImplFullClassName ();
    // The output path comes from the full class name under pOutdir. FileOutputStream truncates any
    // existing file there.
    File classFile = Utils.classNameToFile (pOutdir, fullClassName);

    FileOutputStream fout = null;
    PrintStream pout = null;
    try {
      fout = new FileOutputStream (classFile);
      pout = new PrintStream (fout);

      pout.println ("package" + " "+pItemDescriptor.getRepository().getPackageName()+";");
      pout.println ();

      pout.println ("public class" + " "+className);
      pout.println ("  extends"+" "+rjid.getHomeImplFullClassName ());
      pout.println ("{");
      pout.println ("  "+rjid.getHomeBeanImplClassName ()+" "+"()"+" "+
                    "throws" + " "+"javax.ejb.EJBException");
      pout.println ("  {");
      pout.println ("  }");
      pout.println ();
      pout.println ("  "+"public"+" "+rjid.getCreateReturnType () + " " +
                    "create ()"+" "+
                    "throws" + " "+"javax.ejb.CreateException"+", "+
                    "javax.ejb.EJBException");
      pout.println ("  {");
      pout.println ("    "+ "atg.repository.Repository repository = null;");
      pout.println ("    "+ "atg.repository.RepositoryItemDescriptor itemDesc = null;");
      pout.println ("    ");
      pout.println
        ("    "+ 
         "try {");
      pout.println
        ("      repository"+" "+"=" + " "+
         "atg.repository.tojava.runtime.RJSupport.findRepository"+" (\""+
         pItemDescriptor.getRepository().getName() + "\");");
      // The generated create() unwraps a GenericSecuredRepository before looking up the item
      // descriptor. The lookup then runs against the underlying repository.
      pout.println
        ("      "+
         "if" + " "+ "(repository"+" "+ "instanceof" + " "+
         "atg.adapter.secure.GenericSecuredRepository)");
      pout.println ("        "+
                    "repository"+" "+"=");
      pout.println
        ("               "+
         "((atg.adapter.secure.GenericSecuredRepository) repository).getRepository();");
      pout.println
        ("      "+
         "itemDesc"+" "+"="+" "+
         "atg.repository.tojava.runtime.RJSupport"+
         ".findItemDescriptor"+" "+ "(\""+
         pItemDescriptor.getRepository().getName() + "\", "+
         "repository, "+"" +
         Utils.encodeToJavaString (pItemDescriptor.getItemDescriptorName ())+
         ");");
      pout.println ("    }");
      // DataModelException is wrapped so the generated create() needs to declare only
      // CreateException and EJBException.
      pout.println ("    "+ "catch"+" "+"(" +
                    "atg.datamodel.DataModelException"+" "+"e"+") {");
      pout.println ("      throw"+" "+"new"+" "+"javax.ejb.EJBException(e);");
      pout.println ("    }");
      pout.println ("    ");
      pout.println ("    "+rjid.getObjectFullInterfaceName()+" "+
                    "beanObject"+" "+"="+" "+
                    "new"+" "+rjid.getObjectBeanImplClassName ()+" "+"()"+";");
      pout.println ("    "+"return"+" "+"beanObject"+";");
      pout.println ("  }");
      pout.println ();

      pout.println ("  "+ "public"+" "+rjid.getFindReturnType() + " " +
                    "findByPrimaryKey"+" "+"("+"java.lang.String"+" "+
                    "primaryKey)"+" "+"throws" + " " +
                    "javax.ejb.FinderException"+", "+ "javax.ejb.EJBException");
      pout.println ("  {");
      // The generated findByPrimaryKey has no lookup and throws ObjectNotFoundException for every
      // key.
      pout.println ("    "+ "throw"+" "+"new"+" "+"javax.ejb"+".ObjectNotFoundException"+" "+"()"+";");
      pout.println ("  }");

      RJQuery[] queries = rjid.getQueries ();
      // A null queries array yields no finder or counter methods.
      for (int i = 0; queries != null && i < queries.length; i++) {
        RJQuery query = queries [i];
        // Count queries get a "count" prefix and all others get "find", each followed by the query
        // name passed through Utils.capitalize.
        String queryMethodName =
          ( query.getFindCount () == true) ?
          "count"+Utils.capitalize (query.getName ()) :
          "find"+Utils.capitalize (query.getName ());
        // getFindCount takes precedence over getExpectOne. A query flagged as both still returns
        // int.
        String returnValue =
          query.getFindCount () ? "int" :
          query.getExpectOne () ? rjid.getFindReturnType () :
          "java.util.Collection";
        RJQueryArg [] args = query.getQueryArgs ();

        pout.print ("  "+ "public"+" "+returnValue + " " + queryMethodName + " (");
        // Parameters follow the query argument order, separated by commas. Null args give a method
        // with no parameters.
        for (int j = 0; (args != null) && (j < args.length); j++) {
          if (j > 0) pout.print (", ");
          RJQueryArg arg = args [j];
          pout.print (arg.getArgType () + " " + arg.getName ());
        }
        pout.println (")"+" "+"throws javax.ejb.FinderException, javax.ejb.EJBException");

        pout.println ("  {");

      // Each stub body matches its return type: 0 for counts, ObjectNotFoundException for
      // single-result finders, and an empty collection otherwise.
      if (query.getFindCount () == true) {
        pout.println ("    return "+"0"+";");
      }
      else if (query.getExpectOne() == true) {
        pout.println ("    "+ "throw"+" "+"new"+" "+"javax.ejb"+".ObjectNotFoundException"+" "+"()"+";");
      }
      else {
        pout.println ("    return "+"atg.repository.tojava.runtime.RJSupport.getEmptyCollection ();");
      }
        pout.println ("  }");
      }

      pout.println ();
      pout.println
        ("  "+
         "public"+" "+
         "void"+" "+
         "remove"+
         " (Object primaryKey)"+" "+"throws"+" "+
         "javax.ejb"+".RemoveException"+", "+ "javax.ejb.EJBException");
      pout.println ("  "+
                    "{");
      pout.println ("  }");


      pout.println ("}");
    }
    finally {
      // Closing the PrintStream also closes fout. pout is null only when the file could not be
      // opened, and then there is nothing to close.
      if (pout != null) pout.close ();
    }
  }

  //-------------------------------------
  /**
   * Writes the bean info class for the object interface or, if
   * pInterface is false, for the object implementation
   **/
  void outputObjectBeanInfoClass (RJItemDescriptor pItemDescriptor,
                                  File pOutdir,
                                  boolean pInterface)
    throws IOException
  {
    RJItemDescriptor rjid = pItemDescriptor;

    String className = pInterface ?
      rjid.getObjectInterfaceBeanInfoClassName () :
      rjid.getObjectImplBeanInfoClassName();
    String fullClassName = pInterface ?
      rjid.getObjectInterfaceBeanInfoFullClassName () :
      rjid.getObjectImplBeanInfoFullClassName ();
    String fullBeanClassName =
      (rjid.getObjectInterfaceName () != null) ?
      rjid.getObjectFullInterfaceName () :
      rjid.getObjectFullInterfaceName ();
    File classFile = Utils.classNameToFile (pOutdir, fullClassName);

    FileOutputStream fout = null;
    PrintStream pout = null;
    try {
      fout = new FileOutputStream (classFile);
      pout = new PrintStream (fout);

      pout.println ("package"+" "+pItemDescriptor.getRepository().getPackageName()+";");
      pout.println ();
      pout.println ("public class" + " "+className + " " +
                    "extends " + "atg.repository.tojava.runtime.BeanInfoImpl");
      pout.println ("{");
      pout.println ("  public "+className+" ()"+" "+
                    "throws" + " " +"java.beans.IntrospectionException");
      pout.println ("  {");
      pout.println ("    super (");
      pout.println ("      new atg.repository.tojava.runtime.BeanDescriptorImpl (");
      pout.println ("        "+fullBeanClassName+".class,");
      pout.println ("        "+
                    Utils.toJavaExpression (rjid.getResourceBundleName ())+",");
      pout.println ("        "+
                    Utils.toJavaExpression (rjid.getDisplayName())+",");
      pout.println ("        "+
                    Utils.toJavaExpression (rjid.getDisplayNameResource())+",");
      pout.println ("        "+
                    Utils.toJavaExpression (rjid.getShortDescription())+",");
      pout.println ("        "+
                    Utils.toJavaExpression (rjid.getShortDescriptionResource())+",");
      pout.println ("        "+rjid.isExpert()+",");
      pout.println ("        "+rjid.isHidden()+",");
      pout.println ("        "+rjid.isPreferred()+",");
      pout.println ("        new Object [] {");
      // The Object[] is a flat list of alternating keys and values. A Java array initializer
      // accepts the trailing comma after the last pair.
      if (rjid.getSortString () != null) {
        pout.println ("          \"atg.datamodel.SortString\",");
        pout.println ("          "+
                      Utils.toJavaExpression (rjid.getSortString ()) + ",");
      }
      if (rjid.getDisplaySortString () != null) {
        pout.println ("          \"atg.datamodel.DisplaySortString\",");
        pout.println ("          "+
                      Utils.toJavaExpression (rjid.getDisplaySortString ()) + ",");
      }
      for (Iterator iter = rjid.getAttributes().entrySet ().iterator ();
           iter.hasNext ();) {
        Map.Entry entry = (Map.Entry) iter.next ();
        // Non-String keys, and values that are null or have no Java expression, are skipped as a
        // whole pair. Dropping only one half would shift every later key onto the wrong value.
        if (entry.getKey () instanceof String == false) continue;
        if (entry.getValue () == null ||
            Utils.hasJavaExpression (entry.getValue ()) == false) continue;
        pout.println ("          " + Utils.toJavaExpression (entry.getKey())+",");
        pout.println ("          " + Utils.toJavaExpression (entry.getValue())+",");
      }
      pout.println ("        }");
      pout.println ("      ),");
      pout.println ("      new atg.repository.tojava.runtime.PropertyDescriptorImpl [] {");

      RJProperty [] rjps = pItemDescriptor.getProperties();
      // One PropertyDescriptorImpl is written per property, in getProperties order.
      for (int i = 0; i < rjps.length; i++) {
        RJProperty rjp = rjps [i];

        pout.println ("        new atg.repository.tojava.runtime.PropertyDescriptorImpl (");
        pout.println ("          "+Utils.toJavaExpression
                      (rjp.getJavaName())+",");

        pout.println ("          "+rjid.getObjectFullInterfaceName()+".class,");
        pout.println ("          "+
                      Utils.toJavaExpression 
                      (rjid.getResourceBundleName ())+",");
        pout.println ("          "+
                      Utils.toJavaExpression 
                      (rjp.getDisplayName())+",");
        pout.println ("          "+
                      Utils.toJavaExpression 
                      (rjp.getDisplayNameResource())+",");
        pout.println ("          "+
                      Utils.toJavaExpression 
                      (rjp.getShortDescription())+",");
        pout.println ("          "+
                      Utils.toJavaExpression 
                      (rjp.getShortDescriptionResource())+",");
        pout.println ("          "+rjp.isExpert()+",");
        pout.println ("          "+rjp.isHidden()+",");
        pout.println ("          "+rjp.isPreferred()+",");
        pout.println ("          "+
                      Utils.toJavaExpression (rjp.getPropertyEditorClass())+",");
        pout.println ("          "+false+",");
        pout.println ("          "+false+",");
        pout.println ("          new Object [] {");

        // Each of these twelve flags is always written as a Boolean constant, so every property
        // descriptor carries all of them.
        pout.println
          ("            \"atg.datamodel.IsCascadeDelete\"," );
        pout.println
          ("            Boolean."+ (rjp.isCascadeDelete() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsCascadeInsert\"," );
        pout.println
          ("            Boolean."+ (rjp.isCascadeInsert() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsCascadeUpdate\"," );
        pout.println
          ("            Boolean."+ (rjp.isCascadeUpdate() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsCacheable\"," );
        pout.println
          ("            Boolean."+ (rjp.isCacheable() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsCollectionOrMap\"," );
        pout.println
          ("            Boolean."+ (rjp.isCollectionOrMap() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsDerived\"," );
        pout.println
          ("            Boolean."+ (rjp.isDerived() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsIdProperty\"," );
        pout.println
          ("            Boolean."+ (rjp.isIdProperty() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsMultiValued\"," );
        pout.println
          ("            Boolean."+ (rjp.isMultiValued() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsQueryable\"," );
        pout.println
          ("            Boolean."+ (rjp.isQueryable() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsRequired\"," );
        pout.println
          ("            Boolean."+ (rjp.isRequired() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsReadable\"," );
        pout.println
          ("            Boolean."+ (rjp.isReadable() ? "TRUE" : "FALSE") + ",");

        pout.println
          ("            \"atg.datamodel.IsWritable\"," );
        pout.println
          ("            Boolean."+ (rjp.isWritable() ? "TRUE" : "FALSE") + ",");


        // DefaultValue and TypeName are written only when non-null and expressible in Java,
        // keeping the key/value pairing intact.
        if (rjp.getDefaultValue() != null && Utils.hasJavaExpression (rjp.getDefaultValue())) {
          pout.println ("            \"atg.datamodel.DefaultValue\"," );
          pout.println ("            " + Utils.toJavaExpression (rjp.getDefaultValue())+",");
        }

        if (rjp.getTypeName() != null && Utils.hasJavaExpression (rjp.getTypeName())) {
          pout.println ("            \"atg.datamodel.TypeName\"," );
          pout.println ("            " + Utils.toJavaExpression (rjp.getTypeName())+",");
        }

        // ComponentType is added only when the property type refers to another item descriptor.
        // Its value is that descriptor's interface class literal.
        if (rjp.getPropertyType().getItemDescriptor() != null) {
          pout.println ("            \"atg.datamodel.ComponentType\"," );
          pout.println ("            " + rjp.getPropertyType().getItemDescriptor().getObjectFullInterfaceName()+".class,");
        }
        // Property attributes follow the same pair-skipping rule as the item descriptor attributes
        // above.
        for (Iterator iter1 = rjp.getAttributes().entrySet().iterator ();
             iter1.hasNext ();) {
          Map.Entry entry = (Map.Entry) iter1.next ();
          if (entry.getKey () instanceof String == false) continue;
          if (entry.getValue () == null ||
              Utils.hasJavaExpression (entry.getValue ()) == false) continue;
          pout.println ("             " + Utils.toJavaExpression (entry.getKey())+",");
          pout.println ("             " + Utils.toJavaExpression (entry.getValue())+",");
        }
        pout.println ("          }");
        pout.println ("        ),");
      }

      pout.println ("      }");
      pout.println ("    );");
      pout.println ("  }");
      pout.println ("}");
    }
    finally {
      if (pout != null) pout.close ();
    }
  }

  //-------------------------------------
  void outputEnumerationClasses (RJItemDescriptor pItemDescriptor, File pOutdir)
    throws IOException
  {
    RJProperty [] rjps = pItemDescriptor.getProperties();
    // A null properties array writes nothing. Only enumerated properties get a class and a
    // property editor.
    for (int i = 0; rjps != null && i < rjps.length; i++) {
      RJProperty rjp = rjps [i];
      if (rjp.isEnumeration() == false) continue;

      outputEnumerationClass (rjp, pOutdir);
      outputEnumerationPropertyEditorClass (rjp, pOutdir);
    }
  }

  //-------------------------------------
  /**
   * Writes the serializable enumeration class for an enumerated
   * property, with one static instance and getter per tag
   **/
  void outputEnumerationClass (RJProperty pProperty, File pOutdir)
    throws IOException
  {
    RJProperty rjp = pProperty;
    RJItemDescriptor rjid = rjp.getItemDescriptor ();
    String [] tags = rjp.getEnumerationTags ();
    String [] javaNames = rjp.getEnumerationJavaNames ();
    String [] propValueExprs = rjp.getEnumerationPropertyValueExpressions ();
    String className = rjp.getEnumerationClassName ();
    String fullClassName = rjp.getEnumerationFullClassName ();
    File classFile = Utils.classNameToFile (pOutdir, fullClassName);

    FileOutputStream fout = null;
    PrintStream pout = null;
    try {
      fout = new FileOutputStream (classFile);
      pout = new PrintStream (fout);

      pout.println ("package"+" "+rjp.getItemDescriptor().getRepository().getPackageName()+";");
      pout.println ();
      pout.println ("/**");
      // The interface name and the property java name fill the first two arguments of the header
      // pattern.
      pout.println (" * <p>"+MessageFormat.format (Constants.ENUMERATION_HEADER_JAVADOC, new String [] {rjid.getObjectInterfaceName(), rjp.getJavaName()}));
      pout.println (" * <p><table border>");
      pout.println (" * <tr><th>"+Constants.ENUMERATION_TAG+"</th><th>"+Constants.ENUMERATION_GETTER+"</th></tr>");
      // tags, javaNames and propValueExprs are read by the same index, so the other two arrays
      // need at least tags.length entries.
      for (int i = 0; i < tags.length; i++) {
        // The tag is converted for HTML because it lands in javadoc. The link names the getter
        // generated below from the same capitalized java name.
        pout.println (" * <tr><td>" + Utils.toHtmlString(tags [i])+"</td><td>{@link #get"+Utils.capitalize (javaNames [i])+"()}</td></tr>");
      }
      pout.println (" * </table>");
      pout.println (" **/");

      pout.println ("public "+"class"+" "+className + " " +
                    "implements java.io.Serializable");
      pout.println ("{");
      // sTags lists the tags in declaration order.
      pout.println ("  static String"+" "+"[] "+"sTags = {");
      for (int i = 0; i < tags.length; i++) {
        String tag = tags [i];

        pout.println ("    "+Utils.toJavaExpression (tag)+",");
      }
      pout.println ("  };");

      pout.println
        ("  static java.util.Map"+" "+"sInstanceByTag;");
      pout.println
        ("  static java.util.Map"+" "+"sInstanceByValue;");

      pout.println ();
      pout.println ("  String mTag;");
      // Only the tag is serialized, because mValue is transient. readResolve passes that tag with
      // sInstanceByTag to RJSupport.resolveEnumerationValue when the object is read back.
      pout.println ("  transient Object mValue;");
      pout.println ("  public "+className+" "+"(String pTag, Object pValue)");
      pout.println ("  {");
      pout.println ("    mTag = pTag;");
      pout.println ("    mValue = pValue;");
      pout.println ("  }");

      pout.println ();
      pout.println ("  public " + className + " ()"+" "+"{}");

      for (int i = 0; i < tags.length; i++) {
        String tag = tags [i];
        String javaName = javaNames [i];
        String capJavaName = Utils.capitalize (javaName);

        // The per-tag static fields stay null until initialize() runs, so getters called before
        // then return null.
        pout.println ("  static "+className+" "+"s"+capJavaName+";");

        pout.println ("  /**");
        pout.println ("   * <p>" + MessageFormat.format (Constants.ENUMERATION_GETTER_JAVADOC, "" + tag));
        pout.println ("   **/");

        pout.println
          ("  "+"public"+" "+
           "static"+" "+className+" "+
           "get" + capJavaName + " ()");
        pout.println ("  {");
        pout.println ("    return s"+capJavaName+";");
        pout.println ("  }");
        pout.println ();
      }

      pout.println ("  /**");
      pout.println ("   * <p>" + Constants.ENUMERATION_TOSTRING_JAVADOC);
      pout.println ("   **/");
      pout.println ("  public String toString ()");
      pout.println ("  {");
      pout.println ("    "+"return"+" "+"mTag;");
      pout.println ("  }");

      pout.println ();

      // Builds both maps in locals and assigns the static fields only at the end, so
      // sInstanceByTag and sInstanceByValue are never seen half filled. If a value expression
      // throws, the old maps stay in place.
      pout.println
        ("  "+"static"+" "+"void"+" "+
         "initialize ()"+" "+"throws"+" "+
         "atg.datamodel.DataModelException");
      pout.println ("  {");
      pout.println
        ("    "+
         "java.util.Map"+" "+
         "m"+ " "+
         "="+" "+
         "new"+" "+
         "java.util.HashMap "+"();");
      pout.println
        ("    "+
         "java.util.Map"+" "+
         "m2"+ " "+
         "="+" "+
         "new"+" "+
         "java.util.HashMap "+"();");

      for (int i = 0; i < tags.length; i++) {
        String tag = tags [i];
        String javaName = javaNames [i];
        String capJavaName = Utils.capitalize (javaName);
        String propValueExpr = propValueExprs[i];

        // propValueExpr is written out verbatim as Java source and must compile in the generated
        // class. The tag is emitted as a string literal.
        pout.println ("    s"+capJavaName+" = new "+className+" ("+Utils.encodeToJavaString (tag)+", "+propValueExpr+");");
        pout.println ("    m.put (s"+capJavaName+".mTag, s"+capJavaName+");");
        // HashMap.put replaces on a repeated key, so if two tags share a value, the later tag wins
        // in sInstanceByValue. A repeated tag likewise leaves only its last instance in
        // sInstanceByTag.
        pout.println ("    m2.put (s"+capJavaName+".mValue, s"+capJavaName+");");
      }
      pout.println ("    sInstanceByTag = m;");
      pout.println ("    sInstanceByValue = m2;");
      pout.println ("  }");
      pout.println ();
      pout.println
        ("  Object "+"readResolve () throws java.io.ObjectStreamException");
      pout.println ("  {");
      // The class name, property name and interface name are passed so RJSupport has the context
      // of the enumeration being resolved.
      pout.println
        ("    "+
         "return"+" "+
         "atg.repository.tojava.runtime.RJSupport.resolveEnumerationValue (mTag, sInstanceByTag, \""+fullClassName+"\", "+Utils.encodeToJavaString (rjp.getJavaName ())+", \""+rjp.getItemDescriptor().getObjectFullInterfaceName ()+"\");");
      pout.println ("  }");
      pout.println ();
      pout.println ("}");
    }
    finally {
      if (pout != null) pout.close ();
    }
  }
}
