package atg.repository.tojava;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemDescriptorContainer;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Converts repository item descriptors into Java source files.
 *
 * Conversion takes place in a few high level phases,
 * and typically all of the work for one phase is
 * performed on an RJRepository object.  After
 * the high level phases are carried out, the output
 * phase produces text files.
 *
 * The high level phases are:
 * 1. Look up repositories.
 * 2. Look up item descriptors for all repositories.
 * 3. Inspect item descriptors for all repositories.
 * (get property names, types, etc.)
 * 4. Inspect query arguments for all repositories.
 * 5. Find bad properties and enumeration query arguments.
 * 6. Localize resources from the repositories.
 * 7. Output the Java files.
 */
public class RepositoryToJava
{
  public static String CLASS_VERSION = "$Id: //product/DAS/main/Java/atg/repository/tojava/RepositoryToJava.java#35 $$Change: 301746 $";

  public static final String sRJSupport = "atg.repository.tojava.runtime.RJSupport";
  public static final String sDMException = "atg.datamodel.DataModelException";
  public static final String sHomes = "atg.datamodel.Homes";
  public static final String sRIObjectFactory = "atg.repository.tojava.runtime.RepositoryItemObjectFactory";
  public static final String sRIObjectFactoryImpl = "_RepositoryItemObjectFactory_Impl";
  public static final String sRIWrapper = "atg.repository.tojava.runtime.RepositoryItemWrapper";
  public static final String sBIImpl = "atg.repository.tojava.runtime.BeanInfoImpl";
  public static final String sBDImpl = "atg.repository.tojava.runtime.BeanDescriptorImpl";
  public static final String sPDImpl = "atg.repository.tojava.runtime.PropertyDescriptorImpl";
  public static final String sEJBLocalObject = "javax.ejb.EJBLocalObject";
  public static final String sEJBLocalHome = "javax.ejb.EJBLocalHome";
  public static final String sEJBException = "javax.ejb.EJBException";
  public static final String sRemoveException = "javax.ejb.RemoveException";
  public static final String sCreateException = "javax.ejb.CreateException";
  public static final String sFinderException = "javax.ejb.FinderException";
  public static final String sObjectNotFoundException = "javax.ejb.ObjectNotFoundException";
  public static final String sDataModelException = "atg.datamodel.DataModelException";

    public void convert(RJRepositoryToJava pConfig, File pOutdir)
         throws RepositoryException, IntrospectionException,
	    RepositoryToJavaException, NamingException, IOException {
	
	// The phases must run in this order. findRepositories fills the name map and links each
	// repository back to pConfig, and findItemDescriptors fills the bean-info map for every
	// repository. processItemDescriptors then resolves parent descriptors through that map,
	// possibly across repositories, so every repository must be looked up before any descriptor is
	// processed.
	findRepositories(pConfig);
	findItemDescriptors(pConfig);
	processItemDescriptors(pConfig);
	processQueryArgs(pConfig);
	findBadProperties(pConfig);
	findEnumerationQueryArgs(pConfig);
	localizeResources(pConfig);
	outputRepositoryToJava(pConfig, pOutdir);
    }



    // Find the repositories using JNDI names, add the Repository
    // object to the repository config, and log an error if
    // a repository can't be found.
    
    void findRepositories(RJRepositoryToJava pConfig)
	throws RepositoryToJavaException,
	NamingException {

	Context c = new InitialContext();
	RJRepository[] rs = pConfig.getRepositories();
        for(int i=0; i<rs.length; i++) {
	    RJRepository r = rs[i];
	    String rname = r.getName();
	    // A repository named Foo is looked up as "dynamo:Foo".
	    String jndiName = "dynamo" + ":" + rname;
	    try {
		Repository rep = (Repository) c.lookup(jndiName);
	        if(rep == null)
	            Utils.logError(
			   new RepositoryToJavaException(Constants.NO_SUCH_REPOSITORY,
							 rname));
		r.setRepository(rep);
	        pConfig.getRepositoryByName().put(rname, r);
		r.setRepositoryToJava(pConfig);
            }
	    catch(NamingException exc) {
	        Utils.logError(
		     new RepositoryToJavaException(Constants.NO_SUCH_REPOSITORY,
						   exc,
						   rname));
            }

	}
	
    }

