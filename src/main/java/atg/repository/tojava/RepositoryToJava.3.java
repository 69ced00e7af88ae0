package atg.repository.tojava;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.GSAPropertyDescriptor;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Set;

/**
 * Generates Java source files from an RJRepositoryToJava configuration. Each class is written
 * under pOutdir at the path derived from its full class name.
 */
public class RepositoryToJava {

  //----------------------------------------
  // Configuration

  void outputRepositoryToJava (RJRepositoryToJava pConfig, File pOutdir) throws IOException {
    RJRepositoryToJava	conf	= pConfig;
    RJRepository[]	rjrs	= conf.getRepositories();

    for (int i = 0; i < rjrs.length; i++) {
      RJRepository	rjr	= rjrs[i];

      outputRepository (rjr, pOutdir);
    }

    // The initializer class is written only after every repository has been output.
    outputInitializerClass ((RJRepositoryToJava) pConfig, pOutdir);
  }

  //----------------------------------------
  // Repositories

  void outputRepository (RJRepository pRepository, File pOutdir) throws IOException {
    RJItemDescriptor[]	rjids	= pRepository.getItemDescriptors();

    for (int i = 0; i < rjids.length; i++) {
      RJItemDescriptor	rjid	= rjids[i];

      outputItemDescriptor (rjid, pOutdir);
    }

    // The home factory is written after all of this repository's item descriptors.
    outputHomeFactoryClass (pRepository, pOutdir);
  }

  /**
   * Writes every generated file for one descriptor: the plain and privileged interfaces, the impl,
   * repository and bean classes for object and home, both bean infos and the enumeration classes.
   */
  void outputItemDescriptor (RJItemDescriptor pItemDescriptor, File pOutdir) throws IOException {
    outputObjectInterface (pItemDescriptor, pOutdir, false);
    outputObjectInterface (pItemDescriptor, pOutdir, true);
    outputObjectImplClass (pItemDescriptor, pOutdir);
    outputObjectReposImplClass (pItemDescriptor, pOutdir);
    outputObjectBeanImplClass (pItemDescriptor, pOutdir);
    outputHomeInterface (pItemDescriptor, pOutdir, false);
    outputHomeInterface (pItemDescriptor, pOutdir, true);
    outputHomeImplClass (pItemDescriptor, pOutdir);
    outputHomeReposImplClass (pItemDescriptor, pOutdir);
    outputHomeBeanImplClass (pItemDescriptor, pOutdir);
    outputObjectBeanInfoClass (pItemDescriptor, pOutdir, true);
    outputObjectBeanInfoClass (pItemDescriptor, pOutdir, false);
    outputEnumerationClasses (pItemDescriptor, pOutdir);
  }

