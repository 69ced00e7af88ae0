package atg.repository.tojava;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Generates the Java sources for the home side of a repository item descriptor.
 */
public class RepositoryToJava
{
  /**
   * Writes one home interface. The privileged view goes into the ".pv" subpackage and extends the
   * public home interface. The public interface extends EJBLocalHome plus any configured
   * interfaces.
   */
  void outputHomeInterface (RJItemDescriptor pItemDescriptor, File pOutdir, boolean pPrivilegedView) throws IOException
  {
    RJItemDescriptor rjid = pItemDescriptor;
    String className = pPrivilegedView ? rjid.getHomePVInterfaceName () : rjid.getHomeInterfaceName ();
    String fullClassName = pPrivilegedView ? rjid.getHomePVFullInterfaceName () : rjid.getHomeFullInterfaceName ();
    File f = Utils.classNameToFile (pOutdir, fullClassName);

    FileOutputStream fout = null;
    PrintStream pout = null;
    try {
      // An existing file at this path is overwritten.
      fout = new FileOutputStream (f);
      pout = new PrintStream (fout);

      pout.println ("package " + pItemDescriptor.getRepository ().getPackageName () + 
                    (pPrivilegedView ? ".pv" : "") + ";");
      pout.println ();
      pout.println ("/**");
      outputFinderSummariesJavadoc (rjid, pout, pPrivilegedView);
      pout.println (" **/");
      pout.print ("public interface " + className);
      
      // The privileged interface only adds the members left out of the public one, because it
      // inherits everything public.
      if (pPrivilegedView) {
        pout.print (" extends " + pItemDescriptor.getHomeFullInterfaceName ());
      }
      else {
        pout.print (" extends javax.ejb.EJBLocalHome");
        String[] intfs = pItemDescriptor.getHomeImplementsInterfaces ();
        for (int i = 0; intfs != null && i < intfs.length; i++)
          pout.print (", " + intfs[i]);
      }

      pout.println ();
      pout.println ("{");
      // create is always declared in the privileged view. The public view declares it only when
      // create is not non-public.
      if (pPrivilegedView || ! rjid.getCreateIsNonPublic ()) {
        pout.println ();
        pout.println ("  /**");
        pout.println ("   * " + Utils.toHtmlString (MessageFormat.format
                                                   (Constants.NEW_INSTANCE_JAVADOC, 
                                                    new String[] { pItemDescriptor.getObjectFullInterfaceName (),
                                                                   pItemDescriptor.getRepository ().getHomeFactoryName () }
                                                    )));
        pout.println ("   **/");
        pout.println ("  public " + rjid.getCreateReturnType () + " create () throws " + "javax.ejb.CreateException"  + ", " + 
                      "javax.ejb.EJBException" + ";");
      }

      pout.println ();
      pout.println ("  /**");
      pout.println ("   * " + Utils.toHtmlString (Constants.FIND_BY_PRIMARY_KEY_JAVADOC));
      pout.println ("   **/");
      pout.println ("  public " + rjid.getFindReturnType () + " findByPrimaryKey (java.lang.String" + 
                    " primaryKey) throws " + "javax.ejb.FinderException" + ", " + "javax.ejb.EJBException" + ";");

      RJQuery[] queries = rjid.getQueries ();
      for (int i = 0; queries != null && i < queries.length; i++) {
        RJQuery query = queries[i];

        // The same public/privileged split as for create applies to each query.
        if (pPrivilegedView || ! query.getNonPublic ()) {
          // Count queries become countX returning int. Other queries become findX, returning the
          // find return type when one result is expected and a Collection otherwise. The
          // repository impl class builds the same names and must stay in step.
          String queryMethodName = query.getFindCount () ?
           "count" + Utils.capitalize (query.getName ()) : "find" + Utils.capitalize (query.getName ());
          String returnValue = query.getFindCount () ? "int" :
           (query.getExpectOne () ? rjid.getFindReturnType () : "java.util.Collection");
          RJQueryArg[] args = query.getQueryArgs ();

          pout.println ();
          pout.println ("  /**");
          if (query.getDescription () != null)
            pout.println ("   * " + Utils.toHtmlString (query.getDescription ()));
          for (int j = 0; j < args.length; j++) {
            RJQueryArg arg = args[j];
            if (arg.getDescription () != null)
              pout.println ("   * @param " + arg.getName () + " " + Utils.toHtmlString (arg.getDescription ()));
          }
          pout.print   ("   * @return ");
          if (query.getFindCount ())
            pout.println (Utils.toHtmlString (Constants.FINDER_RETURN_COUNT_JAVADOC));
          else if (query.getExpectOne ())
            pout.println (Utils.toHtmlString (Constants.FINDER_RETURN_SINGLE_JAVADOC));
          else
            pout.println (Utils.toHtmlString (MessageFormat.format
                                              (Constants.FINDER_RETURN_COLLECTION_JAVADOC, 
                                               new String[] { rjid.getFindReturnType () })));
          pout.println ();
          pout.println ("   **/");
          pout.print   ("  public " + returnValue + " " + queryMethodName + " (");
          // Parameters are comma-separated with no trailing comma. The same pattern is used for
          // home method inputs and exceptions.
          for (int j = 0; args != null && j < args.length; j++) {
            if (j > 0)
              pout.print (", ");
	    RJQueryArg arg = args[j];
	    pout.print (arg.getArgType () + " " + arg.getName ());
	  }
	  pout.println (") throws javax.ejb.FinderException, javax.ejb.EJBException;");
        }
      }

      // These wrap methods are part of every home interface. The abstract impl stubs them, and the
      // repository impl gives them real bodies.
      pout.println ("  public java.util.Collection wrapRepositoryItems(java.util.Collection pRepositoryItems);");
      pout.println ("  public " + rjid.getObjectFullInterfaceName () + " wrapRepositoryItem(" + 
                    "atg.repository.RepositoryItem" + " pRepositoryItem);");

      RJHomeMethod[] methods = rjid.getHomeMethods ();
      for (int i = 0; methods != null && i < methods.length; i++) {
        RJHomeMethod method = methods[i];
        RJInput[] inputs = method.getInputs ();
	RJOutput output = method.getOutput ();
        RJException[] exceptions = method.getExceptions ();
          
        pout.println ("  /**");
        if (method.getDescription () != null)
          pout.println ("   * " + Utils.toHtmlString (method.getDescription ()));

	for (int j = 0; inputs != null && j < inputs.length; j++) {
          RJInput input = inputs[j];
          pout.println ("   * @param " + Utils.toHtmlString (input.getName ()) + " " + 
		        (input.getDescription () != null ? Utils.toHtmlString (input.getDescription ()) : ""));
        }
        if (output != null && output.getDescription () != null) 
          pout.println ("   * @return " + Utils.toHtmlString (output.getDescription ()));
        for (int j = 0; exceptions != null && j < exceptions.length; j++) {
          RJException exception = exceptions[j];
          pout.println ("   * @exception " + Utils.toHtmlString (exception.getType ()) + " " +
		        (exception.getDescription () != null ? Utils.toHtmlString (exception.getDescription ()) : ""));
	}
        pout.println ("   **/");  

        pout.print ("  public ");
	// A home method with no output is declared void.
	pout.print (output == null ? "void" : output.getType ());
        pout.print (" ");
        pout.print (method.getName ());
        pout.print (" (");

	for (int j = 0; inputs != null && j < inputs.length; j++) {
          RJInput input = inputs[j];
          
          if (j > 0)
            pout.print (", ");
	  pout.print (input.getType () + " " + input.getName ());
        }

        pout.print (")");
        if (exceptions != null && exceptions.length > 0) {
          pout.println (" throws ");
          for (int j = 0; j < exceptions.length; j++) {
            RJException exception = exceptions[j];
	    if (j > 0)
              pout.print (", ");
	    pout.print (exception.getType ());
          }
        }
        pout.println (";");
        pout.println ();
      }

      pout.println ("}");
    }
    finally {
      // Closing the PrintStream also closes the FileOutputStream under it. If opening the file
      // threw, pout is still null and nothing is closed.
      if (pout != null)
        pout.close ();
    }
  }