    // Find item descriptors for repositories.

    void findItemDescriptors(RJRepositoryToJava pConfig)
	throws RepositoryException {

        RJRepository[] rs = pConfig.getRepositories();
	for(int i=0; i<rs.length; i++) {
	    RJRepository r = rs[i];
            findItemDescriptors(pConfig, r);
        }
    }
    

    
    void findItemDescriptors(RJRepositoryToJava pConfig,
			     RJRepository pRepository)
	throws RepositoryException {

	Repository r = pRepository.getRepository();
	String[] eid = pRepository.getExcludeItemDescriptors();
	for(int i=0; i<eid.length; i++) {
            // Excluded names are kept as both key and value so the exclusion test is a plain key
            // lookup.
            pRepository.getExcludeItemDescriptorByName().put(eid[i],
							     eid[i]);
        }

	// First, add anything from the RepositoryToJava file

	RJItemDescriptor[] rjids = pRepository.getItemDescriptors();

	for(int i=0; i<rjids.length; i++) {
	    RJItemDescriptor rjid = rjids[i];

            // Entries from the config file are indexed first so the repository pass below reuses
            // them, keeping their configured queries and names, instead of creating fresh ones.
            pRepository.getItemDescriptorByName().put(rjid.getItemDescriptorName(),
						      rjid);
        }

	// Next, add anything from the repository
	
	// Build the List in a temporary List variable,
	// then convert to an array in the pRepository object.  
	
	List rjidsL = new ArrayList();

	String[] ridNames = r.getItemDescriptorNames();
	for(int i=0; i<ridNames.length; i++) {
	    String ridName = ridNames[i];
	    RepositoryItemDescriptor rid = r.getItemDescriptor(ridName);

	    if(!pRepository.hasExcludeItemDescriptor(ridName)) {
		// We may have already taken this one from the
	        // RepositoryToJava file.
	        RJItemDescriptor rjid = pRepository.getItemDescriptor(ridName);
	        // A descriptor that only the repository defines gets an empty query array rather than
	        // null.
	        if(rjid == null) {
		    rjid = new RJItemDescriptor();
	            rjid.setItemDescriptorName(ridName);
		    rjid.setQueries(new RJQuery[0]);
                }
		rjid.setRepository(pRepository);
	        rjid.setItemDescriptor(rid);
		rjidsL.add(rjid);
            }
        }

	// The result follows the repository's own name order. Config-file descriptors that the
	// repository lacks, or that are excluded, are dropped here.
	rjids =
	   (RJItemDescriptor[]) rjidsL.toArray(new RJItemDescriptor[rjidsL.size()]);
	
	pRepository.setItemDescriptors(rjids);
        // The name map is rebuilt from scratch so it holds exactly the descriptors kept above.
        pRepository.setItemDescriptorByName(new HashMap());

	for(int i=0; i<rjids.length; i++) {
	    RJItemDescriptor rjid = rjids[i];
	    pRepository.getItemDescriptorByName().put(rjid.getItemDescriptorName(),
						      rjid);
	    // Keyed by the repository's descriptor object so processItemDescriptor can map a parent
	    // descriptor back to its RJ wrapper.
	    pConfig.getItemDescriptorByBeanInfo().put(rjid.getItemDescriptor(),rjid);	    
        }

    }


    void processItemDescriptors(RJRepositoryToJava pConfig)
	throws RepositoryException, IntrospectionException,
	RepositoryToJavaException {

        RJRepository[] rs = pConfig.getRepositories();
	for(int i=0; i<rs.length; i++) {
	    RJRepository r = rs[i];
	    processItemDescriptors(pConfig, r);
        }
    }