  /**
   * Writes the local interface for one descriptor. The plain view extends EJBLocalObject, any
   * configured interfaces and the super descriptor's plain interface. The privileged view extends
   * this plain interface and the super's privileged interface.
   */
  void outputObjectInterface (RJItemDescriptor pItemDescriptor,
			      File pOutdir,
			      boolean pPrivilegedView) throws IOException {
    RJItemDescriptor	rjid		= pItemDescriptor;

    String	className	= pPrivilegedView ? rjid.getObjectPVInterfaceName() : rjid.getObjectInterfaceName();
    String	fullClassName	= pPrivilegedView ? rjid.getObjectPVFullInterfaceName() : rjid.getObjectFullInterfaceName();
    // FileOutputStream truncates any existing file at this path.
    File	f		= Utils.classNameToFile (pOutdir, fullClassName);
    FileOutputStream	fout		= null;
    PrintStream		pout		= null;

    try {
      fout	= new FileOutputStream (f);
      pout	= new PrintStream (fout);

      // The privileged view goes into the ".pv" subpackage. The PV full interface name must agree
      // with it, or the file lands in the wrong directory.
      pout.println ("package " + pItemDescriptor.getRepository().getPackageName() + (pPrivilegedView ? ".pv" : "") + ";");
      pout.println ();
      pout.println ("/**");
      outputItemDescriptorDetails (rjid, pout);
      outputPropertySummaries (rjid, pout, pPrivilegedView);
      outputPropertyDetails (rjid, pout, pPrivilegedView);
      pout.println (" **/");
      pout.println ("public interface " + className);
      if (pPrivilegedView) {
	pout.print ("  extends " + pItemDescriptor.getObjectFullInterfaceName ());
	if (pItemDescriptor.getSuperItemDescriptor () != null) {
	  pout.print (", " + pItemDescriptor.getSuperItemDescriptor().getObjectPVFullInterfaceName ());
	}
	pout.println ();
      }
      else {
	pout.print ("  extends javax.ejb.EJBLocalObject");
	String[]	intfs	= pItemDescriptor.getObjectImplementsInterfaces();
	// Null means no extra interfaces.
	for (int i = 0; intfs != null && i < intfs.length; i++) {
	  pout.print (", " + intfs[i]);
	}
	if (pItemDescriptor.getSuperItemDescriptor () != null) {
	  pout.print (", " + pItemDescriptor.getSuperItemDescriptor().getObjectFullInterfaceName ());
	}
	pout.println ();
      }
      pout.println ("{");
      RJProperty[]	rjps	= pItemDescriptor.getProperties ();
      // Properties in this set are already declared by the super interface and are not redeclared
      // here.
      Set		excludeSet		= getSuperClassExcludePropertiesForInterface(pItemDescriptor);
      
      for (int i = 0; i < rjps.length; i++) {
        RJProperty	rjp	= rjps[i];
        
        // Non-public properties appear only in the privileged view.
        if (!excludeSet.contains(rjp.getRepositoryName()) && (pPrivilegedView || ! rjp.getNonPublic ())) {
          if (rjp.isReadable ()) {
            outputPropertyGetterJavadoc (rjp, pout);
            pout.println ("  public " + rjp.getGetterSignature () + " throws " + "javax.ejb.EJBException" + ";");
            if (rjp.getGenerateHasProperty()) {
              outputHasPropertyGetterJavadoc (rjp, pout);
              pout.println ("  public " + rjp.getHasGetterSignature () + " throws " + "javax.ejb.EJBException" + ";");
            }
          }
          if (rjp.isWritable ()) {
            outputPropertySetterJavadoc (rjp, pout);
            pout.println ("  public " + rjp.getSetterSignature () + " throws " + "javax.ejb.EJBException" + ";");
            if (rjp.getGenerateHasProperty()) {
              outputHasPropertySetterJavadoc (rjp, pout);
              pout.println ("  public " + rjp.getHasSetterSignature () + " throws " + "javax.ejb.EJBException" + ";");
            }
          }
          pout.println ();
        }
      }

      //----------------------------------------
      // copyTo
      //
      pout.println ("  /**");
      pout.println ("   * " + Utils.toHtmlString (Constants.COPY_TO_JAVADOC));
      pout.println ("   **/");
      pout.println ("  public void copyTo (" + pItemDescriptor.getCopyToParamType () + " destination) throws " + "javax.ejb.EJBException" + ";");
      pout.println ();

      //----------------------------------------
      // writeInstance
      //
      pout.println ("  /**");
      pout.println ("   * " + Utils.toHtmlString (Constants.WRITE_INSTANCE_JAVADOC));
      pout.println ("   **/");
      pout.println ("  public void writeInstance () throws javax.ejb.EJBException;");
      pout.println ();

      //----------------------------------------
      // prepareInstanceForWrite
      //
      pout.println ("  /**");
      pout.println ("   * " + Utils.toHtmlString (Constants.PREPARE_WRITE_JAVADOC));
      pout.println ("   **/");
      pout.println ("  public void prepareInstanceForWrite () throws javax.ejb.EJBException;");
      pout.println ();

      //----------------------------------------
      // methods
      //
      RJObjectMethod[]	methods	= rjid.getObjectMethods();

      // A descriptor may declare no methods; a null array is treated as empty.
      for (int i = 0; methods != null && i < methods.length; i++) {
	RJObjectMethod	method		= methods[i];
	RJInput[]	inputs		= method.getInputs();
	RJOutput	output		= method.getOutput();
	RJException[]	exceptions	= method.getExceptions();

        pout.println ("  /**");
        if (method.getDescription() != null) {
          pout.println ("   * " + Utils.toHtmlString (method.getDescription()));
        }
        for (int j = 0; inputs != null && j < inputs.length; j++) {
          RJInput		input	= inputs[j];
          pout.println ("   * @param " + Utils.toHtmlString (input.getName()) + " " + (input.getDescription () != null ? Utils.toHtmlString (input.getDescription ()) : ""));
        }
        if (output != null && output.getDescription() != null) {
          pout.println ("   * @return " + Utils.toHtmlString (output.getDescription()));
        }
        for (int j = 0; exceptions != null && j < exceptions.length; j++) {
          RJException		exception	= exceptions[j];
          pout.println ("   * @exception " + Utils.toHtmlString (exception.getType()) + " " + (exception.getDescription() != null ? Utils.toHtmlString (exception.getDescription()) : ""));
        }
        pout.println ("   **/");
        pout.print ("  public ");
        pout.print (output == null ? "void" : output.getType());
        pout.print (" ");
        pout.print (method.getName());
        pout.print (" (");
        for (int j = 0; inputs != null && j < inputs.length; j++) {
          RJInput		input	= inputs[j];

          if (j > 0)
            pout.print (", ");
          pout.print (input.getType() + " " + input.getName());
        }
        pout.print (")");
        if (exceptions != null && exceptions.length > 0) {
          // The exception list starts on the next line of the generated source, which is still
          // valid Java.
          pout.println (" throws ");
          for (int j = 0; j < exceptions.length; j++) {
            RJException		exception	= exceptions[j];

            if (j > 0)
              pout.print (", ");
            pout.print (exception.getType());
          }
        }
        pout.println (";");
        pout.println ();
      }

      pout.println ("}");
    }
    finally {
      // Closing the PrintStream also closes the FileOutputStream under it.
      if (pout != null)
	pout.close ();
    }
  }