  /**
   * Writes the abstract home base class. It implements the privileged home interface, so it
   * carries every create and finder, including non-public ones. Its wrap methods are stubs
   * returning null, which the repository subclass overrides.
   */
  void outputHomeImplClass (RJItemDescriptor pItemDescriptor, File pOutdir) throws IOException
  {
    RJItemDescriptor rjid = pItemDescriptor;
    String className = rjid.getHomeImplClassName ();
    String fullClassName = rjid.getHomeImplFullClassName ();
    File f = Utils.classNameToFile (pOutdir, fullClassName);

    FileOutputStream fout = null;
    PrintStream pout = null;
    try {
      fout = new FileOutputStream (f);
      pout = new PrintStream (fout);

      pout.println ("package " + pItemDescriptor.getRepository ().getPackageName () + ";");
      pout.println ();
      pout.println ("abstract class " + className + " implements " +
                    pItemDescriptor.getHomePVFullInterfaceName () + ", java.io.Serializable");
      pout.println ("{");

      pout.println ("  public java.util.Collection wrapRepositoryItems(" +
		  "java.util.Collection pRepositoryItems) { return null; }");
      pout.println ("  public " + rjid.getObjectFullInterfaceName () + " wrapRepositoryItem(" + 
		  "atg.repository.RepositoryItem pRepositoryItem) { return null; }");

      RJHomeMethod[] methods = rjid.getHomeMethods ();

      // The shared static delegate is declared only when there are home methods, so a descriptor
      // without them needs no home methods class.
      if (methods != null && methods.length > 0)
        pout.println ("  static " + rjid.getHomeMethodsClass () + " _sMethodImpls = new " + 
                      rjid.getHomeMethodsClass () + " ();");
      
      for (int i = 0; methods != null && i < methods.length; i++) {
        RJHomeMethod method = methods[i];
        RJInput[] inputs = method.getInputs ();
        RJImplicitInput[] iinputs = method.getImplicitInputs ();
	RJOutput output = method.getOutput ();
        RJException[] exceptions = method.getExceptions ();
        
        pout.print ("  public ");
        pout.print (output == null ? "void" : output.getType ());
        pout.print (" ");
        pout.print (method.getName ());
        pout.print (" (");

	for (int j = 0; inputs != null && j < inputs.length; j++) {
          RJInput input = inputs[j];
          
          if (j > 0)
            pout.print (", ");
	  pout.print (input.getType () + " " + input.getName ());
        }

        pout.print (")");
        if (exceptions != null && exceptions.length > 0) {
          pout.println (" throws ");
          for (int j = 0; j < exceptions.length; j++) {
            RJException exception = exceptions[j];
	    if (j > 0)
              pout.print (", ");
	    pout.print (exception.getType ());
          }
        }
        pout.println ();
        pout.println ("  {");
        pout.print ("    ");
        if (output != null)
          pout.print ("return ");
        // Generated call order is each declared input, then this, then each implicit input. For
        // inputs a and b plus one implicit input this gives _sMethodImpls.m (a, b, this, (T)
        // (...resolveImplicitInput (...))).
        pout.print ("_sMethodImpls." + method.getName () + " (");
	for (int j = 0; inputs != null && j < inputs.length; j++) {
          RJInput input = inputs[j];
          // Every declared input is followed by a comma, because this is always passed after them.
          pout.print (input.getName ());
          pout.print (", ");
        }
        pout.println ("this");
	
	for (int j = 0; iinputs != null && j < iinputs.length; j++) {
          RJImplicitInput iinput = iinputs[j];
          // The resolved implicit input is cast to its declared type so that it matches the
          // delegate's parameter.
          pout.print (", (" + iinput.getType () + ") (" + "atg.repository.tojava.runtime.RJSupport" + ".resolveImplicitInput (" +
                      Utils.encodeToJavaString (iinput.getJndiName ()) + ", " + iinput.getType () + 
                      ".class, " + iinput.getResolveEveryCall () + ", " + Utils.encodeToJavaString (iinput.getName ()) + 
                      ", " + Utils.encodeToJavaString (method.getName ()) + ", " +
                      Utils.encodeToJavaString (rjid.getObjectFullInterfaceName ()) + "))");
        }

        pout.println (");");
        pout.println ("  }");
        pout.println ();
      }

      pout.println ("}");
    }
    finally {
      if (pout != null)
        pout.close ();
    }
  }