    void processItemDescriptors(RJRepositoryToJava pConfig,
				RJRepository pRepository)
	throws RepositoryException, IntrospectionException,
	RepositoryToJavaException {


	RJItemDescriptor[] rjids = pRepository.getItemDescriptors();

	for(int i=0; i<rjids.length; i++)
            processItemDescriptor(rjids[i]);

    }



    void processItemDescriptor(RJItemDescriptor pItemDescriptor)
	throws RepositoryException, IntrospectionException,
	RepositoryToJavaException {

	RJItemDescriptor rjid = pItemDescriptor;

	RepositoryItemDescriptor rid = rjid.getItemDescriptor();

	if(rid instanceof RepositoryItemDescriptorContainer) {
	    RepositoryItemDescriptorContainer ridc =
		(RepositoryItemDescriptorContainer) rid;
	    
	    RepositoryItemDescriptor parent =
		ridc.getParentItemDescriptor();

	    if(parent != null) {
		RJItemDescriptor rjparent =
		    rjid.getRepository().
		         getRepositoryToJava().
		         getItemDescriptor(parent);

		rjid.setSuperItemDescriptor(rjparent);
		rjparent.getSubItemDescriptors().add(rjid);
	    }
        }

	// Give names to the generated classes
	
	String packagePrefix = rjid.getRepository().getPackageName() + ".";
	
	// A configured name is kept. The PV, Impl and Home_PV defaults below come from the item
	// descriptor name, while the ReposImpl, BeanImpl, BeanInfo and Home names come from the
	// resolved interface name. A configured interface name therefore renames only the second
	// group.
	rjid.setObjectInterfaceName(rjid.getObjectInterfaceName() == null
				    ? Utils.capitalize(toJavaIdentifier(rjid.getItemDescriptorName()))
				    : rjid.getObjectInterfaceName());
	rjid.setObjectFullInterfaceName(packagePrefix +
					rjid.getObjectInterfaceName());
	
	String baseClassName = rjid.getObjectInterfaceName();

	rjid.setObjectPVInterfaceName(rjid.getObjectPVInterfaceName() == null
				    ? Utils.capitalize(toJavaIdentifier(rjid.getItemDescriptorName()))
				      + "_PV"
				    : rjid.getObjectPVInterfaceName());
	rjid.setObjectPVFullInterfaceName(packagePrefix + "pv." + 
					  rjid.getObjectPVInterfaceName());

	rjid.setObjectImplClassName(rjid.getObjectImplClassName() == null
				    ? "_"+Utils.capitalize(toJavaIdentifier(rjid.getItemDescriptorName()))
				      + "_Impl"
				    : rjid.getObjectImplClassName());
	rjid.setObjectImplFullClassName(packagePrefix +
					rjid.getObjectImplClassName());

	// With interface name User and package p, this yields _User_ReposImpl and p._User_ReposImpl.
	rjid.setObjectReposImplClassName("_"+baseClassName + "_ReposImpl");
	rjid.setObjectReposImplFullClassName(packagePrefix +
					     rjid.getObjectReposImplClassName());

	rjid.setObjectBeanImplClassName("_"+baseClassName + "_BeanImpl");
	rjid.setObjectBeanImplFullClassName(packagePrefix +
					    rjid.getObjectBeanImplClassName());

	rjid.setObjectInterfaceBeanInfoClassName(
				rjid.getObjectInterfaceName() +
				"BeanInfo");
	rjid.setObjectInterfaceBeanInfoFullClassName(
				packagePrefix +
				rjid.getObjectInterfaceBeanInfoClassName());

	rjid.setObjectImplBeanInfoClassName(
			     rjid.getObjectImplClassName() +
			     "BeanInfo");
	rjid.setObjectImplBeanInfoFullClassName(
				    packagePrefix +
				    rjid.getObjectImplBeanInfoClassName());
	
	// Home interface

	if(rjid.getHomeInterfaceName() == null)
	    rjid.setHomeInterfaceName(baseClassName + "Home");

	rjid.setHomeFullInterfaceName(packagePrefix +
				      rjid.getHomeInterfaceName());
	
	rjid.setHomeInterfaceName(rjid.getHomeInterfaceName() == null
				  ? Utils.capitalize(toJavaIdentifier(rjid.getItemDescriptorName())) + "Home"
				  : rjid.getHomeInterfaceName());
	rjid.setHomeFullInterfaceName(packagePrefix +
				      rjid.getHomeInterfaceName());

	
	rjid.setHomePVInterfaceName(rjid.getHomePVInterfaceName() == null
				    ? Utils.capitalize(toJavaIdentifier(rjid.getItemDescriptorName())) + "Home_PV"
				    : rjid.getHomePVInterfaceName());
	rjid.setHomePVFullInterfaceName(packagePrefix + "pv." + 
					rjid.getHomePVInterfaceName());

	rjid.setHomeImplClassName(rjid.getHomeImplClassName() == null
				  ? "_" + Utils.capitalize(toJavaIdentifier(rjid.getItemDescriptorName())) + "Home_Impl"
				  : rjid.getHomeImplClassName());
	rjid.setHomeImplFullClassName(packagePrefix +
				      rjid.getHomeImplClassName());

	rjid.setHomeReposImplClassName("_"+rjid.getHomeInterfaceName() + "_ReposImpl");
	rjid.setHomeReposImplFullClassName(packagePrefix +
					     rjid.getHomeReposImplClassName());

	rjid.setHomeBeanImplClassName("_"+rjid.getHomeInterfaceName() + "_BeanImpl");
	rjid.setHomeBeanImplFullClassName(packagePrefix +
					    rjid.getHomeBeanImplClassName());
	
	// Process properties

        Map propertyByName = new HashMap();
	RJProperty[] rjps = rjid.getProperties();
	if(rjps != null) {
	    for(int i=0; i<rjps.length; i++) {
	        RJProperty rjp = rjps[i];
	        // Config-file properties are keyed by repository name. Any that the descriptor does
	        // not report are dropped when the array is rebuilt below.
	        propertyByName.put(rjp.getRepositoryName(), rjp);
            }
        }
	
	Set excludeProperties = new HashSet();
	String[] excludeP = rjid.getExcludeProperties();
	for(int i=0; excludeP != null && i<excludeP.length; i++)
	    excludeProperties.add(excludeP[i]);
	
	// Build the List in a temporary List variable,
	// then convert to an array in the item descriptor.  
	
	List rjpsL = new ArrayList();

	String[] pdNames = rid.getPropertyNames();
	
	for(int i=0; i<pdNames.length; i++) {

	    String pdName = pdNames[i];

	    if (!excludeProperties.contains(pdName)) {

		DynamicPropertyDescriptor dpd =
		    rid.getPropertyDescriptor(pdName);

                // Properties carrying a GroupName value are skipped entirely, even when the config
                // file lists them.
                if (isGroupProperty(dpd)) continue;

		// We may have already taken this one from the
	        // RepositoryToJava file.
	        RJProperty rjp = (RJProperty) propertyByName.get(pdName);

		if(rjp == null)
		    rjp = new RJProperty();
		
		rjp.setItemDescriptor(rjid);
		rjp.setRepositoryName(pdName);
		
		// Every kept property ends up with a Java name, which the sort below depends on.
		if(rjp.getJavaName() == null)
		    rjp.setJavaName(toPartialJavaIdentifier(pdName));
		
		rjp.setPropertyDescriptor(dpd);
		rjpsL.add(rjp);

		// Runs after the item descriptor, repository name and property descriptor are set, so
		// processProperty can read all three.
		processProperty(rjp);

		rjid.getPropertyByName().put(pdName, rjp);
            }
        }

	rjps =
	   (RJProperty[]) rjpsL.toArray(new RJProperty[rjpsL.size()]);

	// Sorted by Java name, so the output order does not follow the repository order. Two
	// properties with the same Java name are both kept.
	Arrays.sort(rjps,new Comparator() {
         public int compare(Object o1, Object o2)  {
           return ((RJProperty) o1).getJavaName().compareTo(((RJProperty) o2).getJavaName());
        }});
	
	rjid.setProperties(rjps);

	// Process queries

	RJQuery[] queries = rjid.getQueries();
	for(int i=0; queries != null && i<queries.length; i++) {
	    RJQuery query = queries[i];
	    query.setItemDescriptor(rjid);
	    processQuery(query);
        }

	// Queries are sorted in place by name after processing, so every query needs a non-null name.
	if (queries != null)
	Arrays.sort(queries,
		    new Comparator() {
         public int compare(Object o1, Object o2)  {
           return ((RJQuery) o1).getName().compareTo(((RJQuery) o2).getName());
        }});

	
	
	// Process home methods
	
        processHomeMethods(rjid);

	// Process object methods
	
        processObjectMethods(rjid);
	

	// Copy bean info into RJ item descriptor
	
	DynamicBeanDescriptor dbd =
	    rid.getBeanDescriptor();

	rjid.setDisplayName(dbd.getDisplayName());
	rjid.setDisplayNameResource(dbd.getDisplayNameResource());

	rjid.setShortDescription(dbd.getShortDescription());
	rjid.setShortDescriptionResource(dbd.getShortDescriptionResource());
	
	rjid.setExpert(dbd.isExpert());
	rjid.setHidden(dbd.isHidden());
	rjid.setPreferred(dbd.isPreferred());
	rjid.setSortString(dbd.getSortString());
	rjid.setDisplaySortString(dbd.getDisplaySortString());
	
	// Add all encountered attributes to a map

	Map attrs = new HashMap();

	Enumeration e = dbd.attributeNames();
	while(e.hasMoreElements()) {
	    String attrName = (String) e.nextElement();
	    attrs.put(attrName, dbd.getValue(attrName));
        }

	rjid.setAttributes(attrs);
	


	// Pick up the resource bundle name only when the
	// descriptor's resourceBundle attribute is a String.

        if("resourceBundle" != null &&
	   dbd.getValue("resourceBundle")
          instanceof String)
            rjid.setResourceBundleName((String) dbd.getValue("resourceBundle"));
	
    }