  /**
   * Writes the abstract, serializable object impl. It implements the privileged-view interface, so
   * it must provide every property accessor, non-public ones included.
   */
  void outputObjectImplClass (RJItemDescriptor pItemDescriptor,
			      File pOutdir) throws IOException {
    RJItemDescriptor	rjid		= pItemDescriptor;
    String	className	= rjid.getObjectImplClassName();
    String	fullClassName	= rjid.getObjectImplFullClassName();
    File	f		= Utils.classNameToFile (pOutdir, fullClassName);
    FileOutputStream	fout		= null;
    PrintStream		pout		= null;

    try {
      fout	= new FileOutputStream (f);
      pout	= new PrintStream (fout);

      pout.println ("package " + pItemDescriptor.getRepository().getPackageName() + ";");
      pout.println ();
      pout.println ("public abstract class " + className + " implements " + pItemDescriptor.getObjectPVFullInterfaceName() + ", java.io.Serializable");
      pout.println ("{");
      
      // Climb to the root descriptor, because only the root's GSA subtype property is consulted.
      // Descriptors with no super descriptor never get a generated getType().
      RJItemDescriptor superItem = pItemDescriptor.getSuperItemDescriptor();
      if (superItem != null) {
        while (superItem.getSuperItemDescriptor() != null) {
          superItem = superItem.getSuperItemDescriptor();
        }
        boolean ignoreTypeEnum = false;
        RJProperty typeProp = null;
        RepositoryItemDescriptor baseItemDesc = superItem.getItemDescriptor();
        if (baseItemDesc instanceof GSAItemDescriptor) {
          RepositoryPropertyDescriptor baseTypeProp = ((GSAItemDescriptor)baseItemDesc).getSubTypeProperty();
          typeProp = (RJProperty)superItem.getPropertyByName().get(baseTypeProp.getName());
          ignoreTypeEnum = typeProp.getIgnoreEnumeration();
        }
        // When the root's type property ignores its enumeration, getType() returns this
        // descriptor's name as a string literal, e.g. return "book"; for a descriptor named book.
        if (ignoreTypeEnum) {
          String typeString = typeProp.getPropertyType().getType().getName();
          pout.println ("  public " + typeString + " getType() {");
          pout.println ("    return \"" + pItemDescriptor.getItemDescriptorName() + "\";");
          pout.println ("  }\n");
        }
      }


      //----------------------------------------
      // copyTo

      pout.println ("  public void copyTo (" + pItemDescriptor.getCopyToParamType () + " destination) throws " + "javax.ejb.EJBException");
      pout.println ("  {");
      outputCopyToStatements (pItemDescriptor, pout);
      pout.println ("  }");
      pout.println ();
      
      // Overloaded copyTo for each supertype; delegates to the more derived
      // copyTo when the destination is of the current type.

      for (RJItemDescriptor current = pItemDescriptor; 
           current.getSuperItemDescriptor() != null; 
           current = current.getSuperItemDescriptor()) {
        RJItemDescriptor supertype = current.getSuperItemDescriptor();
        
        pout.println ("  public void copyTo (" + supertype.getCopyToParamType () + " destination) throws " + "javax.ejb.EJBException");
        pout.println ("  {");
        pout.println ("    if (destination instanceof " + current.getObjectFullInterfaceName() + ") {");
        pout.println ("      copyTo ((" + current.getObjectFullInterfaceName() + ") destination);");
        pout.println ("      return;");
        pout.println ("    }");
        pout.println ();
        outputCopyToStatements (supertype, pout);
        pout.println ("  }");
        pout.println ();
      }
        

      //----------------------------------------
      // methods

      for (RJItemDescriptor currId = rjid; currId != null; currId = currId.getSuperItemDescriptor ()) {
        RJObjectMethod[]	methods	= currId.getObjectMethods();

        if (methods != null && methods.length > 0) {
          pout.println ("  static " + currId.getObjectMethodsClass() + " _sMethodImpls = new " + currId.getObjectMethodsClass() + " ();");
        }

        for (int i = 0; methods != null && i < methods.length; i++) {
          RJObjectMethod	method		= methods[i];
          RJInput[]		inputs		= method.getInputs();
          RJImplicitInput[]	iinputs		= method.getImplicitInputs();
          RJOutput		output		= method.getOutput();
          RJException[]		exceptions	= method.getExceptions();

          pout.print ("  public ");
          pout.print (output == null ? "void" : output.getType());
          pout.print (" ");
          pout.print (method.getName());
          pout.print (" (");
          for (int j = 0; inputs != null && j < inputs.length; j++) {
            RJInput		input	= inputs[j];

            if (j > 0)
              pout.print (", ");
            pout.print (input.getType() + " " + input.getName());
          }
          pout.print (")");
          if (exceptions != null && exceptions.length > 0) {
            pout.println (" throws ");
            for (int j = 0; j < exceptions.length; j++) {
              RJException		exception	= exceptions[j];

              if (j > 0)
                pout.print (", ");
              pout.print (exception.getType());
            }
          }
          pout.println ();
          pout.println ("  {");
          pout.print ("    ");
          if (output != null)
            pout.print ("return ");
          // The call passes the declared inputs in order, then this, then each implicit input. The
          // methods class must take its parameters in that order. Each declared input is followed
          // by ", " because this always comes next.
          pout.print ("_sMethodImpls." + method.getName() + " (");
          for (int j = 0; inputs != null && j < inputs.length; j++) {
            RJInput		input	= inputs[j];
            pout.print (input.getName());
            pout.print (", ");
          }
          pout.print ("this");
          for (int j = 0; iinputs != null && j < iinputs.length; j++) {
            RJImplicitInput	iinput	= iinputs[j];
            // Implicit inputs are resolved on every invocation through RJSupport, using the
            // input's JNDI name, its type and resolveEveryCall flag. The names of the input, the
            // method and this descriptor's plain interface go along as well, even when the method
            // comes from an ancestor.
            pout.print (", (" + iinput.getType() + ") (" + "atg.repository.tojava.runtime.RJSupport" + ".resolveImplicitInput (" + Utils.encodeToJavaString (iinput.getJndiName()) + ", " + iinput.getType() + ".class, " + iinput.getResolveEveryCall() + ", " + Utils.encodeToJavaString (iinput.getName()) + ", " + Utils.encodeToJavaString (method.getName()) + ", " + Utils.encodeToJavaString (rjid.getObjectFullInterfaceName()) + "))");
          }
          pout.println (");");
          pout.println ("  }");
          pout.println ();
        }
      }
      pout.println ("}");
    }
    finally {
      if (pout != null)
        pout.close ();
    }
  }