  /**
   * Writes the concrete home class used at runtime. It extends the home impl class and holds the
   * repository, the item descriptor and the factory as statics shared by all instances.
   */
  void outputHomeReposImplClass (RJItemDescriptor pItemDescriptor, File pOutdir) throws IOException
  {
    RJItemDescriptor rjid = pItemDescriptor;
    String className = rjid.getHomeReposImplClassName ();
    String fullClassName = rjid.getHomeReposImplFullClassName ();
    File f = Utils.classNameToFile (pOutdir, fullClassName);

    FileOutputStream fout = null;
    PrintStream pout = null;
    try {
      fout = new FileOutputStream (f);
      pout = new PrintStream (fout);

      pout.println ("package " + pItemDescriptor.getRepository ().getPackageName () + ";");
      pout.println ();
      pout.println ("public class " + className);
      pout.println ("  extends " + rjid.getHomeImplFullClassName ());
      pout.println ("{");

      pout.println ("  static atg.repository.Repository sRepository;");
      pout.println ("  static atg.repository.RepositoryItemDescriptor sItemDescriptor;");
      pout.println ();

      pout.println ("  static atg.repository.tojava.runtime.RepositoryItemObjectFactory sFactory = new " + 
		    "atg.repository.tojava.runtime.RepositoryItemObjectFactory () {");
      pout.println ("    public Object wrap (atg.repository.RepositoryItem pItem, boolean pNewlyCreated) {");
      // A null item is never wrapped, so finders and wrap calls give null for it.
      pout.println ("      if (pItem == null) return null;");
      List subItemTypes = rjid.getSubItemDescriptors ();
      // Copy the subtypes into a fresh list, because the loop below appends nested subtypes to it
      // and must not grow the descriptor's own list.
      List allSubTypes = new ArrayList();
      allSubTypes.addAll(subItemTypes);
      // The try/catch is written only when at least one subtype test is emitted. Without a
      // getItemDescriptor call inside it, the catch of the checked RepositoryException would not
      // compile.
      if (allSubTypes.size () > 0) {
	pout.println ("      try {");
	// the list grows while it is walked, so nested subtypes are visited as well
      	for (int subIndex = 0; subIndex < allSubTypes.size (); subIndex++) {
	  RJItemDescriptor subRjid = (RJItemDescriptor)allSubTypes.get (subIndex);
	  String subType = subRjid.getItemDescriptorName ();

	  // Subtypes are tested by item descriptor name, nearest ones first. An item whose type
	  // matches none of them falls through to the base repository impl class.
	  pout.println ("        if (pItem.getItemDescriptor().getItemDescriptorName().equals(\"" + subType + "\"))");
	  pout.println ("          return new "+subRjid.getObjectReposImplFullClassName ()+"(pItem, pNewlyCreated);");
          
          List moreSubTypes = subRjid.getSubItemDescriptors ();
          allSubTypes.addAll(moreSubTypes);
        }
	// If the descriptor lookup fails, the generated code swallows the exception and falls through
	// to wrap the item as the base type.
	pout.println ("      } catch(atg.repository.RepositoryException e) {");
	pout.println ("        // shouldn't happen");
	pout.println ("      }");
      }
      pout.println ("      return new "+rjid.getObjectReposImplFullClassName ()+" (pItem, pNewlyCreated);");
      pout.println ("    }");
      pout.println ("  };");
      pout.println ();

      // The constructor resolves the repository and item descriptor and parses every RQL query. It
      // stores them in static fields, so each new instance reassigns them.
      pout.println ("  " + rjid.getHomeReposImplClassName () + " () throws " + "atg.datamodel.DataModelException");
      pout.println ("  {");
      pout.println ("    sRepository = atg.repository.tojava.runtime.RJSupport.findRepository (\"" + 
		    pItemDescriptor.getRepository ().getName () + "\");");
      pout.println ("    sItemDescriptor = atg.repository.tojava.runtime.RJSupport.findItemDescriptor (\"" + 
		    pItemDescriptor.getRepository ().getName () + 
		    "\", sRepository, " + Utils.encodeToJavaString (pItemDescriptor.getItemDescriptorName ()) + ");");
      RJQuery[] queries = rjid.getQueries ();
      for (int i = 0; queries != null && i < queries.length; i++) {
	RJQuery query = queries[i];
	// These field names must match those built again where the finder methods are written below.
	// Otherwise the generated constructor assigns an undeclared field.
	String queryVarName = (query.getFindCount () ? "sCount" + Utils.capitalize (query.getName ()) :
				"sFind" + Utils.capitalize (query.getName ()));
	pout.println ("    " + queryVarName + " = " + "atg.repository.tojava.runtime.RJSupport" + ".parseRqlStatement (" +
		      Utils.encodeToJavaString (query.getRql ()) + ", " +
		      Utils.encodeToJavaString (query.getName ()) + ", " +
		      Utils.encodeToJavaString (rjid.getItemDescriptorName ()) + ", " +
		      Utils.encodeToJavaString (rjid.getRepository ().getName ()) +
		      ");");
      }
      pout.println ("  }");
      pout.println ();

      pout.println ("  public " + rjid.getCreateReturnType () + " create () throws " + "javax.ejb.CreateException"  + ", " + 
                    "javax.ejb.EJBException");
      pout.println ("  {");
      pout.println ("    return (" + rjid.getObjectInterfaceName () + ") " + "atg.repository.tojava.runtime.RJSupport" +
		    ".createNewRepository (sRepository, " +
                      "\"" + pItemDescriptor.getRepository ().getName () + "\", " +
		    Utils.encodeToJavaString (pItemDescriptor.getItemDescriptorName ()) + ", sFactory);");
      pout.println ("  }");
      pout.println ();

      pout.println ("  public " + rjid.getFindReturnType () + " findByPrimaryKey (java.lang.String" + 
                    " primaryKey) throws " + "javax.ejb.FinderException" + ", " + "javax.ejb.EJBException");
      pout.println ("  {");
      pout.println ("    return (" + rjid.getFindReturnType () + ") (" + "atg.repository.tojava.runtime.RJSupport" +
                    ".findByRepositoryId (primaryKey, sRepository, " +
                    Utils.encodeToJavaString (rjid.getItemDescriptorName ()) + ", sFactory));");
      pout.println ("  }");

      for (int i = 0; queries != null && i < queries.length; i++) {
	RJQuery query = queries[i];
	String queryMethodName = query.getFindCount () ?
	"count" + Utils.capitalize (query.getName ()) : "find" + Utils.capitalize (query.getName ());
	String queryVarName = (query.getFindCount () ? "sCount" + Utils.capitalize (query.getName ()) :
				"sFind" + Utils.capitalize (query.getName ()));
	String returnValue = query.getFindCount () ? "int" :
	(query.getExpectOne () ? rjid.getFindReturnType () : "java.util.Collection");
	pout.println ();
        pout.println ("  static atg.repository.rql.RqlStatement " + queryVarName + ";");
	pout.print   ("  public " + returnValue + " " + queryMethodName + " (");
	RJQueryArg[] args = query.getQueryArgs ();
	for (int j = 0; args != null && j < args.length; j++) {
	  if (j > 0)
	    pout.print (", ");
	  RJQueryArg arg = args[j];
	  pout.print (arg.getArgType () + " " + arg.getName ());
	}
	pout.println (") throws javax.ejb.FinderException, javax.ejb.EJBException");
	pout.println ("  {");

	// _args is declared only when the query has arguments. Otherwise the execute call below
	// receives a literal null.
	if (args.length > 0) {
	  pout.print ("    Object [] _args = {");
	  for (int j = 0; args != null && j < args.length; j++) {
	    if (j > 0)
	      pout.print (", ");
	    RJQueryArg arg = args[j];
	    // Each query argument goes into the Object array. Arguments typed by an item descriptor
	    // are turned into repository items, and enumerations go through getEnumerationObjectValue.
	    // All others use the expression from Utils.toJavaObjectExpression.
	    if (arg.getArgItemDescriptor () != null)
	      pout.print ("atg.repository.tojava.runtime.RJSupport.toRepositoryItemForQuery (" +
			  arg.getName () + ", " + Utils.encodeToJavaString (query.getName ()) +
			  ", " + Utils.encodeToJavaString (pItemDescriptor.getHomeFullInterfaceName ()) + ")");
	    else if (arg.isEnumeration ())
	      pout.print ("atg.repository.tojava.runtime.RJSupport.getEnumerationObjectValue (" +
			  arg.getName () + ")");
	    else
	      pout.print (Utils.toJavaObjectExpression (arg.getName (), arg.getArgType ()));
	  }
	  pout.println ("};");
	}

        if (query.getFindCount ()) {
	  pout.println ("    return (atg.repository.tojava.runtime.RJSupport.executeRqlCountStatement (" +
			queryVarName + ", " + (args.length > 0 ? "_args, " : "null, ") +
			"sItemDescriptor));");
        }
	else if (query.getExpectOne ()) {
          // The factory is named through the full repository impl class name in the generated
          // code.
          pout.println ("    return (" + returnValue + ") (" + "atg.repository.tojava.runtime.RJSupport" + ".executeRqlStatementForOne (" +
                        queryVarName + ", " + (args.length > 0 ? "_args, " : "null, ") + "sItemDescriptor, "+
                      rjid.getHomeReposImplFullClassName()+".sFactory));");
	}
	else {
	  pout.println ("    return atg.repository.tojava.runtime.RJSupport.executeRqlStatement (" +
                        queryVarName + ", " + (args.length > 0 ? "_args, " : "null, ") + "sItemDescriptor, "+
                      rjid.getHomeReposImplFullClassName()+".sFactory);");
	}
	pout.println ("  }");
      }

      pout.println ("  public java.util.Collection wrapRepositoryItems(" +
		  "java.util.Collection pRepositoryItems) {");
      pout.println ("    java.util.Collection coll = new java.util.ArrayList();");
      // The generated code iterates the passed collection directly, so pRepositoryItems must not
      // be null. Null items stay null in the result.
      pout.println ("    for (java.util.Iterator it=pRepositoryItems.iterator(); it.hasNext();) {");
      pout.println ("      coll.add(wrapRepositoryItem((atg.repository.RepositoryItem)it.next()));");
      pout.println ("    }");
      pout.println ("    return coll;");
      pout.println ("  }\n");

      pout.println ("  public " + rjid.getObjectInterfaceName () + " wrapRepositoryItem(" + 
		  "atg.repository.RepositoryItem pRepositoryItem) {");
      // Items wrapped here are always marked as not newly created. A null item wraps to null,
      // because of the check in the factory.
      pout.println ("    return (" + rjid.getObjectInterfaceName () + ") sFactory.wrap(pRepositoryItem, false);");
      pout.println ("  }\n");

      pout.println ();
      pout.println ("  public void remove (Object primaryKey) throws javax.ejb.RemoveException, javax.ejb.EJBException");
      pout.println ("  {");
      pout.println ("    atg.repository.tojava.runtime.RJSupport.removeInstance (sRepository, primaryKey, " +
                    Utils.encodeToJavaString (rjid.getItemDescriptorName ()) + ", \"" +
                    rjid.getObjectFullInterfaceName () + "\");");
      pout.println ("  }");

      pout.println ("}");
    }
    finally {
      if (pout != null)
        pout.close ();
    }
  }

}