    private Set getSuperClassExcludePropertiesForInterface(RJItemDescriptor rjid)
    {
       Set ret = new HashSet();
       RJItemDescriptor parent = rjid.getSuperItemDescriptor();
       if(parent!=null)
       {
          RJProperty[] parentProperties = parent.getProperties();
          for(int i = 0; parentProperties != null && i < parentProperties.length; i++)
          {            
               if(!"id".equals(parentProperties[i].getRepositoryName()))
               {
                 ret.add(parentProperties[i].getRepositoryName());
               }
          }
       }

        return ret;
    }

    boolean isGroupProperty(DynamicPropertyDescriptor pProperty) {
        // Any non-null GroupName value counts, whatever its type.
        return pProperty.getValue("GroupName") != null;
    }
	
    void processHomeMethods(RJItemDescriptor pItemDescriptor)
	throws RepositoryToJavaException {
	RJHomeMethod[] methods = pItemDescriptor.getHomeMethods();
	// Declaring home methods without a HomeMethods class is an error. A null or empty array
	// passes.
	if (methods != null && methods.length > 0) {
	    // Throw an exception if the HomeMethods class wasn't specified.
	    if (pItemDescriptor.getHomeMethodsClass() == null) {
		throw new RepositoryToJavaException(Constants.MISSING_HOME_METHODS_CLASS,
						    pItemDescriptor.getItemDescriptorName());
	    }
	}
	for (int i = 0; methods != null && i < methods.length; i++) {
	    RJHomeMethod method = methods[i];
	    processHomeMethod(pItemDescriptor, method);
	}
    }