  /**
   * Emits the body of a copyTo in three passes. The first covers public non-derived properties.
   * The second covers non-public properties and runs only when the destination is the
   * privileged-view interface. The third covers derived properties. Setters named setId are never
   * called.
   */
  void outputCopyToStatements (RJItemDescriptor pItemDescriptor,
			       PrintStream pOut) {
    RJItemDescriptor	rjid	= pItemDescriptor;
    RepositoryItemDescriptor	rid	= pItemDescriptor.getItemDescriptor();
    RJProperty[]	rjps	= rjid.getProperties ();
    boolean		hasNonPublic	= false;
    boolean		hasDerived	= false;
    String		subTypePropertyName = "";

    if (rid instanceof GSAItemDescriptor) {
      GSAPropertyDescriptor gpd = ((GSAItemDescriptor)rid).getSubTypeProperty();
      if (gpd != null) {
        subTypePropertyName = gpd.getName();
      }
    }

    for (int i = 0; i < rjps.length; i++) {
      RJProperty	rjp	= rjps[i];

      if (rjp.getNonPublic ()) {
        hasNonPublic	= true;
      }

      if (rjp.isDerived ()) {
        hasDerived	= true;
      }

      // The first pass also skips the GSA subtype property. Readable properties only, since each
      // copy calls this object's getter.
      if (rjp.isReadable() && 
          ! rjp.getNonPublic () && 
          ! rjp.isDerived() &&
          ! rjp.getSetterMethodName().equals ("setId") &&
          ! rjp.getRepositoryName().equals(subTypePropertyName)) {
        // With a has-property, an unset source clears the destination through setHas...(false)
        // instead of copying a value.
        if (rjp.getGenerateHasProperty ()) {
          if (rjp.isWritable ()) {
            pOut.println ("    if (!this." + rjp.getHasGetterMethodName () + " ()) {");
            pOut.println ("      destination." + rjp.getHasSetterMethodName () + " (false);");
            pOut.println ("    }");
            pOut.println ("    else {");
            pOut.println ("      destination." + rjp.getSetterMethodName () + " (this." + rjp.getGetterMethodName () + " ());");
            pOut.println ("    }");
          }
          else if (rjid.getCopyReadOnlyMembersToBean()) {
            pOut.println ("    if (destination instanceof " + rjid.getObjectBeanImplFullClassName() + ") {");
            pOut.println ("      if (!this." + rjp.getHasGetterMethodName () + " ()) {");
            pOut.println ("        destination." + rjp.getHasSetterMethodName () + " (false);");
            pOut.println ("      }");
            pOut.println ("      else {");
            pOut.println ("        ((" + rjid.getObjectBeanImplFullClassName() + ")destination).m" + Utils.capitalize(rjp.getJavaName()) + " = this." + rjp.getGetterMethodName () + " ();");
            pOut.println ("      }");
            pOut.println ("    }");
          }
        }
        else if (rjp.isWritable ()) {
          pOut.println ("    destination." + rjp.getSetterMethodName () + " (this." + rjp.getGetterMethodName () + " ());");
        }
        else if (rjid.getCopyReadOnlyMembersToBean()) {
          pOut.println ("    if (destination instanceof " + rjid.getObjectBeanImplFullClassName() + ") {");
          pOut.println ("      ((" + rjid.getObjectBeanImplFullClassName() + ")destination).m" + Utils.capitalize(rjp.getJavaName()) + " = this." + rjp.getGetterMethodName () + " ();");
          pOut.println ("    }");
        }
      }
    }

    // Non-public setters exist only on the privileged-view interface, so the destination is cast
    // to it first. hasNonPublic keeps the empty instanceof block out when there are no such
    // properties.
    if (hasNonPublic) {
      pOut.println ("    if (destination instanceof " + rjid.getObjectPVFullInterfaceName() + ") {");
      pOut.println ("      " + rjid.getObjectPVFullInterfaceName() + " destinationPV = (" + rjid.getObjectPVFullInterfaceName() + ") destination;");
      for (int i = 0; i < rjps.length; i++) {
        RJProperty	rjp	= rjps[i];

        if (rjp.isReadable() && 
            rjp.isWritable() && 
            rjp.getNonPublic() && 
            ! rjp.isDerived() && 
            ! rjp.getSetterMethodName().equals ("setId")) {
          if (rjp.getGenerateHasProperty ()) {
            pOut.println ("      if (!this." + rjp.getHasGetterMethodName () + " ()) {");
            pOut.println ("        destinationPV." + rjp.getHasSetterMethodName () + " (false);");
            pOut.println ("      }");
            pOut.println ("      else {");
            pOut.println ("        destinationPV." + rjp.getSetterMethodName () + " (this." + rjp.getGetterMethodName () + " ());");
            pOut.println ("      }");
          }
          else {
            pOut.println ("      destinationPV." + rjp.getSetterMethodName () + " (this." + rjp.getGetterMethodName () + " ());");
          }
        }
      }
      pOut.println ("    }");
    }

    // Derived properties are copied only when writable and public, in a pass after all others.
    if (hasDerived) {
      for (int i = 0; i < rjps.length; i++) {
        RJProperty	rjp	= rjps[i];

        if (rjp.isReadable() && 
            rjp.isWritable() && 
            ! rjp.getNonPublic () && 
            rjp.isDerived() && 
            ! rjp.getSetterMethodName().equals ("setId")) {
          if (rjp.getGenerateHasProperty ()) {
            pOut.println ("    if (!this." + rjp.getHasGetterMethodName () + " ()) {");
            pOut.println ("      destination." + rjp.getHasSetterMethodName () + " (false);");
            pOut.println ("    }");
            pOut.println ("    else {");
            pOut.println ("      destination." + rjp.getSetterMethodName () + " (this." + rjp.getGetterMethodName () + " ());");
            pOut.println ("    }");
          }
          else {
            pOut.println ("    destination." + rjp.getSetterMethodName () + " (this." + rjp.getGetterMethodName () + " ());");
          }
        }
      }
    }
  }
    
}
