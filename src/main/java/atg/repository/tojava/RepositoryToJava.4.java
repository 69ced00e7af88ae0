package atg.repository.tojava;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Generates Java source for two implementations of an item's object interface. One wraps a live
 * repository item, and the other is a standalone bean holding values in fields.
 */
public class RepositoryToJava {

    /**
     * Writes the object repository implementation class.
     *
     * @param pItemDescriptor the repository item to generate a repository wrapper for.
     * @param pOutdir the output directory.
     */
    void outputObjectReposImplClass(RJItemDescriptor pItemDescriptor,
            File pOutdir)
        throws IOException
    {
        RJItemDescriptor rjid = pItemDescriptor;
        String className = rjid.getObjectReposImplClassName();
        String fullClassName = rjid.getObjectReposImplFullClassName();
        
        // The output path is derived from the fully qualified class name under pOutdir.
        File f = Utils.classNameToFile(pOutdir, fullClassName);

        FileOutputStream fout = null;
        PrintStream pout = null;
        try {
            // An existing file at this path is overwritten.
            fout = new FileOutputStream(f);
            pout = new PrintStream(fout);
            
            pout.println("package " + pItemDescriptor.getRepository().getPackageName() + ";");
            pout.println();
            pout.println("public class " + className);
            // Both generated classes extend the same object impl class. Only the repos impl
            // variant implements RepositoryItemWrapper.
            pout.println("  extends " + pItemDescriptor.getObjectImplFullClassName());
            pout.println("  implements atg.repository.tojava.runtime.RepositoryItemWrapper");
            pout.println("{");
            pout.println("  atg.repository.RepositoryItem mItem;");
            pout.println("  atg.repository.MutableRepositoryItem mMutableItem;");
            pout.println("  boolean mNewlyCreated;");
            pout.println("  " + className + " " +
                                 "(atg.repository.RepositoryItem pItem, boolean pNewlyCreated)");
            pout.println("  {");
            pout.println("    mItem = pItem;");
            pout.println("    mNewlyCreated = pNewlyCreated;");
            // mMutableItem is set here only for a newly created item that is already mutable. In
            // every other case it stays null until the generated prepareInstanceForWrite fills it.
            pout.println("    if (mNewlyCreated && mItem instanceof atg.repository.MutableRepositoryItem) {");
            pout.println("      mMutableItem = (atg.repository.MutableRepositoryItem) mItem;");
            pout.println("    }");
            pout.println("  }");
            pout.println();
            pout.println("  " + className + " " +
                                 "(atg.repository.RepositoryItem pItem)");
            pout.println("  {");
            pout.println("    mItem = pItem;");
            pout.println("  }");
            pout.println("  public atg.repository.RepositoryItem _getRepositoryItem ()");
            pout.println("  {");
            pout.println("    return mItem;");
            pout.println("  }");
            pout.println("  public java.lang.Object getPropertyValue (java.lang.String propertyName)");
            pout.println("  {");
            pout.println("    return atg.repository.tojava.runtime.RJSupport.getPropertyValue(mItem, propertyName);");
            pout.println("  }");
            pout.println("  public void setPropertyValue (java.lang.String propertyName, java.lang.Object value) throws javax.ejb.EJBException");
            pout.println("  {");
            pout.println("    atg.repository.tojava.runtime.RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);");
            pout.println("  }");
            
            RJProperty[] rjps = pItemDescriptor.getProperties();
            for (int i = 0; i < rjps.length; i++) {
                RJProperty rjp = rjps[i];
                RJPropertyType ptype = rjp.getPropertyType();
                RJItemDescriptor ptid = ptype.getItemDescriptor();

                if (rjp.isReadable()) {
                    pout.println("  public " + rjp.getGetterSignature() + " throws " + "javax.ejb.EJBException");
                    pout.println("  {");
                    // This opens a cast and a parenthesis that line 157 closes with ");". Each
                    // branch below must therefore print a bare expression with no semicolon. For
                    // example, a String property becomes "return (java.lang.String) (<expr>);".
                    pout.print("    return (" + ptype.toJavaTypeString() + ") (");
                    if (rjp.isEnumeration()) {
                        // The generated enumeration class must declare a static sInstanceByValue.
                        // The stored value is looked up there, and the enumeration class, Java
                        // property name and interface name are passed as strings.
                        pout.print("atg.repository.tojava.runtime.RJSupport.getEnumerationByValue (" +
                                   "atg.repository.tojava.runtime.RJSupport.getPropertyValue (mItem, \"" +
                                   rjp.getRepositoryName() +
                                   "\"), " +
                                   rjp.getEnumerationFullClassName() +
                                   ".sInstanceByValue, " +
                                   "\"" +
                                   rjp.getEnumerationFullClassName() +
                                   "\", " +
                                   "\"" +
                                   rjp.getJavaName () +
                                   "\", " +
                                   "\"" +
                                   rjid.getObjectFullInterfaceName() +
                                   "\")");
                    }
                    else if (ptid == null) {
                        // For a plain value type the property type itself supplies the conversion
                        // expression around the raw value. The interface name and Java property
                        // name are passed through to it.
                        pout.print(ptype.toPrimitiveExpression
                                   ("atg.repository.tojava.runtime.RJSupport.getPropertyValue (mItem, \"" +
                                    rjp.getRepositoryName() +
                                    "\")",
                                       rjid.getObjectFullInterfaceName(),
                                       rjp.getJavaName()));
                    }
                    else {
                        // aggregate types: 1 array, 2 collection, 3 list, 4 set, 5 map
                        switch (ptype.getAggregateType()) {
                            case 1:
                                // Each aggregate case needs a static sFactory on the referenced
                                // item's home repos impl class. The element interface's class
                                // literal is passed as well. Changing one case usually means
                                // changing its setter counterpart at line 190.
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemArrayPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory, " +
                                           ptid.getObjectFullInterfaceName () + ".class)");
                                break;
                            case 2:
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemCollectionPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory, " +
                                           ptid.getObjectFullInterfaceName () + ".class)");
                                break;
                            case 3:
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemListPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory, " +
                                           ptid.getObjectFullInterfaceName () + ".class)");
                                break;
                            case 4:
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemSetPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory, " +
                                           ptid.getObjectFullInterfaceName () + ".class)");
                                break;
                            case 5:
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemMapPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory, " +
                                           ptid.getObjectFullInterfaceName () + ".class)");
                                break;
                            default:
                                // A single item reference passes no class literal, unlike the
                                // aggregate cases.
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory)");
                                break;
                        }
                    }
                    pout.println(");");
                    pout.println("  }");
                    if (rjp.getGenerateHasProperty()) {
                        pout.println("  public " + rjp.getHasGetterSignature() + " throws " + "javax.ejb.EJBException");
                        pout.println("  {");
                        // Here "has" means the stored repository value is non-null. The bean
                        // implementation instead keeps a separate boolean field.
                        pout.println("    return atg.repository.tojava.runtime.RJSupport.getPropertyValue (mItem, \"" +
                                     rjp.getRepositoryName() +
                                     "\") != null;");
                        pout.println("  }");
                    }
                }

                if (rjp.isWritable()) {
                    pout.println("  public " + rjp.getSetterSignature() + " throws " + "javax.ejb.EJBException");
                    pout.println("  {");
                    // Every generated setter calls prepareInstanceForWrite first, so mMutableItem
                    // is non-null before the value is stored. Keep this call ahead of the store
                    // when adding new setter kinds.
                    pout.println("    prepareInstanceForWrite ();");
                    if (rjp.isEnumeration()) {
                        // For an enumeration only its mValue is stored, and a null enumeration
                        // stores null.
                        pout.println("    atg.repository.tojava.runtime.RJSupport.setPropertyValue (mMutableItem, " +
                                     "atg.repository.tojava.runtime.RJSupport.toObject ((value == null) ? null : value.mValue), \"" +
                                     rjp.getRepositoryName() +
                                     "\", \"" +
                                     pItemDescriptor.getObjectFullInterfaceName () + "\");");
                    }
                    else if (ptid == null) {
                        pout.println("    atg.repository.tojava.runtime.RJSupport.setPropertyValue (mMutableItem, " +
                                     "atg.repository.tojava.runtime.RJSupport.toObject (value), \"" +
                                     rjp.getRepositoryName() +
                                     "\", \"" +
                                     pItemDescriptor.getObjectFullInterfaceName () + "\");");
                    }
                    else {
                        // These cases must stay in step with the getter switch above: 1 array, 2
                        // collection, 3 list, 4 set, 5 map, anything else a single item.
                        switch (ptype.getAggregateType()) {
                            case 1:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemArrayPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\", " +
                                             ptid.getObjectFullInterfaceName () + ".class);");
                                break;
                            case 2:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemCollectionPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\", " +
                                             ptid.getObjectFullInterfaceName () + ".class);");
                                break;
                            case 3:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemListPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\", " +
                                             ptid.getObjectFullInterfaceName () + ".class);");
                                break;
                            case 4:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemSetPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\", " +
                                             ptid.getObjectFullInterfaceName () + ".class);");
                                break;
                            case 5:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemMapPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\", " +
                                             ptid.getObjectFullInterfaceName () + ".class);");
                                break;
                            default:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\");");
                                break;
                        }
                    }
                    pout.println("  }");
                    if (rjp.getGenerateHasProperty()) {
                        pout.println("  public " + rjp.getHasSetterSignature() + " throws " + "javax.ejb.EJBException");
                        pout.println("  {");
                        // Passing true to the generated has-setter does nothing here. Only false
                        // clears the stored value to null, which makes the has-getter return
                        // false.
                        pout.println("    if (value == false) {");
                        pout.println("      atg.repository.tojava.runtime.RJSupport.setPropertyValue (mMutableItem, " +
                                     "null, \"" +
                                     rjp.getRepositoryName() +
                                     "\", \"" +
                                     pItemDescriptor.getObjectFullInterfaceName () +
                                     "\");");
                        pout.println("    }");
                        pout.println("  }");
                    }
                }
                // A blank line separates each property's generated members.
                pout.println();
            }
            
            pout.println("  public void writeInstance () throws " + "javax.ejb.EJBException");
            pout.println("  {");
            pout.println("    prepareInstanceForWrite ();");
            pout.println("    atg.repository.tojava.runtime.RJSupport.writeInstance (" +
                         rjid.getHomeReposImplFullClassName() +
                         ".sRepository, mMutableItem, mNewlyCreated, \"" +
                         rjid.getObjectFullInterfaceName() +
                         "\");");
            // The flag is cleared only after RJSupport.writeInstance returns. A later write then
            // passes false for the same item, and a write that throws leaves the flag true.
            pout.println("    mNewlyCreated = false;");
            pout.println("  }");
            pout.println();
            pout.println("  public void prepareInstanceForWrite () throws " + "javax.ejb.EJBException");
            pout.println("  {");
            // The mutable item is obtained once and then reused. Items built through the
            // two-argument constructor as newly created and mutable skip this lookup entirely.
            pout.println("    if (mMutableItem == null) {");
            pout.println("      mMutableItem = atg.repository.tojava.runtime.RJSupport.prepareInstanceForWrite (" +
                         rjid.getHomeReposImplFullClassName() +
                         ".sRepository, mItem, mMutableItem, \"" +
                         rjid.getObjectFullInterfaceName() +
                         "\");");
            pout.println("    }");
            pout.println("  }");
            pout.println();
            pout.println("  public javax.ejb.EJBLocalHome getEJBLocalHome ()");
            pout.println("  {");
            // The home is read from a static field named "m" plus the home interface name on the
            // factory's reposImpl member. The bean version at line 439 reads beanImpl instead.
            pout.println("    return " +
                         rjid.getRepository().getPackageName() +
                         "." +
                         rjid.getRepository().getHomeFactoryName() +
                         ".reposImpl.m" +
                         rjid.getHomeInterfaceName() +
                         ";");
            pout.println("  }");
            pout.println();
            pout.println("  public Object getPrimaryKey ()");
            pout.println("  {");
            pout.println("    return mItem.getRepositoryId ();");
            pout.println("  }");
            pout.println();
            pout.println("  public boolean isIdentical (javax.ejb.EJBLocalObject obj)");
            pout.println("  {");
            // Only another repos impl wrapper of the same class can be identical. Any other
            // EJBLocalObject, including a bean impl, gives false.
            pout.println("    if (obj instanceof " + rjid.getObjectReposImplFullClassName() + ") {");
            pout.println("      return atg.repository.tojava.runtime.RJSupport.isSameInstance (mItem, ((" +
                         rjid.getObjectReposImplFullClassName() +
                         ") obj).mItem);");
            pout.println("    }");
            pout.println("    else {");
            pout.println("      return false;");
            pout.println("    }");
            pout.println("  }");
            pout.println();
            pout.println("  public boolean equals (Object obj)");
            pout.println("  {");
            pout.println("    if (obj instanceof " + rjid.getObjectReposImplFullClassName() + ") {");
            // equals and hashCode both delegate to the wrapped item, so two wrappers of equal
            // items collide in hash sets and maps as one key.
            pout.println("      return mItem.equals(((" +
                         rjid.getObjectReposImplFullClassName() +
                         ") obj).mItem);");
            pout.println("    }");
            pout.println("    else {");
            pout.println("      return false;");
            pout.println("    }");
            pout.println("  }");
            pout.println();
            pout.println("  public int hashCode ()");
            pout.println("  {");
            pout.println("    return mItem.hashCode();");
            pout.println("  }");
            pout.println();
            pout.println("  public void remove () throws " + "javax.ejb.EJBException");
            pout.println("  {");
            pout.println("    prepareInstanceForWrite ();");
            // The item descriptor name goes through Utils.encodeToJavaString and is not wrapped in
            // "\"" like the other names. The helper's result must therefore be a complete Java
            // string literal on its own.
            pout.println("    atg.repository.tojava.runtime.RJSupport.removeInstance (" +
                         rjid.getHomeReposImplFullClassName() +
                         ".sRepository, mMutableItem, " +
                         Utils.encodeToJavaString(rjid.getItemDescriptorName()) +
                         ", \"" +
                         rjid.getObjectFullInterfaceName () + "\");");
            pout.println("  }");
            pout.println();
            pout.println("}");
        }
        finally {
            // Closing the PrintStream also closes the FileOutputStream beneath it. This happens
            // even when generation stops part-way, leaving a partial source file on disk.
            if (pout != null) {
                pout.close();
            }
        }
    }

    /**
     * Writes the object bean implementation class.
     *
     * @param pItemDescriptor the repository item to generate a bean implementation for.
     * @param pOutdir the output directory.
     */
    void outputObjectBeanImplClass(RJItemDescriptor pItemDescriptor,
            File pOutdir)
        throws IOException
    {
        RJItemDescriptor rjid = pItemDescriptor;
        String className = rjid.getObjectBeanImplClassName();
        String fullClassName = rjid.getObjectBeanImplFullClassName();
        
        File f = Utils.classNameToFile(pOutdir, fullClassName);

        FileOutputStream fout = null;
        PrintStream pout = null;
        try {
            fout = new FileOutputStream(f);
            pout = new PrintStream(fout);
            
            pout.println("package " + pItemDescriptor.getRepository().getPackageName() + ";");
            pout.println();
            pout.println("public class " + className);
            pout.println("  extends " + pItemDescriptor.getObjectImplFullClassName());
            pout.println("{");
            
            RJProperty[] rjps = pItemDescriptor.getProperties();
            for (int i = 0; i < rjps.length; i++) {
                RJProperty rjp = rjps[i];
                
                // Field names are "m" plus the capitalized Java name, and has-flags are "mHas"
                // plus the same. Two properties whose names capitalize alike would produce
                // duplicate fields.
                String memberVariableName = "m" + Utils.capitalize(rjp.getJavaName());
                pout.print("  " + rjp.getPropertyType().toJavaTypeString() + " " + memberVariableName);
                // Only list (3), set (4) and map (5) fields, plus fields typed java.util.Map, get
                // an initial empty container. Arrays (1), plain collections (2) and others start
                // with Java's default, null.
                if (rjp.isMultiValued()) {
                    RJPropertyType rjpType = rjp.getPropertyType();
                    if ((rjpType.getAggregateType() == 3)) {
                        pout.print(" = new java.util.ArrayList()");
                    }
                    else if ((rjpType.getAggregateType() == 4)) {
                        pout.print(" = new java.util.HashSet()");
                    }
                    else if ((rjpType.getAggregateType() == 5)
                    	// a property declared as java.util.Map also gets a HashMap
                    	|| (rjpType.toJavaTypeString().equals("java.util.Map"))) {
                        pout.print(" = new java.util.HashMap()");
                    }
                }
                pout.println(";");
                String hasMemberVariableName = "mHas" + Utils.capitalize(rjp.getJavaName());
                if (rjp.getGenerateHasProperty()) {
                    // The has-flag starts true, so a fresh bean reports every optional property as
                    // present.
                    pout.println("  boolean " + hasMemberVariableName + " = true;");
                }
                if (rjp.isReadable()) {
                    pout.println("  public " + rjp.getGetterSignature());
                    pout.println("  {");
                    pout.println("    return " + memberVariableName + ";");
                    pout.println("  }");
                    if (rjp.getGenerateHasProperty()) {
                        pout.println("  public " + rjp.getHasGetterSignature() + " throws " + "javax.ejb.EJBException");
                        pout.println("  {");
                        pout.println("    return " + hasMemberVariableName + ";");
                        pout.println("  }");
                    }
                }
                if (rjp.isWritable()) {
                    pout.println("  public " + rjp.getSetterSignature());
                    pout.println("  {");
                    pout.println("    this." + memberVariableName + " = value;");
                    if (rjp.getGenerateHasProperty()) {
                        // Any call to the setter, including one with null, marks the property as
                        // present again.
                        pout.println("    this." + hasMemberVariableName + " = true;");
                    }
                    pout.println("  }");
                    if (rjp.getGenerateHasProperty()) {
                        pout.println("  public " + rjp.getHasSetterSignature() + " throws " + "javax.ejb.EJBException");
                        pout.println("  {");
                        pout.println("    this." + hasMemberVariableName + " = value;");
                        pout.println("    if (!value) {");
                        // The type's default value is emitted as source text. A false has-flag
                        // therefore also resets the field, for example to null or 0.
                        pout.println("      this." + memberVariableName + " = " + rjp.getPropertyType().getDefaultValue() + ";");
                        pout.println("    }");
                        pout.println("  }");
                    }
                }
                pout.println();
            }

            // A bean instance has no repository item behind it, so writing and preparing for write
            // are no-ops.
            pout.println("  public void writeInstance () throws " + "javax.ejb.EJBException");
            pout.println("  {");
            pout.println("  }");
            pout.println();
            pout.println("  public void prepareInstanceForWrite () throws " + "javax.ejb.EJBException");
            pout.println("  {");
            pout.println("  }");
            pout.println();
            pout.println("  public javax.ejb.EJBLocalHome getEJBLocalHome ()");
            pout.println("  {");
            pout.println("    return " +
                         rjid.getRepository().getPackageName() +
                         "." +
                         rjid.getRepository().getHomeFactoryName() +
                         ".beanImpl.m" +
                         rjid.getHomeInterfaceName() +
                         ";");
            pout.println("  }");
            pout.println();
            pout.println("  public Object getPrimaryKey () throws " + "javax.ejb.EJBException");
            pout.println("  {");
            // A bean has no repository id, and the primary key comes from this runtime helper
            // instead.
            pout.println("    return atg.repository.tojava.runtime.RJSupport.cantCallGetPrimaryKeyOnBean ();");
            pout.println("  }");
            pout.println();
            pout.println("  public boolean isIdentical (javax.ejb.EJBLocalObject obj)");
            pout.println("  {");
            // With no item to compare, identity here means the same Java object.
            pout.println("    return obj == this;");
            pout.println("  }");
            pout.println();
            // remove on a bean does nothing and never throws RemoveException.
            pout.println("  public void remove () throws javax.ejb.RemoveException");
            pout.println("  {");
            pout.println("  }");
            pout.println();
            pout.println("}");
        }
        finally {
            if (pout != null) {
                pout.close();
            }
        }
    }
}