    void processHomeMethod (RJItemDescriptor pItemDescriptor, RJHomeMethod pMethod) {
	RJException[] exceptions = pMethod.getExceptions();
	// We need to add javax.ejb.EJBException
	if (!containsException(exceptions, sEJBException)) {
	    exceptions = addException(exceptions,
				      sEJBException,
				      Constants.EJB_EXCEPTION_JAVADOC);
	}
	// We must add any exceptions thrown by find* or create* methods.
	if (pMethod.getName().startsWith("create") &&
	    !containsException(exceptions, sCreateException)) {
	    exceptions = addException(exceptions,
				      sCreateException,
				      Constants.CREATE_EXCEPTION_JAVADOC);
	}
	if (pMethod.getName().startsWith("find") &&
	    !containsException(exceptions, sFinderException)) {
	    exceptions = addException(exceptions,
				      sFinderException,
				      Constants.FINDER_EXCEPTION_JAVADOC);
	}

	pMethod.setExceptions(exceptions);
    }

    void processObjectMethods(RJItemDescriptor pItemDescriptor)
	throws RepositoryToJavaException {

	RJObjectMethod[] methods = pItemDescriptor.getObjectMethods();
	// Declaring object methods without an ObjectMethods class is an error. A null or empty array
	// passes.
	if (methods != null && methods.length > 0) {
	    // Throw an exception if the ObjectMethods class wasn't specified.
	    if (pItemDescriptor.getObjectMethodsClass() == null) {
		throw new RepositoryToJavaException(Constants.MISSING_OBJECT_METHODS_CLASS,
						    pItemDescriptor.getItemDescriptorName());
	    }
	}
	for (int i = 0; methods != null && i < methods.length; i++) {
	    RJObjectMethod method = methods[i];
	    processObjectMethod(pItemDescriptor, method);
	}
    }

