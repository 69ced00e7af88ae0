package atg.repository.tojava;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RepositoryToJava
{


  /**
   * Writes a java.beans.PropertyEditorSupport subclass for an enumerated property into the
   * repository's package. The generated code reads the static fields sTags and sInstanceByTag of
   * the enumeration class, so that class must declare both.
   */
  void outputEnumerationPropertyEditorClass (RJProperty pProperty,
                                             File pOutdir)
    throws IOException
  {
    RJProperty rjp = pProperty;
    RJItemDescriptor rjid = rjp.getItemDescriptor ();

    String className = rjp.getEnumerationPropertyEditorClassName ();
    String fullClassName = rjp.getEnumerationPropertyEditorFullClassName ();
    
    File f = Utils.classNameToFile (pOutdir, fullClassName);
    FileOutputStream fout = null;
    PrintStream pout = null;
    
    try {
      // Opening the file is the only step here that can throw IOException. PrintStream keeps later
      // write errors to itself, and they show only through checkError.
      fout = new FileOutputStream (f);
      pout = new PrintStream (fout);

      pout.println ("package " + rjp.getItemDescriptor ().getRepository ().getPackageName () +
                    ";");
      pout.println ();

      pout.println ("/**");
      pout.println
	(" * <p>" + MessageFormat.format
	 (Constants.ENUMERATION_PROPERTY_EDITOR_JAVADOC,
	  rjp.getEnumerationFullClassName ()));
      pout.println (" **/");
      pout.println ("public class " + className +
		    " extends java.beans.PropertyEditorSupport");
      pout.println ("{");

      pout.println ("  public String [] getTags ()");
      pout.println ("  {");
      pout.println ("    return " + rjp.getEnumerationFullClassName () + ".sTags;");
      pout.println ("  }");
      pout.println ();

      pout.println ("  public void setAsText (String text)");
      pout.println ("  {");
      pout.print   ("    setValue (atg.repository.tojava.runtime.RJSupport.getEnumerationByValue (text, " + 
                                   rjp.getEnumerationFullClassName () + 
                                   ".sInstanceByTag, \"" + 
                                   rjp.getEnumerationFullClassName () + "\", " +
                                   Utils.encodeToJavaString (rjp.getJavaName ()) +
                                   ", \"" + rjid.getObjectFullInterfaceName () + "\"));");
      pout.println ("  }");
      pout.println ();

      pout.println ("}");
    }
    finally {
      // Closing the PrintStream also closes the FileOutputStream under it.
      if (pout != null) {
        pout.close ();
      }
    }
  }

    

  /**
   *
   * Produces a source file with a name equal to the home factory
   * name for the repository.
   *
   **/
  void outputHomeFactoryClass (RJRepository pRepository, File pOutdir)
    throws IOException
  {
    String className = pRepository.getHomeFactoryName ();
    String fullClassName = pRepository.getPackageName () + "." + className;
    File f = Utils.classNameToFile (pOutdir, fullClassName);
    FileOutputStream fout = null;
    PrintStream pout = null;
      
    try {
      fout = new FileOutputStream (f);
      pout = new PrintStream (fout);

      pout.println ("package " + pRepository.getPackageName () +
		    ";");
      pout.println ();
      pout.println ("/**");
      pout.println
	(" * <p>" + MessageFormat.format
	 (Constants.HOME_FACTORY_JAVADOC,
	  "" + fullClassName,
	  Utils.toHtmlString (pRepository.getRepositoryHomesName ()),
	  Utils.toHtmlString (pRepository.getBeanHomesName ()),
	  "" + className));
      pout.println (" **/");
        
      pout.println ("public class " + className +
		    " extends " +
		    "atg.datamodel.Homes");

      // The implements clause goes on its own line after the class header. It is left out when the
      // list is null or empty.
      String [] intfs = pRepository.getHomeFactoryImplementsInterfaces ();
      if (intfs != null && intfs.length > 0) {
	pout.print ("implements ");
	for (int i = 0; 
	     intfs != null && i < intfs.length; 
	     i++) {
	  if (i > 0) {
	    pout.print (", ");
	  }
	  pout.print (intfs [i]);
	}
	pout.println ();
      }
      pout.println ("{");
      // The generated initialize() creates its own instances with new, so this no-argument
      // constructor is required.
      pout.println ("  public " + className + " () {}");
      // There are two instances of the factory, one holding repository home implementations and
      // one holding bean home implementations. Each has its own fields and its own homes name.
      pout.println ("  static " + fullClassName + " reposImpl;");
      pout.println ("  static " + fullClassName + " beanImpl;");
      pout.println ("  /**");
      pout.println ("   * " + Utils.toHtmlString (MessageFormat.format
	(Constants.HOME_FACTORY_INITIALIZE_JAVADOC,
	 pRepository.getRepositoryToJava ().getInitializerClassName ())));
      pout.println ("   **/");
      pout.println ("  public static void initialize () " +
		    "throws atg.datamodel.DataModelException");
      pout.println ("  {");

      // The descriptor array is used without a null check, unlike each descriptor's property array
      // below.
      RJItemDescriptor [] rjids = pRepository.getItemDescriptors ();
      pout.println ();

      pout.println ("    reposImpl = new " + fullClassName + " ();");
      for (int i = 0; i < rjids.length; i++) {
	RJItemDescriptor rjid = rjids [i];
	// Each home field is assigned before registerHome is called, because the call passes that
	// field's value. With homes name "repos" and home interface "UserHome", the home is registered
	// as "repos/UserHome".
	pout.println ("    reposImpl.m" + rjid.getHomeInterfaceName () + 
		      " = new " + rjid.getHomeReposImplClassName () + " ();");
	pout.println ("    reposImpl.registerHome (" + 
		      Utils.encodeToJavaString 
		      (pRepository.getRepositoryHomesName () + "/" + 
		       rjid.getHomeInterfaceName ()) +
		      ", reposImpl." + "m" + 
		      rjid.getHomeInterfaceName () + ");");
      }
      // The instance as a whole is registered only after all of its homes are.
      pout.println ("    reposImpl.register (" + 
		    Utils.encodeToJavaString (pRepository.getRepositoryHomesName ()) + 
		    ");");

      pout.println ("    beanImpl = new " + fullClassName + " ();");
      for (int i = 0; i < rjids.length; i++) {
	RJItemDescriptor rjid = rjids [i];
	pout.println ("    beanImpl.m" + rjid.getHomeInterfaceName () + 
		      " = new " + rjid.getHomeBeanImplClassName () + " ();");
	pout.println ("    beanImpl.registerHome (" + 
		      Utils.encodeToJavaString 
		      (pRepository.getBeanHomesName () + "/" + 
		       rjid.getHomeInterfaceName ()) +
		      ", beanImpl." + "m" + 
		      rjid.getHomeInterfaceName () + ");");
      }
      pout.println ("    beanImpl.register (" + 
		    Utils.encodeToJavaString (pRepository.getBeanHomesName ()) + 
		    ");");
        
      // Call static initializers for all enumerations.
      for (int i = 0; i < rjids.length; i++) {
	RJItemDescriptor rjid = rjids [i];
	RJProperty [] rjps = rjid.getProperties ();
	for (int j = 0; 
	     (rjps != null && j < rjps.length); 
	     j++) {
	  RJProperty rjp = rjps [j];
	  // One initialize() call is emitted per enumerated property, with no merging, and only after
	  // both sets of homes are registered.
	  if (rjp.isEnumeration ()) {
	    pout.println ("    " + 
			  rjp.getEnumerationFullClassName () + 
			  ".initialize ();");
	  }
	}
      }
        
      pout.println ("  }");

      for (int i = 0; i < rjids.length; i++) {
	RJItemDescriptor rjid = rjids [i];
	// The field has the full home interface type while the getter returns getHomeGetReturnType, so
	// the two must be assignment-compatible for the generated class to compile.
	pout.println ("  " + rjid.getHomeFullInterfaceName () + " m" +
		      rjid.getHomeInterfaceName () + ";");
	pout.println ("  /**");
	pout.println ("   * <p>" + MessageFormat.format
	    (Constants.HOME_GETTER_JAVADOC, 
	     rjid.getObjectFullInterfaceName ()));
	pout.println ("   **/");
	pout.println ("  public " + rjid.getHomeGetReturnType () + 
		      " get" + rjid.getHomeInterfaceName () + " ()");
	pout.println ("  {");
	pout.println ("    return m" + rjid.getHomeInterfaceName () + ";");
	pout.println ("  }");
	pout.println ();
      }

      pout.println ("}");
    }
    finally {
      if (pout != null) {
        pout.close ();
      }
    }
  }

    
  /**
   *
   * Produces a source file that can be called to initialize all 
   * repositories.
   *
   **/
  void outputInitializerClass (RJRepositoryToJava pRepositoryToJava, File pOutdir)
    throws IOException
  {
    String fullClassName = pRepositoryToJava.getInitializerClassName ();
    // When no initializer class name is set, no file is written.
    if (fullClassName != null) {

      String className = Utils.fullClassNameToSimpleName (fullClassName);

      File f = Utils.classNameToFile (pOutdir, fullClassName);
      FileOutputStream fout = null;
      PrintStream pout = null;

      try {
        fout = new FileOutputStream (f);
        pout = new PrintStream (fout);

      
        pout.println ("package " + Utils.fullClassNameToPackage (fullClassName) +
                      ";");
        pout.println ();
        pout.println ("public class " + className);
        pout.println ("{");
        pout.println ("  public static void initialize () " +
                      "throws atg.datamodel.DataModelException");
        pout.println ("  {");
        RJRepository [] rjrs = pRepositoryToJava.getRepositories ();
      
        // Repository factories are initialized in array order. The array is used without a null
        // check.
        for (int i = 0; i < rjrs.length; i++) {
          RJRepository rjr = rjrs [i];
          pout.println ("    " + 
                        rjr.getPackageName () + "." + 
                        rjr.getHomeFactoryName () + 
                        ".initialize ();");
        }
        
        pout.println ("  }");
        pout.println ("}");
      }
      finally {
        if (pout != null) {
          pout.close ();
        }
      }

    }
  }


  void outputItemDescriptorDetails (RJItemDescriptor pItemDescriptor, PrintStream pOut)
  {
    // Every line written starts with " * ", so the caller must already have opened a Javadoc
    // comment.
    RJItemDescriptor rjid = pItemDescriptor;

    String className = Utils.fullClassNameToSimpleName 
      (rjid.getObjectFullInterfaceName ());

    pOut.print (" * <h3>" + Constants.CLASS + " " + className);
    // The display name is shown only when it differs from the simple class name.
    if (rjid.getDisplayName () != null && !rjid.getDisplayName ().equals (className)) {
      pOut.print (" (\"" + rjid.getDisplayName () + "\")");
    }
    pOut.println ("</h3>");

    String desc = rjid.getShortDescription ();
    // The description is left out when it is empty or merely repeats the class name or the display
    // name.
    if (desc != null && !desc.equals ("") &&
        !desc.equals (className) && !desc.equals (rjid.getDisplayName ())) {
      pOut.println (" * <p>" + Utils.toHtmlString (desc) + "<p>");
    }

    pOut.println (" * <ul>");
    pOut.println (" * <li>" +
                  Constants.HOME +
                  ": {@link " + rjid.getHomeFullInterfaceName () + "}");
    pOut.print (" * <li>" + Constants.FLAGS + ": <font size=\"-1\">");
    List flagsL = new ArrayList ();

    if (rjid.isExpert ()) { flagsL.add (Constants.FLAG_EXPERT); }
    if (rjid.isHidden ()) { flagsL.add (Constants.FLAG_HIDDEN); }
    if (rjid.isPreferred ()) { flagsL.add (Constants.FLAG_PREFERRED); }

    // When no flag is set, the Flags item stays empty.
    for (int j = 0; j < flagsL.size (); j++) {
      if (j > 0) {
        pOut.print (", ");
      }
      pOut.print (flagsL.get (j));
    }
    pOut.println ("</font>");

    if (rjid.getSortString () != null) {
      pOut.print (" * <li>" + Constants.SORT_STRING + ": " +
			Utils.toHtmlString (rjid.getSortString ()));
      if (rjid.getDisplaySortString () != null && 
	  !rjid.getDisplaySortString ().equals (rjid.getSortString ())) {
	pOut.print (" (\"" + Utils.toHtmlString (rjid.getDisplaySortString ()) + "\")");
      }
      pOut.println ();
    }

    if (rjid.getAttributes () != null) {
      Iterator attrs = rjid.getAttributes ().keySet ().iterator ();
      if (attrs.hasNext ()) {
	List attrNames = new ArrayList ();
	while (attrs.hasNext ()) {
	  attrNames.add (attrs.next ());
	}
	// Sorting makes the output independent of map order. The keys must be mutually Comparable, or
	// Collections.sort throws ClassCastException.
	Collections.sort (attrNames);
	pOut.println (" * <li>" + Constants.ATTRIBUTES + ":");
	pOut.println (" * <ul><table border>");
	pOut.println (" * <tr bgcolor=\"#CCCCFF\">");
	pOut.println (" * <th>" + Constants.ATTRIBUTE_NAME + "</th>");
	pOut.println (" * <th>" + Constants.ATTRIBUTE_VALUE + "</th>");
	pOut.println (" * </tr>");

	for (int j = 0; j < attrNames.size (); j++) {
	  Object key = attrNames.get (j);
	  Object value = rjid.getAttributes ().get (key);
	  pOut.println (" * <tr><td><font size=\"-1\">" +
			Utils.toHtmlString ("" + key) +
			"</font></td><td><font size=\"-1\">" +
			toAttributeValueString (value) +
			"</font></td></tr>");
	}
	pOut.println (" * </table></ul>");
      }
    }

    pOut.println (" * </ul>");
  }

    
  
    
  /**
   * Outputs a table displaying a list of all the properties
   * of the item.  The properties published are named, and
   * anchored for later reference by the detailed description
   * of each property.
   *
   **/
  void outputPropertySummaries (RJItemDescriptor pItemDescriptor, 
				PrintStream pOut, boolean pPrivilegedView)
  {
    // Writes lines that start with " * ", so this must be called inside an open Javadoc comment.
    RJItemDescriptor rjid = pItemDescriptor;
    pOut.println (" * <h3>" + Constants.PROPERTY_SUMMARIES + "</h3>");
    pOut.println (" * <table border>");
    pOut.println (" * <tr bgcolor=\"#CCCCFF\">");
    pOut.println (" * <th>" + 
		  Constants.PROPERTY_NAME + 
		  "</th>");
    pOut.println (" * <th>" + 
		  Constants.PROPERTY_TYPE +
		  "</th>");
    pOut.println (" * <th>" + 
		  Constants.PROPERTY_DESCRIPTION +
		  "</th>");
    pOut.println (" * <th>" + 
		  Constants.FLAGS +
		  "</th>");
    pOut.println (" * </tr>");

    RJProperty [] rjps = rjid.getProperties ();
    // The properties array is used without a null check. Non-public properties are skipped unless
    // the privileged view is requested.
    for (int i = 0; i < rjps.length; i++) {
      RJProperty rjp = rjps [i];
      if (!pPrivilegedView && rjp.getNonPublic ()) {
	continue;
      }
      pOut.println (" * <tr>");
      // Links to an anchor named "propertyDetail." followed by the Java name. The detail section
      // must use that same name for the link to resolve.
      pOut.println (" * <td><a href=\"#propertyDetail." + 
		    rjp.getJavaName () + 
		    "\">" + 
		    rjp.getJavaName () + 
		    "</a></td>");
      pOut.println (" * <td>" + 
		    rjp.getPropertyType ().toJavadocString () +
		    "</td>");
      pOut.print   (" * <td>");
      // Only the first sentence is shown, and it is dropped when it only repeats the property
      // name.
      String desc = Utils.firstSentence (rjp.getShortDescription ());
      if (desc != null && !"".equals (desc) && 
          !rjp.getJavaName ().equals (desc)) {
        pOut.print (Utils.toHtmlString (desc));
      }
      else {
	// A non-breaking space keeps the cell from being empty, so browsers still draw its border.
	pOut.print ("&nbsp;");
      }
      pOut.println ("</td>");
      pOut.print   (" * <td><font size=\"-1\">");
      pOut.print   ("<a href=\"#" + "flagsKey" + "\">");

      // Every short flag listed here also appears in the legend below. A new flag has to be added
      // in both places.
      List flagsL = new ArrayList ();
      if (rjp.isReadable ())            { flagsL.add (Constants.SHORT_FLAG_READABLE); }
      if (rjp.isWritable ())            { flagsL.add (Constants.SHORT_FLAG_WRITABLE); }
      if (rjp.isCascadeDelete ())       { flagsL.add (Constants.SHORT_FLAG_CASCADE_DELETE); }
      if (rjp.isCascadeInsert ())       { flagsL.add (Constants.SHORT_FLAG_CASCADE_INSERT); }
      if (rjp.isCascadeUpdate ())       { flagsL.add (Constants.SHORT_FLAG_CASCADE_UPDATE); }
      if (rjp.isCacheable ())           { flagsL.add (Constants.SHORT_FLAG_CACHEABLE); }
      if (rjp.isCollectionOrMap ())     { flagsL.add (Constants.SHORT_FLAG_COLLECTION_OR_MAP); }
      if (rjp.isDerived ())             { flagsL.add (Constants.SHORT_FLAG_DERIVED); }
      if (rjp.isIdProperty ())          { flagsL.add (Constants.SHORT_FLAG_ID_PROPERTY); }
      if (rjp.isMultiValued ())         { flagsL.add (Constants.SHORT_FLAG_MULTIVALUED); }
      if (rjp.isQueryable ())           { flagsL.add (Constants.SHORT_FLAG_QUERYABLE); }
      if (rjp.isRequired ())            { flagsL.add (Constants.SHORT_FLAG_REQUIRED); }
      if (rjp.isExpert ())              { flagsL.add (Constants.SHORT_FLAG_EXPERT); }
      if (rjp.isHidden ())              { flagsL.add (Constants.SHORT_FLAG_HIDDEN); }
      if (rjp.isPreferred ())           { flagsL.add (Constants.SHORT_FLAG_PREFERRED); }

      for (int j = 0; j < flagsL.size (); j++) {
        if (j > 0) {
          pOut.print (", ");
        }
        pOut.print (flagsL.get (j));
      }
      pOut.println ("</a></font></td>");
      pOut.println (" * </tr>");
    }
    pOut.println (" * </table>");
    // These are parallel lists: entry i of shortFlagsL abbreviates entry i of flagsL, so both must
    // grow together.
    List flagsL = new ArrayList ();
    List shortFlagsL = new ArrayList ();
    flagsL.add (Constants.FLAG_READABLE);             shortFlagsL.add (Constants.SHORT_FLAG_READABLE);
    flagsL.add (Constants.FLAG_WRITABLE);             shortFlagsL.add (Constants.SHORT_FLAG_WRITABLE);
    flagsL.add (Constants.FLAG_CASCADE_DELETE);       shortFlagsL.add (Constants.SHORT_FLAG_CASCADE_DELETE);
    flagsL.add (Constants.FLAG_CASCADE_INSERT);       shortFlagsL.add (Constants.SHORT_FLAG_CASCADE_INSERT);
    flagsL.add (Constants.FLAG_CASCADE_UPDATE);       shortFlagsL.add (Constants.SHORT_FLAG_CASCADE_UPDATE);
    flagsL.add (Constants.FLAG_CACHEABLE);            shortFlagsL.add (Constants.SHORT_FLAG_CACHEABLE);
    flagsL.add (Constants.FLAG_COLLECTION_OR_MAP);    shortFlagsL.add (Constants.SHORT_FLAG_COLLECTION_OR_MAP);
    flagsL.add (Constants.FLAG_DERIVED);              shortFlagsL.add (Constants.SHORT_FLAG_DERIVED);
    flagsL.add (Constants.FLAG_ID_PROPERTY);          shortFlagsL.add (Constants.SHORT_FLAG_ID_PROPERTY);
    flagsL.add (Constants.FLAG_MULTIVALUED);          shortFlagsL.add (Constants.SHORT_FLAG_MULTIVALUED);
    flagsL.add (Constants.FLAG_QUERYABLE);            shortFlagsL.add (Constants.SHORT_FLAG_QUERYABLE);
    flagsL.add (Constants.FLAG_REQUIRED);             shortFlagsL.add (Constants.SHORT_FLAG_REQUIRED);
    flagsL.add (Constants.FLAG_EXPERT);               shortFlagsL.add (Constants.SHORT_FLAG_EXPERT);
    flagsL.add (Constants.FLAG_HIDDEN);               shortFlagsL.add (Constants.SHORT_FLAG_HIDDEN);
    flagsL.add (Constants.FLAG_PREFERRED);            shortFlagsL.add (Constants.SHORT_FLAG_PREFERRED);

    // This anchor is the target of every flags link in the table above. It is written even when
    // every property was skipped.
    pOut.print (" * <p><a name=\"flagsKey\"><font size=\"-2\">" + Constants.FLAGS_KEY);
    for (int i = 0; i < flagsL.size (); i++) {
      if (i > 0) {
        pOut.print (", ");
      }
      pOut.print (shortFlagsL.get (i) + "=" + flagsL.get (i));
    }
    pOut.println ("</a></font>");
  }

}