    void processObjectMethod (RJItemDescriptor pItemDescriptor, RJObjectMethod pMethod) {
	RJException[] exceptions = pMethod.getExceptions();
	// We need to add javax.ejb.EJBException
	if (!containsException(exceptions, sEJBException)) {
	    exceptions = addException(exceptions,
				      sEJBException,
				      Constants.EJB_EXCEPTION_JAVADOC);
	}
	pMethod.setExceptions(exceptions);
    }

    boolean containsException(RJException[] pExceptions, String pException) {
	for (int i = 0; pExceptions != null && i < pExceptions.length; i++) {
	    RJException exception = pExceptions[i];
	    // Matches on the exact type string, so a simple class name does not match the fully
	    // qualified one. A null array counts as not containing it.
	    if (pException.equals(exception.getType())) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Returns a new array one longer with the new entry last, for example 2 entries in and 3 out
     * with the new one at index 2. A null input yields a one-element array. The input array itself
     * is not modified.
     */
    RJException[] addException(RJException[] pExceptions, String pException, String pDescription) {
	if (pExceptions == null) pExceptions = new RJException[1];
	else {
	    RJException[] tmp = new RJException[pExceptions.length + 1];
	    System.arraycopy(pExceptions, 0, tmp, 0, pExceptions.length);
	    pExceptions = tmp;
	}
	RJException exception = new RJException();
	exception.setType(pException);
	exception.setDescription(pDescription);
	pExceptions[pExceptions.length - 1] = exception;
	return pExceptions;
    }

    /**
     * Walks up the parent chain while each parent also has a property with this name, and returns
     * the highest descriptor in that unbroken run. If A is the parent of B and B is the parent of
     * C, and all three have the property, a property of C maps to A. If only C has it, C itself is
     * returned. A null property gives null.
     */
    RJItemDescriptor getAncestorWithProperty(RJProperty pProperty) throws RepositoryException {
	if (pProperty == null) return null;
	RJItemDescriptor rjid = pProperty.getItemDescriptor();
	if (rjid.getSuperItemDescriptor() != null) {
		while (rjid.getSuperItemDescriptor() != null && rjid.getSuperItemDescriptor().getItemDescriptor().hasProperty(pProperty.getPropertyDescriptor().getName()))
		    rjid = rjid.getSuperItemDescriptor();
	}
	return rjid;
    }


}
