/*
 * Builds Java source files from the item descriptors of one or more repositories named in a parsed
 * configuration. convert runs its phases in a fixed order over one shared RJRepositoryToJava
 * object. First it looks each repository up through JNDI and wraps every kept item descriptor in
 * an RJItemDescriptor. Then it derives every generated class name, turns each repository property
 * into an RJProperty with a Java type or an enumeration, and links queries, query arguments and
 * methods. Next it strips base-type properties whose subtypes disagree, flags enumeration-typed
 * query arguments and resolves localized descriptions. Each phase reads maps and names set by
 * earlier ones, so the order in convert cannot be changed freely. The output phase then writes,
 * per descriptor, object and home interfaces, abstract, repository-backed and bean-backed
 * implementations, bean-info and enumeration classes, plus one home factory per repository and an
 * optional initializer.
 */
package atg.repository.tojava;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.GSAPropertyDescriptor;
import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemDescriptorContainer;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.query.SupportedQueries;

import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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

  /**
   * These fully qualified names are spliced into generated source text as type names; they are not
   * loaded here. Several output lines spell the same names out literally, such as the runtime
   * support class or javax.ejb.EJBException, so a rename has to be made in both places.
   */
  public static final String sRJSupport = "atg.repository.tojava.runtime.RJSupport";
  public static final String sDMException = "atg.datamodel.DataModelException";
  public static final String sHomes = "atg.datamodel.Homes";
  public static final String sRIObjectFactory = "atg.repository.tojava.runtime.RepositoryItemObjectFactory";
  /**
   * Unlike its neighbours this value is a simple class name with no package, so any use of it has
   * to add the package itself.
   */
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

    /**
     * Starts the tool: args[0] is the config file, args[1] the output folder.
     */
    public static void main(String[] args) throws Exception {
	// The reader is closed in the finally block whether parsing or conversion fails. Arguments are
	// evaluated left to right, so with only one argument the whole config is parsed before args[1]
	// throws ArrayIndexOutOfBoundsException.
	FileReader in = new FileReader(args[0]);
	try {
	    new RepositoryToJava().convert(new ConfigParser().parse(in), new File(args[1]));
	}
	finally {
	    in.close();
	}
    }

    /**
     * Runs every phase over the same configuration object. Each later phase depends on state an
     * earlier one leaves behind: wrappers and lookup maps from discovery, class names from
     * processing, subtype lists from parent linking. A failure in any phase aborts the run before
     * any file is written, because output comes last.
     */
    public void convert(RJRepositoryToJava pConfig, File pOutdir)
         throws RepositoryException, IntrospectionException,
	    RepositoryToJavaException, NamingException, IOException {
	
	// Must run first: it fills getRepository() and the by-name map for each RJRepository, and sets
	// the back reference to the config that later lookups use.
	findRepositories(pConfig);
	// Builds each repository's wrapper array and the config-wide map from descriptor object to
	// wrapper; parent linking and type resolution in the next phase read that map.
	findItemDescriptors(pConfig);
	// Runs over all repositories before query arguments are resolved, so an argument that refers
	// to a descriptor in another repository finds that descriptor's interface name already set.
	processItemDescriptors(pConfig);
	// Needs every descriptor's object interface name, which the previous phase assigns.
	processQueryArgs(pConfig);
	// Reads the subtype lists filled while parents were linked, and the property types chosen for
	// each property.
	findBadProperties(pConfig);
	// Needs the enumeration class names set by processProperty; it only compares names, so it may
	// run after the subtype check.
	findEnumerationQueryArgs(pConfig);
	// Resolves descriptions before output, because the output methods print whatever description
	// each query, argument or method holds at that point.
	localizeResources(pConfig);
	// Writes every file; nothing here changes the model except the files it creates.
	outputRepositoryToJava(pConfig, pOutdir);
    }



    // Find the repositories using JNDI names, add the Repository
    // object to the repository config, and throw an error if
    // a repository can't be found.
    
    void findRepositories(RJRepositoryToJava pConfig)
	throws RepositoryToJavaException,
	NamingException {

	// One naming context serves all lookups and is closed in the finally block even when a lookup
	// fails. The first repository that cannot be found stops the loop, so repositories after it
	// are never looked up, while those before it are already registered.
	Context c = new InitialContext();
	try {
	    RJRepository[] rs = pConfig.getRepositories();
	    for(int i=0; i<rs.length; i++) {
		RJRepository r = rs[i];
		String rname = r.getName();
		// The JNDI name is the configured repository name behind a fixed prefix, so the config
		// must give the name without that prefix.
		String jndiName = "dynamo:" + rname;
		try {
		    Repository rep = (Repository) c.lookup(jndiName);
		    // A lookup that returns null and one that throws NamingException both become the same
		    // NO_SUCH_REPOSITORY error; only the second keeps the cause.
		    if(rep == null)
			throw new RepositoryToJavaException(Constants.NO_SUCH_REPOSITORY,
							    rname);
		    r.setRepository(rep);
		    // Registers the repository by its configured name; two entries with the same name
		    // leave the later one in the map.
		    pConfig.getRepositoryByName().put(rname, r);
		    // The back reference lets code that holds only an RJItemDescriptor reach config-wide
		    // maps through getRepository().getRepositoryToJava().
		    r.setRepositoryToJava(pConfig);
		}
		catch(NamingException exc) {
		    throw new RepositoryToJavaException(Constants.NO_SUCH_REPOSITORY,
							exc,
							rname);
		}
	    }
	}
	finally {
	    c.close();
	}
    }

    // Find item descriptors for repositories.

    void findItemDescriptors(RJRepositoryToJava pConfig)
	throws RepositoryException {

        // Runs discovery one repository at a time; no repository's result depends on another's.
        RJRepository[] rs = pConfig.getRepositories();
	for(int i=0; i<rs.length; i++) {
	    RJRepository r = rs[i];
            findItemDescriptors(pConfig, r);
        }
    }
    

    
    /**
     * Merges descriptors named in the config file with those the repository reports. Config
     * entries are indexed first so their user settings survive, then the array is rebuilt from the
     * repository's own names in repository order. Config entries with no matching repository
     * descriptor, and excluded names, drop out of both the array and the map.
     */
    void findItemDescriptors(RJRepositoryToJava pConfig,
			     RJRepository pRepository)
	throws RepositoryException {

	Repository r = pRepository.getRepository();
	// The exclude list is indexed by name, with the name also as value, so the check below is a
	// map lookup.
	String[] eid = pRepository.getExcludeItemDescriptors();
	for(int i=0; i<eid.length; i++) {
            pRepository.getExcludeItemDescriptorByName().put(eid[i],
							     eid[i]);
        }

	// First, add anything from the RepositoryToJava file

	RJItemDescriptor[] rjids = pRepository.getItemDescriptors();

	// Indexing the config-file wrappers by name lets the loop below reuse the same object, keeping
	// settings such as custom class names, queries, properties and methods.
	for(int i=0; i<rjids.length; i++) {
	    RJItemDescriptor rjid = rjids[i];

            pRepository.getItemDescriptorByName().put(rjid.getItemDescriptorName(),
						      rjid);
        }

	// Next, add anything from the repository
	
	// Build the List in a temporary List variable,
	// then convert to an array in the pRepository object.  
	
	List rjidsL = new ArrayList();

	// Iterates in the order the repository returns names, which becomes the order of the
	// descriptor array and of the generated files.
	String[] ridNames = r.getItemDescriptorNames();
	for(int i=0; i<ridNames.length; i++) {
	    String ridName = ridNames[i];
	    RepositoryItemDescriptor rid = r.getItemDescriptor(ridName);

	    // An excluded name gets no wrapper and so never enters either map; a subtype whose parent
	    // is excluded later finds null for that parent.
	    if(!pRepository.hasExcludeItemDescriptor(ridName)) {
		// We may have already taken this one from the
	        // RepositoryToJava file.
	        RJItemDescriptor rjid = pRepository.getItemDescriptor(ridName);
	        // A descriptor found only in the repository gets an empty query array rather than
	        // null, because processQueryArgs loops over getQueries() without a null check.
	        if(rjid == null) {
		    rjid = new RJItemDescriptor();
	            rjid.setItemDescriptorName(ridName);
		    rjid.setQueries(new RJQuery[0]);
                }
		// Both links are set even on config-file wrappers, overwriting anything the parser put
		// there.
		rjid.setRepository(pRepository);
	        rjid.setItemDescriptor(rid);
		rjidsL.add(rjid);
            }
        }

	// Converts the list to a typed array; the toArray argument must be RJItemDescriptor[] or the
	// cast would throw ClassCastException.
	rjids =
	   (RJItemDescriptor[]) rjidsL.toArray(new RJItemDescriptor[rjidsL.size()]);
	
	pRepository.setItemDescriptors(rjids);
        // The map is replaced rather than cleared in place, so names entered from the config file
        // at the top no longer resolve unless they were kept above.
        pRepository.setItemDescriptorByName(new HashMap());

	for(int i=0; i<rjids.length; i++) {
	    RJItemDescriptor rjid = rjids[i];
	    pRepository.getItemDescriptorByName().put(rjid.getItemDescriptorName(),
						      rjid);
	    // Keyed by the descriptor object itself, not its name, so type resolution and parent
	    // linking can go from a RepositoryItemDescriptor returned by the repository API straight
	    // to its wrapper, across every repository.
	    pConfig.getItemDescriptorByBeanInfo().put(rjid.getItemDescriptor(),rjid);	    
        }

    }


    /**
     * Processes repositories in config order; within one repository the parent link only records
     * the parent wrapper and adds to its subtype list, which works whether or not the parent was
     * processed yet.
     */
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

	// Each descriptor is processed on its own; processItemDescriptor does not require its parent
	// to have been processed first.
	for(int i=0; i<rjids.length; i++)
            processItemDescriptor(rjids[i]);

    }



    /**
     * Fills one descriptor wrapper: links it to its parent, names every generated class, builds
     * and sorts its properties and queries, adds required exceptions to its methods and copies
     * bean-descriptor metadata. Naming must come before property processing, because enumeration
     * class names are built from an interface name. Example: descriptor order-line gives orderLine
     * from toJavaIdentifier; if Utils.capitalize returns OrderLine, the names become OrderLine,
     * pv.OrderLine_PV, _OrderLine_Impl, _OrderLine_ReposImpl, _OrderLine_BeanImpl and
     * OrderLineHome.
     */
    void processItemDescriptor(RJItemDescriptor pItemDescriptor)
	throws RepositoryException, IntrospectionException,
	RepositoryToJavaException {

	RJItemDescriptor rjid = pItemDescriptor;

	RepositoryItemDescriptor rid = rjid.getItemDescriptor();

	// Only descriptors that implement the container interface can report a parent; any other
	// descriptor keeps whatever super descriptor it already had.
	if(rid instanceof RepositoryItemDescriptorContainer) {
	    RepositoryItemDescriptorContainer ridc =
		(RepositoryItemDescriptorContainer) rid;
	    
	    RepositoryItemDescriptor parent =
		ridc.getParentItemDescriptor();

	    // The parent wrapper is found through the config-wide map from descriptor object to
	    // wrapper, so a parent in another repository resolves too.
	    if(parent != null) {
		RJItemDescriptor rjparent =
		    rjid.getRepository().
		         getRepositoryToJava().
		         getItemDescriptor(parent);

		// The super link is stored even when it is null, which makes this descriptor a root for
		// interface inheritance, copyTo overloads and method delegation.
		rjid.setSuperItemDescriptor(rjparent);
		// An excluded parent has no wrapper, and the descriptor then stands as a root.
		if(rjparent != null) rjparent.getSubItemDescriptors().add(rjid);
	    }
        }

	// Give names to the generated classes
	
	String packagePrefix = rjid.getRepository().getPackageName() + ".";
	
	// A class name given in the config is kept as it stands; otherwise it is derived from the
	// descriptor name. The full names below all put the repository's package name in front, so a
	// configured name must be a simple name.
	rjid.setObjectInterfaceName(rjid.getObjectInterfaceName() == null
				    ? Utils.capitalize(toJavaIdentifier(rjid.getItemDescriptorName()))
				    : rjid.getObjectInterfaceName());
	// The full interface name is what other descriptors use for references, query arguments and
	// extends clauses.
	rjid.setObjectFullInterfaceName(packagePrefix +
					rjid.getObjectInterfaceName());
	
	// The repository-backed and bean-backed class names below derive from this interface name,
	// possibly a configured one, while the impl class name derives from the descriptor name.
	// Example: interface Item configured for descriptor sku gives _Item_ReposImpl but _Sku_Impl,
	// if Utils.capitalize returns Sku.
	String baseClassName = rjid.getObjectInterfaceName();

	// The privileged-view interface lives in the pv subpackage and carries a _PV suffix, so for
	// orderLine it would be pv.OrderLine_PV.
	rjid.setObjectPVInterfaceName(rjid.getObjectPVInterfaceName() == null
				    ? Utils.capitalize(toJavaIdentifier(rjid.getItemDescriptorName()))
				      + "_PV"
				    : rjid.getObjectPVInterfaceName());
	// The pv segment is added only to the full name; the simple name is used in the generated
	// class declaration.
	rjid.setObjectPVFullInterfaceName(packagePrefix + "pv." + 
					  rjid.getObjectPVInterfaceName());

	// The leading underscore and _Impl suffix give names such as _OrderLine_Impl.
	rjid.setObjectImplClassName(rjid.getObjectImplClassName() == null
				    ? "_"+Utils.capitalize(toJavaIdentifier(rjid.getItemDescriptorName()))
				      + "_Impl"
				    : rjid.getObjectImplClassName());
	rjid.setObjectImplFullClassName(packagePrefix +
					rjid.getObjectImplClassName());

	// Neither name can be overridden from the config; both always follow the interface name.
	rjid.setObjectReposImplClassName("_"+baseClassName + "_ReposImpl");
	rjid.setObjectReposImplFullClassName(packagePrefix +
					     rjid.getObjectReposImplClassName());

	rjid.setObjectBeanImplClassName("_"+baseClassName + "_BeanImpl");
	rjid.setObjectBeanImplFullClassName(packagePrefix +
					    rjid.getObjectBeanImplClassName());

	// Appending BeanInfo to the interface name follows the JavaBeans naming rule, so introspection
	// of the interface finds this class.
	rjid.setObjectInterfaceBeanInfoClassName(
				rjid.getObjectInterfaceName() +
				"BeanInfo");
	rjid.setObjectInterfaceBeanInfoFullClassName(
				packagePrefix +
				rjid.getObjectInterfaceBeanInfoClassName());

	// Built from the impl class name, for example _OrderLine_ImplBeanInfo, so the abstract impl
	// class also gets its own bean info.
	rjid.setObjectImplBeanInfoClassName(
			     rjid.getObjectImplClassName() +
			     "BeanInfo");
	rjid.setObjectImplBeanInfoFullClassName(
				    packagePrefix +
				    rjid.getObjectImplBeanInfoClassName());
	
	// Home interface

	if(rjid.getHomeInterfaceName() == null)
	    rjid.setHomeInterfaceName(baseClassName + "Home");

	// With no configured home name, the default is the object interface name plus Home, so a
	// configured interface Item yields ItemHome.
	rjid.setHomeFullInterfaceName(packagePrefix +
				      rjid.getHomeInterfaceName());
	
	rjid.setHomeInterfaceName(rjid.getHomeInterfaceName() == null
				  ? Utils.capitalize(toJavaIdentifier(rjid.getItemDescriptorName())) + "Home"
				  : rjid.getHomeInterfaceName());
	rjid.setHomeFullInterfaceName(packagePrefix +
				      rjid.getHomeInterfaceName());

	
	// The privileged-view home name derives from the descriptor name, not the interface name:
	// interface Item on descriptor sku gives ItemHome but SkuHome_PV, if Utils.capitalize returns
	// Sku.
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

	// These two names follow the home interface name, for example _ItemHome_ReposImpl, and the
	// home factory instantiates them by these simple names.
	rjid.setHomeReposImplClassName("_"+rjid.getHomeInterfaceName() + "_ReposImpl");
	rjid.setHomeReposImplFullClassName(packagePrefix +
					     rjid.getHomeReposImplClassName());

	// The bean-backed home created here is what the factory's beanImpl set registers.
	rjid.setHomeBeanImplClassName("_"+rjid.getHomeInterfaceName() + "_BeanImpl");
	rjid.setHomeBeanImplFullClassName(packagePrefix +
					    rjid.getHomeBeanImplClassName());
	
	// Process properties

        Map propertyByName = new HashMap();
	// Config-file properties are indexed by their repository name, so the loop below can attach
	// user settings such as a Java name or ignoreEnumeration to the matching repository property.
	RJProperty[] rjps = rjid.getProperties();
	if(rjps != null) {
	    for(int i=0; i<rjps.length; i++) {
	        RJProperty rjp = rjps[i];
	        propertyByName.put(rjp.getRepositoryName(), rjp);
            }
        }
	
	// A null exclude array is allowed; the loop condition checks it before reading the length.
	Set excludeProperties = new HashSet();
	String[] excludeP = rjid.getExcludeProperties();
	for(int i=0; excludeP != null && i<excludeP.length; i++)
	    excludeProperties.add(excludeP[i]);
	
	// Build the List in a temporary List variable,
	// then convert to an array in the item descriptor.  
	
	List rjpsL = new ArrayList();

	// Only names the repository reports become properties, so a config-file property with no
	// repository counterpart is dropped.
	String[] pdNames = rid.getPropertyNames();
	
	for(int i=0; i<pdNames.length; i++) {

	    String pdName = pdNames[i];

	    // Excluded names are skipped before the descriptor is fetched, so they leave no trace in
	    // the array or the by-name map.
	    if (!excludeProperties.contains(pdName)) {

		DynamicPropertyDescriptor dpd =
		    rid.getPropertyDescriptor(pdName);

                // Grouped properties are skipped before the config lookup, so a config-file entry
                // for one is ignored as well.
                if (isGroupProperty(dpd)) continue;

		// We may have already taken this one from the
	        // RepositoryToJava file.
	        RJProperty rjp = (RJProperty) propertyByName.get(pdName);

		// A property not named in the config gets a fresh wrapper with default settings.
		if(rjp == null)
		    rjp = new RJProperty();
		
		// The back reference must be set before processProperty, which reads the item descriptor
		// and its repository for naming and type lookups.
		rjp.setItemDescriptor(rjid);
		rjp.setRepositoryName(pdName);
		
		// A configured Java name wins. Otherwise the partial converter is used, which allows a
		// leading digit, for example 2nd_line becomes 2ndLine.
		if(rjp.getJavaName() == null)
		    rjp.setJavaName(toPartialJavaIdentifier(pdName));
		
		// processProperty reads this descriptor, so it has to be set first.
		rjp.setPropertyDescriptor(dpd);
		rjpsL.add(rjp);

		// Processed as each property is added, so the by-name map below only holds properties that
		// got a type.
		processProperty(rjp);

		// This map is used later to match base and subtype properties by repository name and by
		// the impl class to find the subtype property.
		rjid.getPropertyByName().put(pdName, rjp);
            }
        }

	// Typed array conversion; the order is still repository order until the sort below.
	rjps =
	   (RJProperty[]) rjpsL.toArray(new RJProperty[rjpsL.size()]);

	// Sorting by Java name fixes the order of accessors, bean-info entries and Javadoc rows.
	// Arrays.sort on objects is stable, so two properties with the same Java name keep their
	// repository order.
	Arrays.sort(rjps,new Comparator() {
         public int compare(Object o1, Object o2)  {
           return ((RJProperty) o1).getJavaName().compareTo(((RJProperty) o2).getJavaName());
        }});
	
	// Replaces the config-file array, if any, with the full processed list.
	rjid.setProperties(rjps);

	// Process queries

	RJQuery[] queries = rjid.getQueries();
	// A null query array is allowed here. Each query gets its back reference before processQuery,
	// which passes the query on to its arguments.
	for(int i=0; queries != null && i<queries.length; i++) {
	    RJQuery query = queries[i];
	    query.setItemDescriptor(rjid);
	    processQuery(query);
        }

	// The array is sorted in place, so the order is visible through getQueries() without storing
	// it back; finders are generated in name order.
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

	// Bean-descriptor metadata is copied so the output phase can write bean-info classes and
	// Javadoc without the repository API.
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

	// Every attribute the descriptor reports is copied, including resourceBundle; the bean-info
	// writer later keeps only String keys with values Utils.hasJavaExpression accepts.
	Enumeration e = dbd.attributeNames();
	while(e.hasMoreElements()) {
	    String attrName = (String) e.nextElement();
	    attrs.put(attrName, dbd.getValue(attrName));
        }

	// A fresh map is stored on each run, replacing any attributes on the wrapper.
	rjid.setAttributes(attrs);
	


	// Pick up the resource bundle name only when the
	// descriptor's resourceBundle attribute is a String.

        if(dbd.getValue("resourceBundle") instanceof String)
            rjid.setResourceBundleName((String) dbd.getValue("resourceBundle"));
	
    }

    /**
     * Collects the repository names of the direct parent's processed properties, except id. A
     * child interface skips these because it extends the parent's interface and inherits those
     * accessors, while id is always redeclared. A base property removed by findBadProperties is
     * absent from the parent's array at output time, so each subtype then declares its own
     * accessor for it.
     */
    private Set getSuperClassExcludePropertiesForInterface(RJItemDescriptor rjid)
    {
       Set ret = new HashSet();
       // A root descriptor has no parent and gets an empty set, so every property is declared.
       RJItemDescriptor parent = rjid.getSuperItemDescriptor();
       if(parent!=null)
       {
          RJProperty[] parentProperties = parent.getProperties();
          for(int i = 0; parentProperties != null && i < parentProperties.length; i++)
          {            
               // Names are compared with equals on the constant, so a null repository name is
               // handled without an exception.
               if(!"id".equals(parentProperties[i].getRepositoryName()))
               {
                 ret.add(parentProperties[i].getRepositoryName());
               }
          }
       }

        return ret;
    }

    /**
     * Any non-null GroupName attribute marks the property as grouped, whatever its value.
     */
    boolean isGroupProperty(DynamicPropertyDescriptor pProperty) {
        return pProperty.getValue("GroupName") != null;
    }
	
    /**
     * Every home method needs a configured home methods class, because the impl class delegates to
     * a static instance of it. The check runs before any method is changed, so a failure leaves
     * all home methods untouched.
     */
    void processHomeMethods(RJItemDescriptor pItemDescriptor)
	throws RepositoryToJavaException {
	// A null or empty method array passes both the check and the loop without error.
	RJHomeMethod[] methods = pItemDescriptor.getHomeMethods();
	if (methods != null && methods.length > 0) {
	    // Throw an exception if the HomeMethods class wasn't specified.
	    if (pItemDescriptor.getHomeMethodsClass() == null) {
		throw new RepositoryToJavaException(Constants.MISSING_HOME_METHODS_CLASS,
						    pItemDescriptor.getItemDescriptorName());
	    }
	}
	// Each method gets its required exceptions added one by one.
	for (int i = 0; methods != null && i < methods.length; i++) {
	    RJHomeMethod method = methods[i];
	    processHomeMethod(pItemDescriptor, method);
	}
    }

    /**
     * Makes sure a home method's throws list holds EJBException, plus CreateException for names
     * starting with create and FinderException for names starting with find. New entries go at the
     * end. Example: findCheap with no exceptions ends with EJBException then FinderException, and
     * createFoo with RemoteExc given keeps RemoteExc first.
     */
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
	    // The prefix test is case-sensitive, so a method named Create... gets no CreateException.
	    exceptions = addException(exceptions,
				      sCreateException,
				      Constants.CREATE_EXCEPTION_JAVADOC);
	}
	// Both prefix tests are independent, but no name can start with both create and find.
	if (pMethod.getName().startsWith("find") &&
	    !containsException(exceptions, sFinderException)) {
	    exceptions = addException(exceptions,
				      sFinderException,
				      Constants.FINDER_EXCEPTION_JAVADOC);
	}

	// The array may be a new object, so it is written back to the method.
	pMethod.setExceptions(exceptions);
    }

    void processObjectMethods(RJItemDescriptor pItemDescriptor)
	throws RepositoryToJavaException {

	// Same rule as for home methods: object methods delegate to a static instance of the
	// configured object methods class, so that class must be named.
	RJObjectMethod[] methods = pItemDescriptor.getObjectMethods();
	if (methods != null && methods.length > 0) {
	    // Throw an exception if the ObjectMethods class wasn't specified.
	    if (pItemDescriptor.getObjectMethodsClass() == null) {
		throw new RepositoryToJavaException(Constants.MISSING_OBJECT_METHODS_CLASS,
						    pItemDescriptor.getItemDescriptorName());
	    }
	}
	// A null method array skips the loop.
	for (int i = 0; methods != null && i < methods.length; i++) {
	    RJObjectMethod method = methods[i];
	    processObjectMethod(pItemDescriptor, method);
	}
    }

    /**
     * Object methods only get EJBException added; unlike home methods their names add no other
     * exceptions.
     */
    void processObjectMethod (RJItemDescriptor pItemDescriptor, RJObjectMethod pMethod) {
	RJException[] exceptions = pMethod.getExceptions();
	// We need to add javax.ejb.EJBException
	if (!containsException(exceptions, sEJBException)) {
	    exceptions = addException(exceptions,
				      sEJBException,
				      Constants.EJB_EXCEPTION_JAVADOC);
	}
	// Written back because addException returns a new array when it adds.
	pMethod.setExceptions(exceptions);
    }

    /**
     * Matches on the exact type string. A configured short name such as EJBException does not
     * match the qualified constant, so the qualified type is added next to it.
     */
    boolean containsException(RJException[] pExceptions, String pException) {
	for (int i = 0; pExceptions != null && i < pExceptions.length; i++) {
	    RJException exception = pExceptions[i];
	    // The wanted name is the receiver of equals, so an entry with a null type simply does not
	    // match.
	    if (pException.equals(exception.getType())) {
		return true;
	    }
	}
	// A null array has no entries and always gives false.
	return false;
    }

    /**
     * Returns a new array one slot longer with the new exception last, leaving the input array as
     * it was. Example: [A] plus B gives a new [A, B]; null plus B gives [B].
     */
    RJException[] addException(RJException[] pExceptions, String pException, String pDescription) {
	// With no array a single slot is allocated, which the last-index assignment below fills.
	if (pExceptions == null) pExceptions = new RJException[1];
	else {
	    // Copies every existing entry so their order, and thus the generated throws order, is
	    // kept.
	    RJException[] tmp = new RJException[pExceptions.length + 1];
	    System.arraycopy(pExceptions, 0, tmp, 0, pExceptions.length);
	    pExceptions = tmp;
	}
	RJException exception = new RJException();
	exception.setType(pException);
	exception.setDescription(pDescription);
	// length - 1 is the new last slot in both branches.
	pExceptions[pExceptions.length - 1] = exception;
	return pExceptions;
    }

    /**
     * Walks up from the property's own descriptor while the parent's repository descriptor still
     * has a property of the same name, and returns the highest such ancestor. Example: C extends B
     * extends A, and color exists in A and B, so A is returned; if B lacked color the walk stops
     * at C.
     */
    RJItemDescriptor getAncestorWithProperty(RJProperty pProperty) throws RepositoryException {
	// A null property gives null rather than an exception.
	if (pProperty == null) return null;
	RJItemDescriptor rjid = pProperty.getItemDescriptor();
	// The outer test is covered by the loop condition too; a root descriptor returns itself.
	if (rjid.getSuperItemDescriptor() != null) {
		// Uses the property descriptor's own name, not the configured Java name, and the
		// repository API's hasProperty on the parent.
		while (rjid.getSuperItemDescriptor() != null && rjid.getSuperItemDescriptor().getItemDescriptor().hasProperty(pProperty.getPropertyDescriptor().getName()))
		    rjid = rjid.getSuperItemDescriptor();
	}
	// Returns the starting descriptor when no parent shares the property.
	return rjid;
    }


/**
 * Copies display and repository metadata from the property descriptor onto the wrapper, then
 * chooses between a plain type and an enumeration. The choice depends on whether the property's
 * editor has tags and on the ignoreEnumeration setting. Enumeration names come from the topmost
 * ancestor that has the property, so subtypes share one enumeration class name.
 */
void processProperty(RJProperty pProperty)
  throws RepositoryException, IntrospectionException,
    RepositoryToJavaException
{
  // The property descriptor and item descriptor must already be set on the wrapper by the caller.
  DynamicPropertyDescriptor dpd = pProperty.getPropertyDescriptor();
  RJProperty rjp = pProperty;
  RJItemDescriptor rjid = rjp.getItemDescriptor();

  //load simple attributes

  rjp.setDisplayName(dpd.getDisplayName());
  // Resource keys are kept next to the literal texts so bean-info classes can resolve them at run
  // time.
  rjp.setDisplayNameResource(dpd.getDisplayNameResource());
  rjp.setShortDescription(dpd.getShortDescription());
  rjp.setShortDescriptionResource(dpd.getShortDescriptionResource());
  rjp.setExpert(dpd.isExpert());
  rjp.setHidden(dpd.isHidden());
  rjp.setPreferred(dpd.isPreferred());
  rjp.setSortString(dpd.getSortString());
  rjp.setDisplaySortString(dpd.getDisplaySortString());
  // Attribute names are copied with their current values into a fresh map.
  Map attrs = new HashMap();

  for (Enumeration e = dpd.attributeNames(); e.hasMoreElements(); )
  {
    String attrName = (String)e.nextElement();
    attrs.put(attrName, dpd.getValue(attrName));
  }

  // Replaces any attribute map from the config file.
  rjp.setAttributes(attrs);
  // A non-String resourceBundle attribute is ignored and leaves the bundle name unset.
  if (dpd.getValue("resourceBundle") instanceof String)
    rjp.setResourceBundleName((String)dpd.getValue("resourceBundle"));

  // Cascade, cache, id and type-name flags exist only on repository property descriptors; for
  // other descriptors they stay at the wrapper's defaults.
  if (dpd instanceof RepositoryPropertyDescriptor)
  {
    RepositoryPropertyDescriptor rpd = (RepositoryPropertyDescriptor)dpd;

    // These flags reach the bean-info class as attribute pairs and appear in the Javadoc flag
    // lists.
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

  // Readable and writable decide which accessors the interfaces and impl classes declare; required
  // affects the has accessors below.
  rjp.setReadable(dpd.isReadable());
  rjp.setRequired(dpd.isRequired());
  rjp.setWritable(dpd.isWritable());

  //check if this property is enumerated

  String[] enumVals = getEnumeratedValues(dpd, rjp.getRepositoryName(),
    rjid.getItemDescriptorName(), rjid.getRepository().getName());

  // A property is plain when its editor yields no tags or the config asks to ignore tags. A plain
  // property takes its type from getPropertyType. When Utils.isPrimitiveObjectClass accepts the
  // declared type, the property is not required and no object primitive is asked for, has
  // accessors are added. Those report whether a value is present, which a primitive getter cannot
  // show as null.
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
      // Required properties skip the has accessors, because a value is expected to be present.
      rjp.setGenerateHasProperty(true);
    }

  }
  else
  {
    //enumerated

    RJItemDescriptor ancestorWithProperty = getAncestorWithProperty(rjp);
    // Enumeration classes go in the ancestor's package, which may differ from this descriptor's
    // package when the ancestor is in another repository.
    String packagePrefix = ancestorWithProperty.getRepository().getPackageName() + ".";
    // Default name is the ancestor's interface name plus the capitalized Java name, such as
    // OrderStatus for Order and status. A configured enumeration value class is used instead, but
    // it still gets the package prefix, so it must be a simple name.
    if (rjp.getEnumerationValueClass() == null)
      rjp.setEnumerationClassName(ancestorWithProperty.getObjectInterfaceName() +
        Utils.capitalize(rjp.getJavaName()));
    else
      rjp.setEnumerationClassName(rjp.getEnumerationValueClass());
    // The full name is also what findEnumerationQueryArgs compares against argument classes.
    rjp.setEnumerationFullClassName(packagePrefix + rjp.getEnumerationClassName());
    // The editor class is the enumeration name plus Editor, for example OrderStatusEditor, in the
    // same package.
    rjp.setEnumerationPropertyEditorClassName(rjp.getEnumerationClassName() + "Editor");
    rjp.setEnumerationPropertyEditorFullClassName(packagePrefix +
      rjp.getEnumerationPropertyEditorClassName());
    // Tags keep the editor's order, which fixes the order of constants, getters and Javadoc rows.
    rjp.setEnumerationTags(enumVals);

    // These three arrays line up with the tag array index by index: Java name, converted value and
    // source expression for that value.
    String[] enumJavaNames = new String[enumVals.length];
    Object[] enumPropertyValues = new Object[enumVals.length];
    String[] enumPropertyValueExprs = new String[enumVals.length];

    for (int i = 0; i < enumVals.length; ++i)
    {
      // Tag names use the partial converter, so a tag 1st-class becomes 1stClass and its getter
      // get1stClass, which is still a legal name.
      enumJavaNames[i] = toPartialJavaIdentifier(enumVals[i]);
      // Each tag is turned into a value through a property editor, and a configured editor class
      // is instantiated fresh for each tag.
      enumPropertyValues[i] =
        getEnumerationValue(dpd, rjp.getRepositoryName(),
          rjid.getItemDescriptorName(), rjid.getRepository().getName(),
          enumVals[i]);
      try
      {
        // The value must be expressible as Java source, because the generated enumeration class
        // rebuilds it in its initialize method.
        enumPropertyValueExprs[i] = Utils.toJavaExpression(enumPropertyValues[i]);
      }
      catch (IOException exc)
      {
        // An IOException from the expression writer is reported with the value's class, tag,
        // property, descriptor and repository.
        throw new RepositoryToJavaException(
          Constants.CANT_CREATE_ENUMERATION_VALUE_EXPRESSION, exc,
          enumPropertyValues[i].getClass().getName(), enumVals[i], 
          rjp.getRepositoryName(), rjid.getItemDescriptorName(),
          rjid.getRepository().getName()
        );
      }
    }

    // All three arrays are stored together; outputEnumerationClass reads them by the same index.
    rjp.setEnumerationJavaNames(enumJavaNames);
    rjp.setEnumerationPropertyValues(enumPropertyValues);
    rjp.setEnumerationPropertyValueExpressions(enumPropertyValueExprs);
    rjp.setEnumeration(true);
    // The property's Java type becomes the generated enumeration class, so accessors take and
    // return enumeration instances.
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
  // Tags come from the editor found by getPropertyEditor; no editor gives null, which means not
  // enumerated.
  PropertyEditor pe =
    getPropertyEditor(pDescriptor, pPropertyName, pItemDescriptorName,
      pRepositoryName);
  // An editor whose getTags returns null also means not enumerated.
  String[] ret = (pe == null ? null : pe.getTags());

  //don't create enumeration for Boolean objects

  Class type = pDescriptor.getPropertyType();
  // A Boolean or boolean property whose editor offers exactly true and false, in either order,
  // stays a plain boolean. Example: tags {false, true} give null; tags {yes, no} on a boolean
  // still make an enumeration.
  if ((type == Boolean.class ||
    type == boolean.class)  &&
    ret != null  &&
    ret.length == 2  &&  (
    ("true".equals(ret[0])  &&  "false".equals(ret[1]))
    ||
    ("false".equals(ret[0])  &&  "true".equals(ret[1]))
  )) return null;

  // Any other tag array, even an empty one, is returned, and a non-null array makes the property
  // an enumeration.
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
  // A configured editor class is instantiated with its no-argument constructor on each call;
  // without one the descriptor's UI editor is returned, which may be null.
  Class peclass = pDescriptor.getPropertyEditorClass();
  if (peclass == null)
    return pDescriptor.getUIPropertyEditor();

  // A class that instantiates but is not a PropertyEditor raises CANT_CREATE_PROPERTY_EDITOR with
  // no cause.
  try
  {
    Object peinst = peclass.newInstance();
    if (peinst instanceof PropertyEditor)
      return (PropertyEditor)peinst;
    else
      throw new RepositoryToJavaException(
        Constants.CANT_CREATE_PROPERTY_EDITOR, peclass.getName(),
        pPropertyName, pItemDescriptorName, pRepositoryName);
  }
  catch (InstantiationException exc)
  {
    // Instantiation and access failures both become the same error, carrying the original
    // exception as its cause.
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
  // Parses one tag through an editor: setAsText then getValue. With no editor the value is null,
  // and processProperty then still asks for a Java expression for that null.
  PropertyEditor pe =
    getPropertyEditor(pDescriptor, pPropertyName, pItemDescriptorName,
      pRepositoryName);
  if (pe == null) return null;
  try
  {
    // The editor is fresh when its class is configured, so setting text does not touch another
    // tag's value.
    pe.setAsText(pTag);
    return pe.getValue();
  }
  catch (IllegalArgumentException exc)
  {
    // An editor that rejects the tag with IllegalArgumentException becomes
    // CANT_CONVERT_PROPERTY_VALUE, naming the tag, editor class, property, descriptor and
    // repository.
    throw new RepositoryToJavaException(Constants.CANT_CONVERT_PROPERTY_VALUE,
      exc, pTag, pe.getClass(), pPropertyName, pItemDescriptorName, 
      pRepositoryName);
  }
}

/**
 * Picks a Java type in this order, unless useUnderlyingType skips the first two steps: element
 * descriptor of a collection, map or array, then the property's own descriptor, then the declared
 * class. For the last step, a type accepted by Utils.isPrimitiveObjectClass becomes its primitive
 * unless useObjectPrimitive is set. Example: a java.util.ArrayList whose element descriptor has a
 * wrapper gives LIST of that wrapper; an Integer property gives int.
 */
RJPropertyType getPropertyType(RJProperty pProperty) 
  throws IntrospectionException, RepositoryToJavaException
{
  // The declared class of the property drives the aggregate test below and the final fallback.
  DynamicPropertyDescriptor dpd = pProperty.getPropertyDescriptor();
  Class type = dpd.getPropertyType();

  // With useUnderlyingType set, item references keep the repository's declared class instead of a
  // generated interface.
  if (!pProperty.getUseUnderlyingType())
  {
    //first try of component type

    DynamicBeanInfo componentBeanInfo = dpd.getComponentPropertyBeanInfo();

    // Only an element bean info that is a repository item descriptor can map to a generated
    // interface.
    if (componentBeanInfo instanceof RepositoryItemDescriptor)
    {
      RepositoryItemDescriptor rid = (RepositoryItemDescriptor)componentBeanInfo;
      // An element descriptor that was excluded, or belongs to no configured repository, has no
      // wrapper and falls through to the next checks.
      RJItemDescriptor rjid =
        pProperty.getItemDescriptor().getRepository().getRepositoryToJava()
          .getItemDescriptor(rid);

      if (rjid != null)
      {
        // List and Set are tested before Collection because both are Collections and would
        // otherwise match the general case; Map and arrays follow. A declared class matching none
        // of them falls through to the next check.
        if (List.class.isAssignableFrom(type))
          return new RJPropertyType(rjid, RJPropertyType.LIST);
        else if (Set.class.isAssignableFrom(type))
          return new RJPropertyType(rjid, RJPropertyType.SET);
        else if (java.util.Collection.class.isAssignableFrom(type))
          return new RJPropertyType(rjid, RJPropertyType.COLLECTION);
        else if (Map.class.isAssignableFrom(type))
          return new RJPropertyType(rjid, RJPropertyType.MAP);
        else if (type.isArray())
          return new RJPropertyType(rjid, RJPropertyType.ARRAY);
      }
    }

    //try property itself

    DynamicBeanInfo propertyBeanInfo = dpd.getPropertyBeanInfo();

    // The property's own descriptor marks a single item reference rather than a collection.
    if (propertyBeanInfo instanceof RepositoryItemDescriptor)
    {
      RepositoryItemDescriptor rid = (RepositoryItemDescriptor)propertyBeanInfo;
      RJItemDescriptor rjid =
        pProperty.getItemDescriptor().getRepository().getRepositoryToJava()
          .getItemDescriptor(rid);

      // A wrapper found here gives a single-item type; without one the property falls back to its
      // declared class.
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

/**
 * Links each argument back to its query, which processQueryArg needs to reach the item descriptor
 * and repository. A null argument array is allowed here.
 */
void processQuery(RJQuery pQuery) throws RepositoryToJavaException
{
  RJQueryArg[] args = pQuery.getQueryArgs();
  for (int i = 0; args != null && i < args.length; ++i)
  {
    RJQueryArg arg = args[i];
    arg.setQuery(pQuery);
  }
}

/**
 * Resolves the type of every query argument in every repository. Unlike most loops here it reads
 * getQueries() and getQueryArgs() without null checks, so both arrays must be non-null by this
 * point; discovery gives descriptors found only in the repository an empty query array.
 */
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

      // Loops over the sorted query array that processItemDescriptor left on the wrapper.
      for (int k = 0; k < rjqs.length; ++k)
      {
        RJQuery rjq = rjqs[k];
        RJQueryArg[] rjqas = rjq.getQueryArgs();

        for (int l = 0; l < rjqas.length; ++l)
        {
          RJQueryArg rjqa = rjqas[l];
          // Arguments are handled one by one; none depends on another.
          processQueryArg(rjqa);
        }
      }
    }
  }
}

/**
 * An argument with no configured class refers to an item: its descriptor is looked up by
 * repository name, the current repository and descriptor name, and the argument's type becomes
 * that descriptor's full interface name. Otherwise the configured class name is used as written.
 * The lookup must find a wrapper, because its interface name is read at once.
 */
void processQueryArg(RJQueryArg pQueryArg)
  throws RepositoryToJavaException
{
  // The query's back reference, set by processQuery, leads to the owning descriptor and its
  // repository.
  RJItemDescriptor rjid = pQueryArg.getQuery().getItemDescriptor();

  if (pQueryArg.getArgClass() == null)
  {
    // The current repository is passed in, which lets the lookup resolve an argument that names no
    // repository.
    RJItemDescriptor argrjid =
      rjid.getRepository().getRepositoryToJava().getItemDescriptor(
        pQueryArg.getRepositoryName(), rjid.getRepository(),
        pQueryArg.getItemDescriptorName());

    // Keeping the descriptor lets the home impl convert the argument to a repository item when the
    // query runs.
    pQueryArg.setArgItemDescriptor(argrjid);
    pQueryArg.setArgType(argrjid.getObjectFullInterfaceName());
  }
  else
  {
    // A configured class leaves the argument descriptor unset, so the generated finder passes the
    // value through as an object expression or enumeration value.
    pQueryArg.setArgType(pQueryArg.getArgClass());
  }
}

/**
 * Builds a camel-case identifier. Leading characters are skipped until one that may start a Java
 * identifier, other than underscore. After that, each underscore or non-identifier character is
 * dropped and makes the next kept character upper case. Example: _order-line gives orderLine and
 * 3d_model gives dModel; an input with no valid start character gives an empty string.
 */
String toJavaIdentifier(String pName)
{
  // StringBuffer collects the kept characters; an empty input skips the loop and returns an empty
  // string.
  StringBuffer buf = new StringBuffer();
  // Three states drive the loop: before the first kept character, after a separator, and inside a
  // word.
  boolean lookingForStart = true;
  boolean lookingForWord = false;

  for (int i = 0; i < pName.length(); ++i)
  {
    char ch = pName.charAt(i);

    // Until a start character appears, every other character is dropped without effect, so a
    // leading separator does not capitalize the first letter.
    if (lookingForStart)
    {
      // Underscore is a legal identifier start but is excluded, so it is skipped like a separator
      // here.
      if (Character.isJavaIdentifierStart(ch) && ch != '_')
      {
        lookingForStart = false;
        buf.append(ch);
      }
    }
    else if (lookingForWord)
    {
      // Only the first kept character after one or more separators is capitalized; a run such as
      // a--b still gives aB.
      if (Character.isJavaIdentifierPart(ch) && ch != '_')
      {
        buf.append(Character.toUpperCase(ch));
        lookingForWord = false;
      }
    }
    else
    {
      // Inside a word, identifier characters other than underscore are copied as they are, so case
      // in the input is kept.
      if (Character.isJavaIdentifierPart(ch) && ch != '_')
      {
        buf.append(ch);
      }
      else
      {
        // The separator itself is never copied.
        lookingForWord = true;
      }
    }
  }

  // The result may still be a Java keyword; this method does not check for that.
  return buf.toString();
}

/**
 * Same as toJavaIdentifier except the first kept character only needs to be an identifier part, so
 * leading digits are kept. The result is used behind a prefix such as get or m, or after an
 * interface name. Example: 2nd_line gives 2ndLine, which gives get2ndLine as a getter.
 */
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
      // Digits are accepted here, which is the only difference from toJavaIdentifier.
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
  // For each descriptor with subtypes, every property in the whole subtype tree is compared with
  // the base property of the same repository name. A mismatch in type or in read/write permission
  // logs a warning and removes the property from the base, so the base interface stops declaring
  // it. A descriptor without subtypes does nothing here.
  RJRepository[] repositories = pRepositoryToJava.getRepositories();

  for (int i = 0; i < repositories.length; ++i)
  {
    RJRepository repository = repositories[i];
    RJItemDescriptor[] rjids = repository.getItemDescriptors();

    for (int j = 0; j < rjids.length; ++j)
    {
      RJItemDescriptor rjid = rjids[j];
      // The subtype list was filled while parents were linked; only wrappers kept during discovery
      // are in it.
      List subtypes = rjid.getSubItemDescriptors();

      for (int k = 0; k < subtypes.size(); ++k)
      {
        // Each direct subtype starts a recursive walk against the same base.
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
  // Guards against comparing a descriptor with itself.
  if (pCurrent == pBase) return;

  // These are the subtype's processed and sorted properties.
  RJProperty[] rjps = pCurrent.getProperties();

  for (int i = 0; i < rjps.length; ++i)
  {
    RJProperty rjp = rjps[i];
    // Properties are matched by repository name, since Java names may be configured differently in
    // each descriptor.
    RJProperty basep =
    (RJProperty)pBase.getPropertyByName().get(rjp.getRepositoryName());

    // A subtype property with no base counterpart is new in the subtype and needs no check.
    if (basep != null)
    {
      // The type is checked first; when it differs, the permission check is skipped, so one pair
      // gives at most one warning.
      if (!basep.getPropertyType().equals(rjp.getPropertyType()))
      {
        Utils.logWarning(new RepositoryToJavaException(
          Constants.BAD_SUBTYPE_PROPERTY, pCurrent.getItemDescriptorName(),
          pBase.getItemDescriptorName(), rjp.getRepositoryName(),
          basep.getPropertyType(), rjp.getPropertyType()));
        // Only the base loses the property; the subtype keeps its own, and its interface then
        // declares it because the parent no longer lists it.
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
        // A permission mismatch is handled the same way: warning, then removal from the base.
        pBase.removeProperty(basep);
      }
    }
  }

  // Recursing into deeper subtypes with the same base means a grandchild mismatch also removes the
  // property from the base, not only from the middle descriptor.
  List subtypes = pCurrent.getSubItemDescriptors();

  for (int i = 0; i < subtypes.size(); ++i)
  {
    // The base argument stays fixed through the recursion.
    findBadProperties(pBase, (RJItemDescriptor)subtypes.get(i));
  }
}

/**
 * Finds query args with argtype identical to the type of an enumerated property
 */

void findEnumerationQueryArgs(RJRepositoryToJava pRepositoryToJava)
  throws RepositoryToJavaException
{
  // Two passes: first collect the full class name of every enumerated property in all
  // repositories, then flag each query argument whose configured class equals one of them.
  // Example: argument class com.x.OrderStatus matches an enumeration named OrderStatus in package
  // com.x, but the simple name OrderStatus would not.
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
      // A null property array is allowed in this loop.
      RJProperty[] properties = rjid.getProperties();

      for (int k = 0; properties != null && k < properties.length; ++k)
      {
        RJProperty property = properties[k];
        // Full names are used, so enumerations with the same simple name in different packages
        // stay apart.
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
          // Arguments with no configured class are item references and are never flagged.
          String argClass = queryArg.getArgClass();

          // Exact string match only; no class loading or subtype test is done.
          if (argClass != null && enumerationTypeNames.contains(argClass))
          {
            // A flagged argument is passed to the query through the runtime support's enumeration
            // value conversion instead of as a plain object.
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
  // Replaces each description with the result of Utils.resolveDescriptionResource, given the
  // literal text, resource key, bundle and owning repository. This covers queries and their
  // arguments, and object and home methods with their inputs, implicit inputs, output and
  // exceptions; property and descriptor descriptions are not touched here. Every array may be
  // null.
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
        // The repository is passed so the helper can resolve a bundle relative to it.
        query.setDescription(Utils.resolveDescriptionResource(
          query.getDescription(), query.getDescriptionResource(),
          query.getResourceBundle(), repository));

        // Query arguments are localized after their query, in argument order.
        RJQueryArg[] queryArgs = query.getQueryArgs();
        for (int l = 0; queryArgs != null && l < queryArgs.length; ++l)
        {
          RJQueryArg queryArg = queryArgs[l];
          queryArg.setDescription(Utils.resolveDescriptionResource(
            queryArg.getDescription(), queryArg.getDescriptionResource(),
            queryArg.getResourceBundle(), repository));
        }
      }

      // Object methods get the same treatment as home methods below, including the exceptions
      // added by processObjectMethod.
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

        // Implicit inputs carry descriptions too, although they never appear as parameters in the
        // generated interfaces.
        RJImplicitInput[] implicitInputs = method.getImplicitInputs();
        for (int l = 0; implicitInputs != null && l < implicitInputs.length; ++l)
        {
          RJImplicitInput input = implicitInputs[l];
          input.setDescription(Utils.resolveDescriptionResource(
            input.getDescription(), input.getDescriptionResource(),
            input.getResourceBundle(), repository));
        }

        // A method without an output has no @return text to localize.
        RJOutput output = method.getOutput();
        if (output != null) output.setDescription(
          Utils.resolveDescriptionResource(output.getDescription(),
            output.getDescriptionResource(), output.getResourceBundle(),
            repository));

        // Includes the EJB exceptions added in the processing phase, which carry constant Javadoc
        // text and no resource key.
        RJException[] exceptions = method.getExceptions();
        for (int l = 0; exceptions != null && l < exceptions.length; ++l)
        {
          RJException exception = exceptions[l];
          exception.setDescription(Utils.resolveDescriptionResource(
            exception.getDescription(), exception.getDescriptionResource(),
            exception.getResourceBundle(), repository));
        }
      }

      // Home methods are handled exactly like object methods, including the CreateException and
      // FinderException entries added by name prefix.
      RJHomeMethod[] homeMethods = rjid.getHomeMethods();
      for (int k = 0; homeMethods != null && k < homeMethods.length; ++k)
      {
        RJHomeMethod method = homeMethods[k];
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

        RJImplicitInput[] implicitInputs = method.getImplicitInputs();
        for (int l = 0; implicitInputs != null && l < implicitInputs.length; ++l)
        {
          RJImplicitInput input = implicitInputs[l];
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


/*
 * Generates Java source files from an RJRepositoryToJava configuration. Each class is written
 * under pOutdir at the path derived from its full class name.
 */
  //----------------------------------------
  // Configuration

  void outputRepositoryToJava (RJRepositoryToJava pConfig, File pOutdir) throws IOException {
    // Writes every repository's files in config order, then a single initializer class that calls
    // each repository's home factory.
    RJRepository[]	rjrs	= pConfig.getRepositories();

    for (int i = 0; i < rjrs.length; i++) {
      RJRepository	rjr	= rjrs[i];

      outputRepository (rjr, pOutdir);
    }

    // Runs after all repositories so the initializer can list every home factory; it writes
    // nothing when no initializer class name is configured.
    outputInitializerClass (pConfig, pOutdir);
  }

  //----------------------------------------
  // Repositories

  void outputRepository (RJRepository pRepository, File pOutdir) throws IOException {
    // Per-descriptor files come first, then the home factory that registers every home of this
    // repository.
    RJItemDescriptor[]	rjids	= pRepository.getItemDescriptors();

    for (int i = 0; i < rjids.length; i++) {
      RJItemDescriptor	rjid	= rjids[i];

      outputItemDescriptor (rjid, pOutdir);
    }

    // The home factory needs every descriptor's home names, which processing already set, so
    // writing it last is only a matter of sequence.
    outputHomeFactoryClass (pRepository, pOutdir);
  }

  /**
   * Writes twelve files per descriptor, plus two for each enumerated property. Each call opens and
   * closes its own file and only reads the model, so the order here only affects the sequence of
   * writes.
   */
  void outputItemDescriptor (RJItemDescriptor pItemDescriptor, File pOutdir) throws IOException {
    // false writes the public object interface and true the privileged view in the pv subpackage.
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
    // Enumeration classes are written for this descriptor's own enumerated properties; a subtype
    // that shares an ancestor's enumeration name writes to the same file path.
    outputEnumerationClasses (pItemDescriptor, pOutdir);
  }

  /**
   * Writes the object interface. The public view extends EJBLocalObject, the configured extra
   * interfaces and the parent's public interface. The privileged view extends the public interface
   * and the parent's privileged view. Example: for C with parent P the privileged view reads
   * interface C_PV extends pkg.C, pkg.pv.P_PV.
   */
  void outputObjectInterface (RJItemDescriptor pItemDescriptor,
			      File pOutdir,
			      boolean pPrivilegedView) throws IOException {
    RJItemDescriptor	rjid		= pItemDescriptor;

    // The view flag selects simple and full names together, so the package line and the file path
    // stay in step.
    String	className	= pPrivilegedView ? rjid.getObjectPVInterfaceName() : rjid.getObjectInterfaceName();
    String	fullClassName	= pPrivilegedView ? rjid.getObjectPVFullInterfaceName() : rjid.getObjectFullInterfaceName();
    // The file path is derived from the full class name, so the pv view lands in the pv
    // subdirectory.
    File	f		= Utils.classNameToFile (pOutdir, fullClassName);
    FileOutputStream	fout		= null;
    PrintStream		pout		= null;

    try {
      fout	= new FileOutputStream (f);
      pout	= new PrintStream (fout);

      // The pv suffix on the package has to match the pv segment in the full name built during
      // processing.
      pout.println ("package " + pItemDescriptor.getRepository().getPackageName() + (pPrivilegedView ? ".pv" : "") + ";");
      pout.println ();
      pout.println ("/**");
      // The class Javadoc lists descriptor details, a property summary table and property details,
      // each filtered by the same view flag.
      outputItemDescriptorDetails (rjid, pout);
      outputPropertySummaries (rjid, pout, pPrivilegedView);
      outputPropertyDetails (rjid, pout, pPrivilegedView);
      pout.println (" **/");
      pout.println ("public interface " + className);
      // Only the privileged view extends the public one, which is how it picks up every public
      // accessor without redeclaring it.
      if (pPrivilegedView) {
	pout.print ("  extends " + pItemDescriptor.getObjectFullInterfaceName ());
	if (pItemDescriptor.getSuperItemDescriptor () != null) {
	  pout.print (", " + pItemDescriptor.getSuperItemDescriptor().getObjectPVFullInterfaceName ());
	}
	pout.println ();
      }
      else {
	// Every public object interface is an EJB local object, whatever extra interfaces are
	// configured.
	pout.print ("  extends javax.ejb.EJBLocalObject");
	String[]	intfs	= pItemDescriptor.getObjectImplementsInterfaces();
	for (int i = 0; intfs != null && i < intfs.length; i++) {
	  pout.print (", " + intfs[i]);
	}
	// Listed last, after the configured interfaces, so a child interface inherits the parent's
	// accessors.
	if (pItemDescriptor.getSuperItemDescriptor () != null) {
	  pout.print (", " + pItemDescriptor.getSuperItemDescriptor().getObjectFullInterfaceName ());
	}
	pout.println ();
      }
      pout.println ("{");
      RJProperty[]	rjps	= pItemDescriptor.getProperties ();
      // Properties the parent already declares are skipped here, because both views inherit them
      // through their extends clause.
      Set		excludeSet		= getSuperClassExcludePropertiesForInterface(pItemDescriptor);
      
      for (int i = 0; i < rjps.length; i++) {
        RJProperty	rjp	= rjps[i];
        
        // Non-public properties appear only in the privileged view; a property that is neither
        // readable nor writable still adds an empty line.
        if (!excludeSet.contains(rjp.getRepositoryName()) && (pPrivilegedView || ! rjp.getNonPublic ())) {
          // Every accessor is declared to throw EJBException.
          if (rjp.isReadable ()) {
            outputPropertyGetterJavadoc (rjp, pout);
            pout.println ("  public " + rjp.getGetterSignature () + " throws " + sEJBException + ";");
            // has accessors come right after the matching getter or setter, only when
            // processProperty asked for them.
            if (rjp.getGenerateHasProperty()) {
              outputHasPropertyGetterJavadoc (rjp, pout);
              pout.println ("  public " + rjp.getHasGetterSignature () + " throws " + sEJBException + ";");
            }
          }
          // The setter takes the same property type the getter returns, including an enumeration
          // class or a generated interface.
          if (rjp.isWritable ()) {
            outputPropertySetterJavadoc (rjp, pout);
            pout.println ("  public " + rjp.getSetterSignature () + " throws " + sEJBException + ";");
            if (rjp.getGenerateHasProperty()) {
              outputHasPropertySetterJavadoc (rjp, pout);
              pout.println ("  public " + rjp.getHasSetterSignature () + " throws " + sEJBException + ";");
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
      // copyTo, writeInstance and prepareInstanceForWrite are declared in both views; the
      // parameter type comes from getCopyToParamType.
      pout.println ("  public void copyTo (" + pItemDescriptor.getCopyToParamType () + " destination) throws " + sEJBException + ";");
      pout.println ();

      //----------------------------------------
      // writeInstance
      //
      pout.println ("  /**");
      pout.println ("   * " + Utils.toHtmlString (Constants.WRITE_INSTANCE_JAVADOC));
      pout.println ("   **/");
      // This line spells the exception type out rather than using sEJBException.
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

      // Object methods are declared in both views with their configured types; the throws list
      // always includes EJBException, added in the processing phase.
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
        // A method without an output is declared void.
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
        // println puts the throws list on the next line of the generated source, which Java reads
        // as whitespace.
        if (exceptions != null && exceptions.length > 0) {
          pout.println (" throws ");
          for (int j = 0; j < exceptions.length; j++) {
            RJException		exception	= exceptions[j];

            if (j > 0)
              pout.print (", ");
            pout.print (exception.getType());
          }
        }
        // The semicolon ends a declaration, since interface methods have no body.
        pout.println (";");
        pout.println ();
      }

      pout.println ("}");
    }
    finally {
      // Closing the PrintStream also closes the FileOutputStream under it. When creating the
      // stream fails, pout is still null and nothing is closed here.
      if (pout != null)
	pout.close ();
    }
  }

  /**
   * Writes the abstract implementation class shared by the repository-backed and bean-backed
   * subclasses. It implements the privileged-view interface and Serializable but extends no
   * generated class. So it has to supply copyTo overloads and object methods for this descriptor
   * and each ancestor, while leaving property accessors abstract for the subclasses.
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
      // Implementing the privileged view brings in every public and non-public accessor, and every
      // parent interface through the extends chains.
      pout.println ("public abstract class " + className + " implements " + pItemDescriptor.getObjectPVFullInterfaceName() + ", java.io.Serializable");
      pout.println ("{");
      
      // Only a descriptor with a parent can get the getType method: the walk finds the root, whose
      // subtype property decides it.
      RJItemDescriptor superItem = pItemDescriptor.getSuperItemDescriptor();
      if (superItem != null) {
        // Climbs to the topmost ancestor, since the subtype property is declared on the root
        // descriptor.
        while (superItem.getSuperItemDescriptor() != null) {
          superItem = superItem.getSuperItemDescriptor();
        }
        boolean ignoreTypeEnum = false;
        RJProperty typeProp = null;
        RepositoryItemDescriptor baseItemDesc = superItem.getItemDescriptor();
        // Only a GSAItemDescriptor root exposes a subtype property; for any other root
        // ignoreTypeEnum stays false and no getType is written.
        if (baseItemDesc instanceof GSAItemDescriptor) {
          RepositoryPropertyDescriptor baseTypeProp = ((GSAItemDescriptor)baseItemDesc).getSubTypeProperty();
          // The root wrapper's by-name map must hold the subtype property, so it cannot be
          // excluded or grouped.
          typeProp = (RJProperty)superItem.getPropertyByName().get(baseTypeProp.getName());
          ignoreTypeEnum = typeProp.getIgnoreEnumeration();
        }
        // A root whose subtype property is not an enumeration gets getType returning this
        // descriptor's own name as a constant. Example: descriptor shirt under root clothing
        // returns shirt without reading the repository.
        if (ignoreTypeEnum) {
          String typeString = typeProp.getPropertyType().getType().getName();
          pout.println ("  public " + typeString + " getType() {");
          // The descriptor name is written inside quotes as it stands, with no escaping.
          pout.println ("    return \"" + pItemDescriptor.getItemDescriptorName() + "\";");
          pout.println ("  }\n");
        }
      }


      //----------------------------------------
      // copyTo

      pout.println ("  public void copyTo (" + pItemDescriptor.getCopyToParamType () + " destination) throws " + sEJBException);
      pout.println ("  {");
      // The first copyTo, typed for this descriptor, copies this descriptor's own properties.
      outputCopyToStatements (pItemDescriptor, pout);
      pout.println ("  }");
      pout.println ();
      
      // Overloaded copyTo for each supertype; delegates to the more derived
      // copyTo when the destination is of the current type.

      for (RJItemDescriptor current = pItemDescriptor; 
           current.getSuperItemDescriptor() != null; 
           current = current.getSuperItemDescriptor()) {
        // One overload per ancestor, typed by that ancestor's copyTo parameter type. Example: for
        // C extends B extends A, copyTo for B first checks for a C destination and calls the C
        // version, or else copies B's properties. copyTo for A does the same with B as the more
        // derived type, so calls chain down to the most specific copy.
        RJItemDescriptor supertype = current.getSuperItemDescriptor();
        
        pout.println ("  public void copyTo (" + supertype.getCopyToParamType () + " destination) throws " + sEJBException);
        pout.println ("  {");
        // Destination types are the full object interface names, so the instanceof test works for
        // repository-backed and bean-backed objects alike.
        pout.println ("    if (destination instanceof " + current.getObjectFullInterfaceName() + ") {");
        pout.println ("      copyTo ((" + current.getObjectFullInterfaceName() + ") destination);");
        pout.println ("      return;");
        pout.println ("    }");
        pout.println ();
        // When the destination is only of the ancestor type, just the ancestor's properties are
        // copied.
        outputCopyToStatements (supertype, pout);
        pout.println ("  }");
        pout.println ();
      }
        

      //----------------------------------------
      // methods

      for (RJItemDescriptor currId = rjid; currId != null; currId = currId.getSuperItemDescriptor ()) {
        // Runs for this descriptor and then each ancestor, because this class extends no other
        // generated impl and must implement every inherited object method itself.
        RJObjectMethod[]	methods	= currId.getObjectMethods();
        // Each ancestor's methods class gets a field of its own.
        String methodImpls = currId == rjid ? "_sMethodImpls" : "_sMethodImpls_" + currId.getObjectInterfaceName();

        // A descriptor with no object methods gets no methods-class field.
        if (methods != null && methods.length > 0) {
          // The methods class is created once per generated class, when the class is initialized,
          // and shared by every instance.
          pout.println ("  static " + currId.getObjectMethodsClass() + " " + methodImpls + " = new " + currId.getObjectMethodsClass() + " ();");
        }

        for (int i = 0; methods != null && i < methods.length; i++) {
          RJObjectMethod	method		= methods[i];
          RJInput[]		inputs		= method.getInputs();
          RJImplicitInput[]	iinputs		= method.getImplicitInputs();
          RJOutput		output		= method.getOutput();
          RJException[]		exceptions	= method.getExceptions();

          // Each method repeats its interface signature and delegates to the static methods
          // object.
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
          // The body is one delegating statement; return is added only when the method has an
          // output.
          pout.print ("    ");
          if (output != null)
            pout.print ("return ");
          // Call shape: explicit inputs, then this, then the implicit inputs. Example: total(int
          // n) with one implicit input becomes return _sMethodImpls.total (n, this, (T)
          // (resolveImplicitInput (...))), where T is that input's type.
          pout.print (methodImpls + "." + method.getName() + " (");
          for (int j = 0; inputs != null && j < inputs.length; j++) {
            RJInput		input	= inputs[j];
            pout.print (input.getName());
            pout.print (", ");
          }
          // this is always passed, so each methods-class method needs the object as an extra
          // parameter after the explicit ones.
          pout.print ("this");
          for (int j = 0; iinputs != null && j < iinputs.length; j++) {
            RJImplicitInput	iinput	= iinputs[j];
            // Each implicit input is resolved at call time from its JNDI name, expected class,
            // re-resolve flag, input name, method name and interface name, then cast to its type.
            // The interface name is this descriptor's even for inherited methods.
            pout.print (", (" + iinput.getType() + ") (" + sRJSupport + ".resolveImplicitInput (" + Utils.encodeToJavaString (iinput.getJndiName()) + ", " + iinput.getType() + ".class, " + iinput.getResolveEveryCall() + ", " + Utils.encodeToJavaString (iinput.getName()) + ", " + Utils.encodeToJavaString (method.getName()) + ", " + Utils.encodeToJavaString (rjid.getObjectFullInterfaceName()) + "))");
          }
          pout.println (");");
          pout.println ("  }");
          pout.println ();
        }
      }
      pout.println ("}");
    }
    finally {
      // The inner stream closes with the PrintStream.
      if (pout != null)
        pout.close ();
    }
  }

  /**
   * Writes the body of one copyTo overload for the given descriptor's properties, in three groups.
   * First come public, non-derived readable properties; a read-only one is copied only into a
   * bean-backed destination by direct field assignment. Second, non-public writable ones go
   * through a cast to the privileged view. Last come derived writable ones. The id setter is
   * always skipped, and the subtype property only in the first group.
   */
  void outputCopyToStatements (RJItemDescriptor pItemDescriptor,
			       PrintStream pOut) {
    RJItemDescriptor	rjid	= pItemDescriptor;
    RepositoryItemDescriptor	rid	= pItemDescriptor.getItemDescriptor();
    RJProperty[]	rjps	= rjid.getProperties ();
    // Both flags are set by any matching property, so the second and third groups are written only
    // when needed.
    boolean		hasNonPublic	= false;
    boolean		hasDerived	= false;
    String		subTypePropertyName = "";

    // Only a GSAItemDescriptor has a subtype property to skip; for any other descriptor the name
    // stays empty.
    if (rid instanceof GSAItemDescriptor) {
      GSAPropertyDescriptor gpd = ((GSAItemDescriptor)rid).getSubTypeProperty();
      if (gpd != null) {
        subTypePropertyName = gpd.getName();
      }
    }

    // Properties are visited in Java-name order, which becomes the order of the generated copy
    // statements.
    for (int i = 0; i < rjps.length; i++) {
      RJProperty	rjp	= rjps[i];

      if (rjp.getNonPublic ()) {
        hasNonPublic	= true;
      }

      if (rjp.isDerived ()) {
        hasDerived	= true;
      }

      // The subtype property is skipped here so copying never changes the destination's item type;
      // the test compares repository names.
      if (rjp.isReadable() && 
          ! rjp.getNonPublic () && 
          ! rjp.isDerived() &&
          ! rjp.getSetterMethodName().equals ("setId") &&
          ! rjp.getRepositoryName().equals(subTypePropertyName)) {
        // With has accessors, a missing value is copied as a cleared has flag instead of a default
        // value.
        if (rjp.getGenerateHasProperty ()) {
          if (rjp.isWritable ()) {
            // The has getter is called on this object, so presence is read from the source, not
            // the destination.
            pOut.println ("    if (!this." + rjp.getHasGetterMethodName () + " ()) {");
            pOut.println ("      destination." + rjp.getHasSetterMethodName () + " (false);");
            pOut.println ("    }");
            pOut.println ("    else {");
            pOut.println ("      destination." + rjp.getSetterMethodName () + " (this." + rjp.getGetterMethodName () + " ());");
            pOut.println ("    }");
          }
          else if (rjid.getCopyReadOnlyMembersToBean()) {
            // A read-only value can only be placed into a bean-backed object, by writing its
            // package-visible fields directly; these field names have to stay in step with those
            // outputObjectBeanImplClass declares.
            pOut.println ("    if (destination instanceof " + rjid.getObjectBeanImplFullClassName() + ") {");
            pOut.println ("      if (!this." + rjp.getHasGetterMethodName () + " ()) {");
            // A read-only property has no has-setter, so the bean's flag is cleared directly.
            pOut.println ("        ((" + rjid.getObjectBeanImplFullClassName() + ")destination).mHas" + Utils.capitalize(rjp.getJavaName()) + " = false;");
            pOut.println ("      }");
            pOut.println ("      else {");
            // The field name is m plus the capitalized Java name, matching the bean class's member
            // variable.
            pOut.println ("        ((" + rjid.getObjectBeanImplFullClassName() + ")destination).m" + Utils.capitalize(rjp.getJavaName()) + " = this." + rjp.getGetterMethodName () + " ();");
            pOut.println ("      }");
            pOut.println ("    }");
          }
        }
        else if (rjp.isWritable ()) {
          // A plain writable property is copied with one setter call on the getter's result.
          pOut.println ("    destination." + rjp.getSetterMethodName () + " (this." + rjp.getGetterMethodName () + " ());");
        }
        else if (rjid.getCopyReadOnlyMembersToBean()) {
          // A read-only property without has accessors is copied the same way, by direct field
          // assignment, and only into a bean-backed destination.
          pOut.println ("    if (destination instanceof " + rjid.getObjectBeanImplFullClassName() + ") {");
          pOut.println ("      ((" + rjid.getObjectBeanImplFullClassName() + ")destination).m" + Utils.capitalize(rjp.getJavaName()) + " = this." + rjp.getGetterMethodName () + " ();");
          pOut.println ("    }");
        }
      }
    }

    // The privileged-view block is written whenever any property is non-public, even if none of
    // them is both readable and writable.
    if (hasNonPublic) {
      // Non-public setters exist only on the privileged view, so the destination is cast to it,
      // and the whole group is skipped for destinations that do not implement it.
      pOut.println ("    if (destination instanceof " + rjid.getObjectPVFullInterfaceName() + ") {");
      pOut.println ("      " + rjid.getObjectPVFullInterfaceName() + " destinationPV = (" + rjid.getObjectPVFullInterfaceName() + ") destination;");
      for (int i = 0; i < rjps.length; i++) {
        RJProperty	rjp	= rjps[i];

        // Non-public properties must be both readable and writable to be copied; read-only ones
        // are not copied at all.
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

    // Derived properties are left out of the first group and copied here, after all others, and
    // only when writable.
    if (hasDerived) {
      for (int i = 0; i < rjps.length; i++) {
        RJProperty	rjp	= rjps[i];

        // Non-public derived properties fall into neither this group nor the privileged-view
        // group.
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
        // Writes the repository-backed object class. It wraps a RepositoryItem in mItem and delays
        // getting a mutable copy until a write. Getters read through the runtime support, setters
        // first call prepareInstanceForWrite, and identity, equality and hashing delegate to the
        // wrapped item.
        RJItemDescriptor rjid = pItemDescriptor;
        String className = rjid.getObjectReposImplClassName();
        String fullClassName = rjid.getObjectReposImplFullClassName();
        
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
            pout.println("  implements atg.repository.tojava.runtime.RepositoryItemWrapper");
            pout.println("{");
            // mMutableItem stays null until a write needs it, except for newly created mutable
            // items.
            pout.println("  atg.repository.RepositoryItem mItem;");
            pout.println("  atg.repository.MutableRepositoryItem mMutableItem;");
            pout.println("  boolean mNewlyCreated;");
            // This constructor is what the home factory's wrap method calls, passing whether the
            // item was just created.
            pout.println("  " + className + " " +
                                 "(atg.repository.RepositoryItem pItem, boolean pNewlyCreated)");
            pout.println("  {");
            pout.println("    mItem = pItem;");
            pout.println("    mNewlyCreated = pNewlyCreated;");
            // Only a newly created item that is already mutable is written to directly; any other
            // item gets its mutable copy from prepareInstanceForWrite.
            pout.println("    if (mNewlyCreated && mItem instanceof atg.repository.MutableRepositoryItem) {");
            pout.println("      mMutableItem = (atg.repository.MutableRepositoryItem) mItem;");
            pout.println("    }");
            pout.println("  }");
            pout.println();
            // The one-argument form leaves mNewlyCreated false and mMutableItem null.
            pout.println("  " + className + " " +
                                 "(atg.repository.RepositoryItem pItem)");
            pout.println("  {");
            pout.println("    mItem = pItem;");
            pout.println("  }");
            pout.println("  public atg.repository.RepositoryItem _getRepositoryItem ()");
            pout.println("  {");
            pout.println("    return mItem;");
            pout.println("  }");
            // The generic accessors work by repository property name rather than Java name.
            pout.println("  public java.lang.Object getPropertyValue (java.lang.String propertyName)");
            pout.println("  {");
            pout.println("    return atg.repository.tojava.runtime.RJSupport.getPropertyValue(mItem, propertyName);");
            pout.println("  }");
            pout.println("  public void setPropertyValue (java.lang.String propertyName, java.lang.Object value) throws javax.ejb.EJBException");
            pout.println("  {");
            // A generic write also prepares the mutable item first, so mMutableItem is never null
            // when passed on.
            pout.println("    prepareInstanceForWrite ();");
            pout.println("    atg.repository.tojava.runtime.RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);");
            pout.println("  }");
            
            // Every processed property gets accessors here, whatever its visibility, because this
            // class implements the privileged view.
            RJProperty[] rjps = pItemDescriptor.getProperties();
            for (int i = 0; i < rjps.length; i++) {
                RJProperty rjp = rjps[i];
                RJPropertyType ptype = rjp.getPropertyType();
                // A non-null descriptor means the property refers to repository items, which must
                // be wrapped in generated objects.
                RJItemDescriptor ptid = ptype.getItemDescriptor();

                // Getters run in one of three ways: enumeration lookup, plain value conversion, or
                // wrapping items through the referenced descriptor's home factory.
                if (rjp.isReadable()) {
                    pout.println("  public " + rjp.getGetterSignature() + " throws " + sEJBException);
                    pout.println("  {");
                    // This opens a cast and a parenthesis that the println after the branches
                    // closes with ");". Each branch below must therefore print a bare expression
                    // with no semicolon. For example, a String property becomes
                    // "return (java.lang.String) (<expr>);".
                    pout.print("    return (" + ptype.toJavaTypeString() + ") (");
                    // Reads the raw value and maps it to an enumeration instance through the
                    // class's sInstanceByValue map. That map exists only after the enumeration's
                    // initialize has run, which the home factory's initialize does.
                    if (rjp.isEnumeration()) {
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
                        // A plain property's raw read is wrapped in a conversion built by its type
                        // object, which gets the interface and Java name for its messages.
                        pout.print(ptype.toPrimitiveExpression
                                   ("atg.repository.tojava.runtime.RJSupport.getPropertyValue (mItem, \"" +
                                    rjp.getRepositoryName() +
                                    "\")",
                                       rjid.getObjectFullInterfaceName(),
                                       rjp.getJavaName()));
                    }
                    else {
                        // Each aggregate kind calls its own support method, passing the referenced
                        // descriptor's static sFactory and, except for a single item, the element
                        // interface's class literal.
                        switch (ptype.getAggregateType()) {
                            case RJPropertyType.ARRAY:
                                // Each aggregate case needs a static sFactory on the referenced
                                // item's home repos impl class. The element interface's class
                                // literal is passed as well. Changing one case usually means
                                // changing its setter counterpart below.
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemArrayPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory, " +
                                           ptid.getObjectFullInterfaceName () + ".class)");
                                break;
                            case RJPropertyType.COLLECTION:
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemCollectionPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory, " +
                                           ptid.getObjectFullInterfaceName () + ".class)");
                                break;
                            case RJPropertyType.LIST:
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemListPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory, " +
                                           ptid.getObjectFullInterfaceName () + ".class)");
                                break;
                            case RJPropertyType.SET:
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemSetPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory, " +
                                           ptid.getObjectFullInterfaceName () + ".class)");
                                break;
                            case RJPropertyType.MAP:
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemMapPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory, " +
                                           ptid.getObjectFullInterfaceName () + ".class)");
                                break;
                            default:
                                // A non-aggregate reference wraps one item and passes no element
                                // class.
                                pout.print("atg.repository.tojava.runtime.RJSupport.getRepositoryItemPropertyValue (mItem, \"" +
                                           rjp.getRepositoryName() +
                                           "\", " +
                                           ptid.getHomeReposImplFullClassName() +
                                           ".sFactory)");
                                break;
                        }
                    }
                    // Closes the cast expression opened before the branches.
                    pout.println(");");
                    pout.println("  }");
                    // The has getter reports presence as a non-null raw value; it reads the raw
                    // value directly, not through the typed getter.
                    if (rjp.getGenerateHasProperty()) {
                        pout.println("  public " + rjp.getHasGetterSignature() + " throws " + sEJBException);
                        pout.println("  {");
                        // The repository property name is written into a quoted literal without
                        // escaping.
                        pout.println("    return atg.repository.tojava.runtime.RJSupport.getPropertyValue (mItem, \"" +
                                     rjp.getRepositoryName() +
                                     "\") != null;");
                        pout.println("  }");
                    }
                }

                // Setters take the same property type the getter returns and always start by
                // preparing the mutable item.
                if (rjp.isWritable()) {
                    pout.println("  public " + rjp.getSetterSignature() + " throws " + sEJBException);
                    pout.println("  {");
                    // Ensures mMutableItem is set before the support call below uses it.
                    pout.println("    prepareInstanceForWrite ();");
                    if (rjp.isEnumeration()) {
                        // An enumeration setter stores the instance's underlying value mValue; a
                        // null enumeration stores null.
                        pout.println("    atg.repository.tojava.runtime.RJSupport.setPropertyValue (mMutableItem, " +
                                     "atg.repository.tojava.runtime.RJSupport.toObject ((value == null) ? null : value.mValue), \"" +
                                     rjp.getRepositoryName() +
                                     "\", \"" +
                                     pItemDescriptor.getObjectFullInterfaceName () + "\");");
                    }
                    else if (ptid == null) {
                        // A plain value is converted to an object before storing, so primitive
                        // parameters become wrapper objects.
                        pout.println("    atg.repository.tojava.runtime.RJSupport.setPropertyValue (mMutableItem, " +
                                     "atg.repository.tojava.runtime.RJSupport.toObject (value), \"" +
                                     rjp.getRepositoryName() +
                                     "\", \"" +
                                     pItemDescriptor.getObjectFullInterfaceName () + "\");");
                    }
                    else {
                        // These cases must stay in step with the getter switch above; anything
                        // else is a single item.
                        switch (ptype.getAggregateType()) {
                            case RJPropertyType.ARRAY:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemArrayPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\", " +
                                             ptid.getObjectFullInterfaceName () + ".class);");
                                break;
                            case RJPropertyType.COLLECTION:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemCollectionPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\", " +
                                             ptid.getObjectFullInterfaceName () + ".class);");
                                break;
                            case RJPropertyType.LIST:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemListPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\", " +
                                             ptid.getObjectFullInterfaceName () + ".class);");
                                break;
                            case RJPropertyType.SET:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemSetPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\", " +
                                             ptid.getObjectFullInterfaceName () + ".class);");
                                break;
                            case RJPropertyType.MAP:
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemMapPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\", " +
                                             ptid.getObjectFullInterfaceName () + ".class);");
                                break;
                            default:
                                // A single item reference is stored without an element class.
                                pout.println("    atg.repository.tojava.runtime.RJSupport.setRepositoryItemPropertyValue (mMutableItem, value, \"" +
                                             rjp.getRepositoryName() +
                                             "\", \"" +
                                             pItemDescriptor.getObjectFullInterfaceName () +
                                             "\");");
                                break;
                        }
                    }
                    pout.println("  }");
                    // The has setter only acts on false, clearing the value by writing null;
                    // passing true changes nothing, since presence comes from setting a value.
                    if (rjp.getGenerateHasProperty()) {
                        pout.println("  public " + rjp.getHasSetterSignature() + " throws " + sEJBException);
                        pout.println("  {");
                        // The generated code compares a boolean with false, which Java accepts.
                        pout.println("    if (value == false) {");
                        pout.println("      prepareInstanceForWrite ();");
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
                pout.println();
            }
            
            // writeInstance, prepareInstanceForWrite, getEJBLocalHome, getPrimaryKey, isIdentical,
            // equals, hashCode and remove complete the object contract.
            pout.println("  public void writeInstance () throws " + sEJBException);
            pout.println("  {");
            pout.println("    prepareInstanceForWrite ();");
            // Passes the repository held statically by this descriptor's home repository
            // implementation, which its constructor fills.
            pout.println("    atg.repository.tojava.runtime.RJSupport.writeInstance (" +
                         rjid.getHomeReposImplFullClassName() +
                         ".sRepository, mMutableItem, mNewlyCreated, \"" +
                         rjid.getObjectFullInterfaceName() +
                         "\");");
            // After a successful write the item no longer counts as newly created, so a second
            // writeInstance passes false.
            pout.println("    mNewlyCreated = false;");
            pout.println("  }");
            pout.println();
            // Used by every setter before writing.
            pout.println("  public void prepareInstanceForWrite () throws " + sEJBException);
            pout.println("  {");
            // The mutable item is obtained once and cached; later calls do nothing.
            pout.println("    if (mMutableItem == null) {");
            pout.println("      mMutableItem = atg.repository.tojava.runtime.RJSupport.prepareInstanceForWrite (" +
                         rjid.getHomeReposImplFullClassName() +
                         ".sRepository, mItem, mMutableItem, \"" +
                         rjid.getObjectFullInterfaceName() +
                         "\");");
            pout.println("    }");
            pout.println("  }");
            pout.println();
            // The home comes from a field on the factory's reposImpl instance, so getEJBLocalHome
            // works only after the factory's initialize has run.
            pout.println("  public javax.ejb.EJBLocalHome getEJBLocalHome ()");
            pout.println("  {");
            // The home is read from a static field named "m" plus the home interface name on the
            // factory's reposImpl member. The bean version reads beanImpl instead.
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
            // The primary key is the repository id of the wrapped item.
            pout.println("    return mItem.getRepositoryId ();");
            pout.println("  }");
            pout.println();
            pout.println("  public boolean isIdentical (javax.ejb.EJBLocalObject obj)");
            pout.println("  {");
            // Two wrappers are identical only if both are repository-backed objects of this class
            // and the support code finds their items to be the same instance.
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
            // equals and hashCode both delegate to the wrapped item, which keeps them consistent
            // with each other.
            pout.println("  public boolean equals (Object obj)");
            pout.println("  {");
            pout.println("    if (obj instanceof " + rjid.getObjectReposImplFullClassName() + ") {");
            pout.println("      return mItem.equals(((" +
                         rjid.getObjectReposImplFullClassName() +
                         ") obj).mItem);");
            pout.println("    }");
            pout.println("    else {");
            pout.println("      return false;");
            pout.println("    }");
            pout.println("  }");
            pout.println();
            // Hashing follows the wrapped item, so two wrappers of equal items hash alike.
            pout.println("  public int hashCode ()");
            pout.println("  {");
            pout.println("    return mItem.hashCode();");
            pout.println("  }");
            pout.println();
            // Removal prepares the mutable item first and then removes it through the home's
            // repository, identified by descriptor name.
            pout.println("  public void remove () throws " + sEJBException);
            pout.println("  {");
            pout.println("    prepareInstanceForWrite ();");
            // The descriptor name goes through Utils.encodeToJavaString, while the interface name
            // is quoted directly.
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
        // Writes the bean-backed object class, which keeps each property in a field and never
        // touches a repository. writeInstance, prepareInstanceForWrite and remove do nothing,
        // getPrimaryKey defers to the runtime support's bean handler, and isIdentical compares
        // references. Its fields are package-visible so the impl class's copyTo can fill read-only
        // values directly.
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
            // It extends the abstract impl class, so it inherits copyTo and object-method
            // delegation and only supplies storage.
            pout.println("public class " + className);
            pout.println("  extends " + pItemDescriptor.getObjectImplFullClassName());
            pout.println("{");
            
            RJProperty[] rjps = pItemDescriptor.getProperties();
            for (int i = 0; i < rjps.length; i++) {
                RJProperty rjp = rjps[i];
                
                // The field name is m plus the capitalized Java name, the same name copyTo
                // statements assign for read-only values.
                String memberVariableName = "m" + Utils.capitalize(rjp.getJavaName());
                pout.print("  " + rjp.getPropertyType().toJavaTypeString() + " " + memberVariableName);
                // Only list, set and map fields, plus fields typed java.util.Map, get an initial
                // empty container. Arrays, plain collections and others start with Java's
                // default, null.
                if (rjp.isMultiValued()) {
                    RJPropertyType rjpType = rjp.getPropertyType();
                    if (rjpType.getAggregateType() == RJPropertyType.LIST) {
                        pout.print(" = new java.util.ArrayList()");
                    }
                    else if (rjpType.getAggregateType() == RJPropertyType.SET) {
                        pout.print(" = new java.util.HashSet()");
                    }
                    else if (rjpType.getAggregateType() == RJPropertyType.MAP
                    	// a property declared as java.util.Map also gets a HashMap
                    	|| (rjpType.toJavaTypeString().equals("java.util.Map"))) {
                        pout.print(" = new java.util.HashMap()");
                    }
                }
                // Only multi-valued List, Set and Map properties start with an empty container.
                pout.println(";");
                // The has flag is named mHas plus the capitalized Java name, which copyTo
                // statements also assign directly.
                String hasMemberVariableName = "mHas" + Utils.capitalize(rjp.getJavaName());
                if (rjp.getGenerateHasProperty()) {
                    // The has flag starts true, so a new bean reports every property present until
                    // it is cleared.
                    pout.println("  boolean " + hasMemberVariableName + " = true;");
                }
                if (rjp.isReadable()) {
                    pout.println("  public " + rjp.getGetterSignature());
                    pout.println("  {");
                    // Getters return the field itself, not a copy.
                    pout.println("    return " + memberVariableName + ";");
                    pout.println("  }");
                    if (rjp.getGenerateHasProperty()) {
                        pout.println("  public " + rjp.getHasGetterSignature() + " throws " + sEJBException);
                        pout.println("  {");
                        pout.println("    return " + hasMemberVariableName + ";");
                        pout.println("  }");
                    }
                }
                if (rjp.isWritable()) {
                    pout.println("  public " + rjp.getSetterSignature());
                    pout.println("  {");
                    // Setting any value also marks the property present.
                    pout.println("    this." + memberVariableName + " = value;");
                    if (rjp.getGenerateHasProperty()) {
                        // Keeps the has flag true after any setter call, including one with a
                        // default value.
                        pout.println("    this." + hasMemberVariableName + " = true;");
                    }
                    pout.println("  }");
                    if (rjp.getGenerateHasProperty()) {
                        pout.println("  public " + rjp.getHasSetterSignature() + " throws " + sEJBException);
                        pout.println("  {");
                        // The has setter stores the flag, and clearing it also resets the field to
                        // the default-value expression the property type returns.
                        pout.println("    this." + hasMemberVariableName + " = value;");
                        pout.println("    if (!value) {");
                        // The default-value expression comes from the property type, so the
                        // field's content matches a cleared primitive.
                        pout.println("      this." + memberVariableName + " = " + rjp.getPropertyType().getDefaultValue() + ";");
                        pout.println("    }");
                        pout.println("  }");
                    }
                }
                pout.println();
            }

            // Bean objects are never persisted, so both write hooks are empty.
            pout.println("  public void writeInstance () throws " + sEJBException);
            pout.println("  {");
            pout.println("  }");
            pout.println();
            pout.println("  public void prepareInstanceForWrite () throws " + sEJBException);
            pout.println("  {");
            pout.println("  }");
            pout.println();
            // The home comes from the factory's beanImpl set instead of reposImpl.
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
            pout.println("  public Object getPrimaryKey () throws " + sEJBException);
            pout.println("  {");
            // A bean has no repository id; the runtime support method decides the result or the
            // failure.
            pout.println("    return atg.repository.tojava.runtime.RJSupport.cantCallGetPrimaryKeyOnBean ();");
            pout.println("  }");
            pout.println();
            pout.println("  public boolean isIdentical (javax.ejb.EJBLocalObject obj)");
            pout.println("  {");
            // Identity is reference equality, because a bean has no repository item to compare.
            pout.println("    return obj == this;");
            pout.println("  }");
            pout.println();
            // Removing a bean has no effect.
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


  /**
   * Writes the home interface. The public view extends EJBLocalHome and configured interfaces, and
   * the privileged view extends the public home. Both declare create, unless creation is
   * non-public in the public view, plus findByPrimaryKey, a finder or counter per visible query,
   * the two wrap methods and home methods. Example: query byColor that does not expect one gives
   * java.util.Collection findByColor (String color).
   */
  void outputHomeInterface (RJItemDescriptor pItemDescriptor, File pOutdir, boolean pPrivilegedView) throws IOException
  {
    RJItemDescriptor rjid = pItemDescriptor;
    // Simple and full names come from the same view flag, keeping the package line and the file
    // path in step.
    String className = pPrivilegedView ? rjid.getHomePVInterfaceName () : rjid.getHomeInterfaceName ();
    String fullClassName = pPrivilegedView ? rjid.getHomePVFullInterfaceName () : rjid.getHomeFullInterfaceName ();
    File f = Utils.classNameToFile (pOutdir, fullClassName);

    FileOutputStream fout = null;
    PrintStream pout = null;
    try {
      fout = new FileOutputStream (f);
      pout = new PrintStream (fout);

      // The pv package suffix must match the pv segment of the privileged-view full name.
      pout.println ("package " + pItemDescriptor.getRepository ().getPackageName () + 
                    (pPrivilegedView ? ".pv" : "") + ";");
      pout.println ();
      pout.println ("/**");
      // The class Javadoc is a finder summary table filtered by the same view flag.
      outputFinderSummariesJavadoc (rjid, pout, pPrivilegedView);
      pout.println (" **/");
      pout.print ("public interface " + className);
      
      // The privileged home extends the public one, so it only needs to add non-public creation
      // and finders.
      if (pPrivilegedView) {
        pout.print (" extends " + pItemDescriptor.getHomeFullInterfaceName ());
      }
      else {
        // Configured home interfaces follow EJBLocalHome in the extends list.
        pout.print (" extends javax.ejb.EJBLocalHome");
        String[] intfs = pItemDescriptor.getHomeImplementsInterfaces ();
        for (int i = 0; intfs != null && i < intfs.length; i++)
          pout.print (", " + intfs[i]);
      }

      pout.println ();
      pout.println ("{");
      // With creation marked non-public, create is declared only in the privileged view.
      if (pPrivilegedView || ! rjid.getCreateIsNonPublic ()) {
        pout.println ();
        pout.println ("  /**");
        pout.println ("   * " + Utils.toHtmlString (MessageFormat.format
                                                   (Constants.NEW_INSTANCE_JAVADOC, 
                                                    new String[] { pItemDescriptor.getObjectFullInterfaceName (),
                                                                   pItemDescriptor.getRepository ().getHomeFactoryName () }
                                                    )));
        pout.println ("   **/");
        // create returns the type from getCreateReturnType and always throws CreateException and
        // EJBException.
        pout.println ("  public " + rjid.getCreateReturnType () + " create () throws " + sCreateException  + ", " + 
                      sEJBException + ";");
      }

      pout.println ();
      pout.println ("  /**");
      // findByPrimaryKey is declared in every view and takes the key as a String.
      pout.println ("   * " + Utils.toHtmlString (Constants.FIND_BY_PRIMARY_KEY_JAVADOC));
      pout.println ("   **/");
      // Its return type comes from getFindReturnType, the same type used for single-result
      // finders.
      pout.println ("  public " + rjid.getFindReturnType () + " findByPrimaryKey (java.lang.String" + 
                    " primaryKey) throws " + sFinderException + ", " + sEJBException + ";");

      // Queries come in the name order the processing phase gave them.
      RJQuery[] queries = rjid.getQueries ();
      for (int i = 0; queries != null && i < queries.length; i++) {
        RJQuery query = queries[i];

        // Non-public queries appear only in the privileged view.
        if (pPrivilegedView || ! query.getNonPublic ()) {
          // Counting queries get a count prefix and others a find prefix, so query byColor becomes
          // countByColor or findByColor; the home impl builds the same names.
          String queryMethodName = query.getFindCount () ?
           "count" + Utils.capitalize (query.getName ()) : "find" + Utils.capitalize (query.getName ());
          // Counters return int, single-result finders the find return type, and all others a
          // Collection.
          String returnValue = query.getFindCount () ? "int" :
           (query.getExpectOne () ? rjid.getFindReturnType () : "java.util.Collection");
          RJQueryArg[] args = query.getQueryArgs ();

          pout.println ();
          pout.println ("  /**");
          if (query.getDescription () != null)
            pout.println ("   * " + Utils.toHtmlString (query.getDescription ()));
          // Only arguments that have a description get a @param line.
          for (int j = 0; j < args.length; j++) {
            RJQueryArg arg = args[j];
            if (arg.getDescription () != null)
              pout.println ("   * @param " + arg.getName () + " " + Utils.toHtmlString (arg.getDescription ()));
          }
          pout.print   ("   * @return ");
          // The @return text is chosen from three constant texts; only the collection text is
          // formatted with the find return type.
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
          // Argument types come from processQueryArg: an item's interface name or the configured
          // class.
          pout.print   ("  public " + returnValue + " " + queryMethodName + " (");
          for (int j = 0; args != null && j < args.length; j++) {
            if (j > 0)
              pout.print (", ");
	    RJQueryArg arg = args[j];
	    pout.print (arg.getArgType () + " " + arg.getName ());
	  }
	  // Finders always throw FinderException and EJBException; this line spells the names out
	  // literally.
	  pout.println (") throws javax.ejb.FinderException, javax.ejb.EJBException;");
        }
      }

      // Both wrap methods are declared on every home, and the repository-backed home implements
      // them.
      pout.println ("  public java.util.Collection wrapRepositoryItems(java.util.Collection pRepositoryItems);");
      pout.println ("  public " + rjid.getObjectFullInterfaceName () + " wrapRepositoryItem(" + 
                    "atg.repository.RepositoryItem pRepositoryItem);");

      // Home methods are declared in both views, with EJBException and any create or find
      // exceptions added during processing.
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
        // The throws list starts on the next line of the generated source, which is whitespace to
        // Java.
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
      if (pout != null)
        pout.close ();
    }
  }

  /**
   * Writes the package-private abstract home class that implements the privileged home view and
   * Serializable. Its wrap methods return null and are overridden only in the repository-backed
   * home. Each configured home method delegates to a static instance of the home methods class.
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
      // Implementing the privileged view makes every concrete home supply create, findByPrimaryKey
      // and all finders, public or not.
      pout.println ("abstract class " + className + " implements " +
                    pItemDescriptor.getHomePVFullInterfaceName () + ", java.io.Serializable");
      pout.println ("{");

      // The bean-backed home does not override these, so wrapping through a bean home returns
      // null.
      pout.println ("  public java.util.Collection wrapRepositoryItems(" +
		  "java.util.Collection pRepositoryItems) { return null; }");
      pout.println ("  public " + rjid.getObjectFullInterfaceName () + " wrapRepositoryItem(" + 
		  "atg.repository.RepositoryItem pRepositoryItem) { return null; }");

      RJHomeMethod[] methods = rjid.getHomeMethods ();

      // The static methods object is created only when home methods exist, which
      // processHomeMethods guarantees comes with a class name.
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
        // Calls pass explicit inputs, then this, then implicit inputs, the same order object
        // methods use.
        pout.print ("_sMethodImpls." + method.getName () + " (");
	for (int j = 0; inputs != null && j < inputs.length; j++) {
          RJInput input = inputs[j];
          pout.print (input.getName ());
          pout.print (", ");
        }
        // println ends the line after this; the implicit inputs continue on the next line of the
        // generated call, which Java treats as whitespace.
        pout.println ("this");
	
	// Implicit inputs are resolved and cast exactly as for object methods.
	for (int j = 0; iinputs != null && j < iinputs.length; j++) {
          RJImplicitInput iinput = iinputs[j];
          pout.print (", (" + iinput.getType () + ") (" + sRJSupport + ".resolveImplicitInput (" +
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
   * Writes the repository-backed home. It holds the repository, descriptor, wrapping factory and
   * parsed query statements in static fields, fills them in its constructor and uses them in
   * create, finders, wrapping and removal. The object classes read sRepository and sFactory from
   * here, so a home must have been constructed before any object it wraps is used.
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

      // Static, so every object and home of this descriptor shares one repository and descriptor.
      pout.println ("  static atg.repository.Repository sRepository;");
      pout.println ("  static atg.repository.RepositoryItemDescriptor sItemDescriptor;");
      pout.println ();

      // The factory turns a repository item into the most specific generated wrapper, based on the
      // item's descriptor name.
      pout.println ("  static atg.repository.tojava.runtime.RepositoryItemObjectFactory sFactory = new " + 
		    "atg.repository.tojava.runtime.RepositoryItemObjectFactory () {");
      pout.println ("    public Object wrap (atg.repository.RepositoryItem pItem, boolean pNewlyCreated) {");
      // A null item wraps to null, so reference getters return null for unset references.
      pout.println ("      if (pItem == null) return null;");
      // The copy is needed because the loop below appends to the list while walking it, and the
      // descriptor's own subtype list must stay unchanged.
      List subItemTypes = rjid.getSubItemDescriptors ();
      List allSubTypes = new ArrayList();
      allSubTypes.addAll(subItemTypes);
      // A descriptor without subtypes gets no try block and always wraps with its own class.
      if (allSubTypes.size () > 0) {
	pout.println ("      try {");
	// the list grows while it is walked, so nested subtypes are visited as well
      	for (int subIndex = 0; subIndex < allSubTypes.size (); subIndex++) {
	  RJItemDescriptor subRjid = (RJItemDescriptor)allSubTypes.get (subIndex);
	  String subType = subRjid.getItemDescriptorName ();

	  // Matching is by exact descriptor name, so the breadth-first order of checks does not change
	  // the result. Example: root product with subtype shirt and grandchild tshirt checks shirt
	  // then tshirt.
	  pout.println ("        if (pItem.getItemDescriptor().getItemDescriptorName().equals(\"" + subType + "\"))");
	  // Each subtype is wrapped with its own repository-backed class, which has the same
	  // two-argument constructor.
	  pout.println ("          return new "+subRjid.getObjectReposImplFullClassName ()+"(pItem, pNewlyCreated);");
          
          List moreSubTypes = subRjid.getSubItemDescriptors ();
          allSubTypes.addAll(moreSubTypes);
        }
	// A RepositoryException while reading the item's descriptor is swallowed, and the item is
	// wrapped with this descriptor's own class.
	pout.println ("      } catch(atg.repository.RepositoryException e) {");
	pout.println ("        // shouldn't happen");
	pout.println ("      }");
      }
      // Items of this descriptor, or of no known subtype, get this class.
      pout.println ("      return new "+rjid.getObjectReposImplFullClassName ()+" (pItem, pNewlyCreated);");
      pout.println ("    }");
      pout.println ("  };");
      pout.println ();

      // The constructor assigns the static fields, so they are set only once the home factory's
      // initialize has constructed this home; a later construction assigns them again.
      pout.println ("  " + rjid.getHomeReposImplClassName () + " () throws " + sDataModelException);
      pout.println ("  {");
      // The repository is found by its configured name, the same name the JNDI lookup used.
      pout.println ("    sRepository = atg.repository.tojava.runtime.RJSupport.findRepository (\"" + 
		    pItemDescriptor.getRepository ().getName () + "\");");
      pout.println ("    sItemDescriptor = atg.repository.tojava.runtime.RJSupport.findItemDescriptor (\"" + 
		    pItemDescriptor.getRepository ().getName () + 
		    "\", sRepository, " + Utils.encodeToJavaString (pItemDescriptor.getItemDescriptorName ()) + ");");
      // Each query's RQL text is parsed once here into a static statement field.
      RJQuery[] queries = rjid.getQueries ();
      for (int i = 0; queries != null && i < queries.length; i++) {
	RJQuery query = queries[i];
	// The field name is sFind or sCount plus the capitalized query name; the finder loop below
	// builds it the same way, and both must match the declaration.
	String queryVarName = (query.getFindCount () ? "sCount" + Utils.capitalize (query.getName ()) :
				"sFind" + Utils.capitalize (query.getName ()));
	// The query name, descriptor name and repository name are passed so the parser can name the
	// query in its errors.
	pout.println ("    " + queryVarName + " = " + sRJSupport + ".parseRqlStatement (" +
		      Utils.encodeToJavaString (query.getRql ()) + ", " +
		      Utils.encodeToJavaString (query.getName ()) + ", " +
		      Utils.encodeToJavaString (rjid.getItemDescriptorName ()) + ", " +
		      Utils.encodeToJavaString (rjid.getRepository ().getName ()) +
		      ");");
      }
      pout.println ("  }");
      pout.println ();

      // create builds a new item in the repository and wraps it through sFactory.
      pout.println ("  public " + rjid.getCreateReturnType () + " create () throws " + sCreateException  + ", " + 
                    sEJBException);
      pout.println ("  {");
      // The cast uses the simple interface name, which works because the interface is in the same
      // package.
      pout.println ("    return (" + rjid.getObjectInterfaceName () + ") " + sRJSupport +
		    ".createNewRepository (sRepository, " +
                      "\"" + pItemDescriptor.getRepository ().getName () + "\", " +
		    Utils.encodeToJavaString (pItemDescriptor.getItemDescriptorName ()) + ", sFactory);");
      pout.println ("  }");
      pout.println ();

      pout.println ("  public " + rjid.getFindReturnType () + " findByPrimaryKey (java.lang.String" + 
                    " primaryKey) throws " + sFinderException + ", " + sEJBException);
      pout.println ("  {");
      // Lookup by repository id, wrapped by sFactory, so a subtype item comes back as its subtype
      // wrapper.
      pout.println ("    return (" + rjid.getFindReturnType () + ") (" + sRJSupport +
                    ".findByRepositoryId (primaryKey, sRepository, " +
                    Utils.encodeToJavaString (rjid.getItemDescriptorName ()) + ", sFactory));");
      pout.println ("  }");

      // One static statement field and one method per query, public or not, since this class
      // implements the privileged home.
      for (int i = 0; queries != null && i < queries.length; i++) {
	RJQuery query = queries[i];
	String queryMethodName = query.getFindCount () ?
	"count" + Utils.capitalize (query.getName ()) : "find" + Utils.capitalize (query.getName ());
	String queryVarName = (query.getFindCount () ? "sCount" + Utils.capitalize (query.getName ()) :
				"sFind" + Utils.capitalize (query.getName ()));
	String returnValue = query.getFindCount () ? "int" :
	(query.getExpectOne () ? rjid.getFindReturnType () : "java.util.Collection");
	pout.println ();
        // The static field is declared after its use in the constructor, which Java allows for
        // fields.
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

	// Queries with arguments build an object array in argument order; others pass null to the
	// execution call.
	if (args.length > 0) {
	  pout.print ("    Object [] _args = {");
	  for (int j = 0; args != null && j < args.length; j++) {
	    if (j > 0)
	      pout.print (", ");
	    RJQueryArg arg = args[j];
	    // Item arguments become repository items, enumeration arguments their underlying value,
	    // and any other argument an object expression, such as a boxed primitive.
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
	  // An argument array with a single element still needs the closing brace and semicolon
	  // printed here.
	  pout.println ("};");
	}

        // Counters return the count directly and need no factory.
        if (query.getFindCount ()) {
	  pout.println ("    return (atg.repository.tojava.runtime.RJSupport.executeRqlCountStatement (" +
			queryVarName + ", " + (args.length > 0 ? "_args, " : "null, ") +
			"sItemDescriptor));");
        }
	else if (query.getExpectOne ()) {
          // Single-result finders cast the wrapped result to the find return type.
          pout.println ("    return (" + returnValue + ") (" + sRJSupport + ".executeRqlStatementForOne (" +
                        queryVarName + ", " + (args.length > 0 ? "_args, " : "null, ") + "sItemDescriptor, "+
                      rjid.getHomeReposImplFullClassName()+".sFactory));");
	}
	else {
	  // Collection finders return the support call's result uncast, already wrapped through
	  // sFactory.
	  pout.println ("    return atg.repository.tojava.runtime.RJSupport.executeRqlStatement (" +
                        queryVarName + ", " + (args.length > 0 ? "_args, " : "null, ") + "sItemDescriptor, "+
                      rjid.getHomeReposImplFullClassName()+".sFactory);");
	}
	pout.println ("  }");
      }

      // Wraps each item in turn through wrapRepositoryItem into a new ArrayList, keeping the
      // input's iteration order.
      pout.println ("  public java.util.Collection wrapRepositoryItems(" +
		  "java.util.Collection pRepositoryItems) {");
      pout.println ("    java.util.Collection coll = new java.util.ArrayList();");
      pout.println ("    for (java.util.Iterator it=pRepositoryItems.iterator(); it.hasNext();) {");
      pout.println ("      coll.add(wrapRepositoryItem((atg.repository.RepositoryItem)it.next()));");
      pout.println ("    }");
      pout.println ("    return coll;");
      pout.println ("  }\n");

      // The return type uses the simple interface name and matches the declaration on the home
      // interface.
      pout.println ("  public " + rjid.getObjectInterfaceName () + " wrapRepositoryItem(" + 
		  "atg.repository.RepositoryItem pRepositoryItem) {");
      // Items wrapped here count as existing, not newly created.
      pout.println ("    return (" + rjid.getObjectInterfaceName () + ") sFactory.wrap(pRepositoryItem, false);");
      pout.println ("  }\n");

      pout.println ();
      pout.println ("  public void remove (Object primaryKey) throws javax.ejb.RemoveException, javax.ejb.EJBException");
      pout.println ("  {");
      // Removal by primary key looks the item up in the repository by descriptor name.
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
    // Writes the bean-backed home, which creates in-memory bean objects. create still looks up the
    // repository, unwrapping a GenericSecuredRepository, and the descriptor, and a
    // DataModelException from either becomes an EJBException before a new bean object is returned.
    // findByPrimaryKey always throws ObjectNotFoundException, counters return 0, single finders
    // throw ObjectNotFoundException, collection finders return an empty collection, and remove
    // does nothing.
    RJItemDescriptor rjid = pItemDescriptor;

    String className = rjid.getHomeBeanImplClassName ();
    String fullClassName = rjid.getHomeBeanImplFullClassName ();
    File classFile = Utils.classNameToFile (pOutdir, fullClassName);

    FileOutputStream fout = null;
    PrintStream pout = null;
    try {
      fout = new FileOutputStream (classFile);
      pout = new PrintStream (fout);

      pout.println ("package "+pItemDescriptor.getRepository().getPackageName()+";");
      pout.println ();

      pout.println ("public class "+className);
      pout.println ("  extends "+rjid.getHomeImplFullClassName ());
      pout.println ("{");
      // The constructor takes no arguments and does nothing, unlike the repository-backed home.
      pout.println ("  "+rjid.getHomeBeanImplClassName ()+" () throws "+sEJBException);
      pout.println ("  {");
      pout.println ("  }");
      pout.println ();
      pout.println ("  public "+rjid.getCreateReturnType () + " create () throws " +
                    sCreateException+", "+sEJBException);
      pout.println ("  {");
      // Both locals start null so the try block can assign them.
      pout.println ("    atg.repository.Repository repository = null;");
      pout.println ("    atg.repository.RepositoryItemDescriptor itemDesc = null;");
      pout.println ("    ");
      pout.println ("    try {");
      pout.println
        ("      repository = "+sRJSupport+".findRepository (\""+
         pItemDescriptor.getRepository().getName() + "\");");
      // A secured repository wrapper is replaced by the repository it wraps before the descriptor
      // is looked up.
      pout.println
        ("      if (repository instanceof atg.adapter.secure.GenericSecuredRepository)");
      pout.println ("        repository =");
      pout.println
        ("               ((atg.adapter.secure.GenericSecuredRepository) repository).getRepository();");
      pout.println
        ("      itemDesc = "+sRJSupport+".findItemDescriptor (\""+
         pItemDescriptor.getRepository().getName() + "\", repository, " +
         Utils.encodeToJavaString (pItemDescriptor.getItemDescriptorName ())+
         ");");
      pout.println ("    }");
      // A lookup failure surfaces as EJBException wrapping the DataModelException.
      pout.println ("    catch ("+sDataModelException+" e) {");
      pout.println ("      throw new "+sEJBException+"(e);");
      pout.println ("    }");
      pout.println ("    ");
      // The bean object is created with the simple bean class name, which is in the same package.
      pout.println ("    "+rjid.getObjectFullInterfaceName()+" beanObject = new "+
                    rjid.getObjectBeanImplClassName ()+" ();");
      pout.println ("    return beanObject;");
      pout.println ("  }");
      pout.println ();

      pout.println ("  public "+rjid.getFindReturnType() +
                    " findByPrimaryKey (java.lang.String primaryKey) throws " +
                    sFinderException+", "+ sEJBException);
      pout.println ("  {");
      // Beans have no stored items, so a primary-key lookup never finds one.
      pout.println ("    throw new "+sObjectNotFoundException+" ();");
      pout.println ("  }");

      // Every query gets a stub with the same signature as the repository-backed home.
      RJQuery[] queries = rjid.getQueries ();
      for (int i = 0; queries != null && i < queries.length; i++) {
        RJQuery query = queries [i];
        String queryMethodName =
          query.getFindCount () ?
          "count"+Utils.capitalize (query.getName ()) :
          "find"+Utils.capitalize (query.getName ());
        String returnValue =
          query.getFindCount () ? "int" :
          query.getExpectOne () ? rjid.getFindReturnType () :
          "java.util.Collection";
        RJQueryArg [] args = query.getQueryArgs ();

        pout.print ("  public "+returnValue + " " + queryMethodName + " (");
        for (int j = 0; (args != null) && (j < args.length); j++) {
          if (j > 0) pout.print (", ");
          RJQueryArg arg = args [j];
          pout.print (arg.getArgType () + " " + arg.getName ());
        }
        pout.println (") throws "+sFinderException+", "+sEJBException);

        pout.println ("  {");

      // Each stub returns the empty result for its kind: zero, no object, or an empty collection.
      if (query.getFindCount ()) {
        pout.println ("    return 0;");
      }
      else if (query.getExpectOne()) {
        // A single-result finder has no value to return, so it throws.
        pout.println ("    throw new "+sObjectNotFoundException+" ();");
      }
      else {
        // Collection finders get their empty collection from the runtime support.
        pout.println ("    return "+sRJSupport+".getEmptyCollection ();");
      }
        pout.println ("  }");
      }

      pout.println ();
      // The bean remove declares RemoveException and EJBException and does nothing.
      pout.println
        ("  public void remove (Object primaryKey) throws "+sRemoveException+", "+ sEJBException);
      pout.println ("  {");
      pout.println ("  }");


      pout.println ("}");
    }
    finally {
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
    // Writes a bean-info class whose constructor passes a bean descriptor and one property
    // descriptor per property to BeanInfoImpl. Both variants describe the object interface class
    // and differ only in their own class name, so the interface and the abstract impl class report
    // the same properties.
    RJItemDescriptor rjid = pItemDescriptor;

    // true selects the name the JavaBeans rule pairs with the interface, false the name paired
    // with the impl class.
    String className = pInterface ?
      rjid.getObjectInterfaceBeanInfoClassName () :
      rjid.getObjectImplBeanInfoClassName();
    String fullClassName = pInterface ?
      rjid.getObjectInterfaceBeanInfoFullClassName () :
      rjid.getObjectImplBeanInfoFullClassName ();
    // Both variants point at the object interface, whichever class name this bean info has.
    String fullBeanClassName = rjid.getObjectFullInterfaceName ();
    File classFile = Utils.classNameToFile (pOutdir, fullClassName);

    FileOutputStream fout = null;
    PrintStream pout = null;
    try {
      fout = new FileOutputStream (classFile);
      pout = new PrintStream (fout);

      pout.println ("package "+pItemDescriptor.getRepository().getPackageName()+";");
      pout.println ();
      // Every bean info extends the runtime BeanInfoImpl class named by sBIImpl.
      pout.println ("public class "+className + " extends " + sBIImpl);
      pout.println ("{");
      pout.println ("  public "+className+" () throws java.beans.IntrospectionException");
      pout.println ("  {");
      // The whole descriptor tree is built inside the super call, so the generated constructor
      // does nothing else.
      pout.println ("    super (");
      pout.println ("      new atg.repository.tojava.runtime.BeanDescriptorImpl (");
      // The class literal needs the interface to be compiled with the bean info.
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
      // The three flags are written as the literals true or false.
      pout.println ("        "+rjid.isExpert()+",");
      pout.println ("        "+rjid.isHidden()+",");
      pout.println ("        "+rjid.isPreferred()+",");
      // Attributes are a flat array of key, value, key, value; Java allows the trailing comma
      // after the last element.
      pout.println ("        new Object [] {");
      // The sort strings go in under fixed datamodel keys, before the copied attributes.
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
      // The attribute order follows the map's iteration order, which is not defined for a HashMap.
      for (Iterator iter = rjid.getAttributes().entrySet ().iterator ();
           iter.hasNext ();) {
        Map.Entry entry = (Map.Entry) iter.next ();
        // Only String keys are written; any other key is skipped.
        if (entry.getKey () instanceof String == false) continue;
        // Null values and values Utils.hasJavaExpression cannot write as source are skipped
        // without a warning.
        if (entry.getValue () == null ||
            Utils.hasJavaExpression (entry.getValue ()) == false) continue;
        pout.println ("          " + Utils.toJavaExpression (entry.getKey())+",");
        pout.println ("          " + Utils.toJavaExpression (entry.getValue())+",");
      }
      pout.println ("        }");
      pout.println ("      ),");
      // One property descriptor per property, in the sorted Java-name order.
      pout.println ("      new atg.repository.tojava.runtime.PropertyDescriptorImpl [] {");

      RJProperty [] rjps = pItemDescriptor.getProperties();
      for (int i = 0; i < rjps.length; i++) {
        RJProperty rjp = rjps [i];

        pout.println ("        new atg.repository.tojava.runtime.PropertyDescriptorImpl (");
        // The Java name, not the repository name, becomes the bean property name, matching the
        // generated accessor names.
        pout.println ("          "+Utils.toJavaExpression
                      (rjp.getJavaName())+",");

        // Each property descriptor names the object interface class as its owner.
        pout.println ("          "+rjid.getObjectFullInterfaceName()+".class,");
        // The descriptor-level bundle name is passed for every property; a property's own
        // resourceBundleName is not used in this class.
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
        // The editor class is written as a source expression produced by Utils.toJavaExpression.
        pout.println ("          "+
                      Utils.toJavaExpression (rjp.getPropertyEditorClass())+",");
        pout.println ("          false,");
        pout.println ("          false,");
        // Each property's flags become Boolean attribute pairs under fixed datamodel keys, in this
        // fixed order.
        pout.println ("          new Object [] {");

        // Every flag pair is always written, so each flag key is present even when its value is
        // FALSE.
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


        // A default value is written only when it is non-null and Utils.hasJavaExpression accepts
        // it.
        if (rjp.getDefaultValue() != null && Utils.hasJavaExpression (rjp.getDefaultValue())) {
          pout.println ("            \"atg.datamodel.DefaultValue\"," );
          pout.println ("            " + Utils.toJavaExpression (rjp.getDefaultValue())+",");
        }

        // The type name is checked the same way before writing.
        if (rjp.getTypeName() != null && Utils.hasJavaExpression (rjp.getTypeName())) {
          pout.println ("            \"atg.datamodel.TypeName\"," );
          pout.println ("            " + Utils.toJavaExpression (rjp.getTypeName())+",");
        }

        // Item-reference properties record the referenced interface's class literal as their
        // component type, for single and aggregate references alike.
        if (rjp.getPropertyType().getItemDescriptor() != null) {
          pout.println ("            \"atg.datamodel.ComponentType\"," );
          pout.println ("            " + rjp.getPropertyType().getItemDescriptor().getObjectFullInterfaceName()+".class,");
        }
        // Property attributes follow the same String-key and writable-value filter as descriptor
        // attributes.
        for (Iterator iter = rjp.getAttributes().entrySet().iterator ();
             iter.hasNext ();) {
          Map.Entry entry = (Map.Entry) iter.next ();
          if (entry.getKey () instanceof String == false) continue;
          if (entry.getValue () == null ||
              Utils.hasJavaExpression (entry.getValue ()) == false) continue;
          pout.println ("             " + Utils.toJavaExpression (entry.getKey())+",");
          pout.println ("             " + Utils.toJavaExpression (entry.getValue())+",");
        }
        // Each property's attribute array and descriptor are closed, each followed by a comma that
        // Java accepts in an array initializer.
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
    // A null property array is allowed; only enumerated properties produce files.
    RJProperty [] rjps = pItemDescriptor.getProperties();
    for (int i = 0; rjps != null && i < rjps.length; i++) {
      RJProperty rjp = rjps [i];
      // Plain properties are skipped.
      if (rjp.isEnumeration() == false) continue;

      // Each enumerated property gets its enumeration class and its property editor.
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
    // Writes a serializable enumeration class with one static instance per tag, created in
    // initialize, and maps by tag and by value. mValue is transient, so a deserialized copy is
    // swapped back to the canonical instance by tag in readResolve. Example: tags open and closed
    // give fields sOpen and sClosed, getters getOpen and getClosed, and map entries keyed open and
    // closed.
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

      pout.println ("package "+rjp.getItemDescriptor().getRepository().getPackageName()+";");
      pout.println ();
      pout.println ("/**");
      // The header names the descriptor's interface and the property's Java name.
      pout.println (" * <p>"+MessageFormat.format (Constants.ENUMERATION_HEADER_JAVADOC, new String [] {rjid.getObjectInterfaceName(), rjp.getJavaName()}));
      pout.println (" * <p><table border>");
      pout.println (" * <tr><th>"+Constants.ENUMERATION_TAG+"</th><th>"+Constants.ENUMERATION_GETTER+"</th></tr>");
      // The Javadoc table lists each tag next to a link to its getter, in tag order.
      for (int i = 0; i < tags.length; i++) {
        pout.println (" * <tr><td>" + Utils.toHtmlString(tags [i])+"</td><td>{@link #get"+Utils.capitalize (javaNames [i])+"()}</td></tr>");
      }
      pout.println (" * </table>");
      pout.println (" **/");

      pout.println ("public class "+className + " implements java.io.Serializable");
      pout.println ("{");
      // sTags keeps the tag order from the editor, which the generated property editor's getTags
      // returns.
      pout.println ("  static String [] sTags = {");
      for (int i = 0; i < tags.length; i++) {
        String tag = tags [i];

        pout.println ("    "+Utils.toJavaExpression (tag)+",");
      }
      pout.println ("  };");

      // Both maps stay null until initialize runs.
      pout.println ("  static java.util.Map sInstanceByTag;");
      pout.println ("  static java.util.Map sInstanceByValue;");

      pout.println ();
      pout.println ("  String mTag;");
      // mValue is not serialized; only the tag travels, and readResolve uses it.
      pout.println ("  transient Object mValue;");
      // The constructor is public, so code outside the class can also create instances that are
      // not in the maps.
      pout.println ("  public "+className+" (String pTag, Object pValue)");
      pout.println ("  {");
      pout.println ("    mTag = pTag;");
      pout.println ("    mValue = pValue;");
      pout.println ("  }");

      pout.println ();
      // The no-argument constructor leaves both fields null.
      pout.println ("  public " + className + " () {}");

      // Field and getter names come from the tag's Java name, capitalized.
      for (int i = 0; i < tags.length; i++) {
        String tag = tags [i];
        String javaName = javaNames [i];
        String capJavaName = Utils.capitalize (javaName);

        // The static instance stays null until initialize runs, so a getter called earlier returns
        // null.
        pout.println ("  static "+className+" s"+capJavaName+";");

        pout.println ("  /**");
        pout.println ("   * <p>" + MessageFormat.format (Constants.ENUMERATION_GETTER_JAVADOC, tag));
        pout.println ("   **/");

        // The getter takes the s prefix plus the capitalized Java name, for example getOpen
        // returning sOpen.
        pout.println ("  public static "+className+" get" + capJavaName + " ()");
        pout.println ("  {");
        pout.println ("    return s"+capJavaName+";");
        pout.println ("  }");
        pout.println ();
      }

      pout.println ("  /**");
      pout.println ("   * <p>" + Constants.ENUMERATION_TOSTRING_JAVADOC);
      pout.println ("   **/");
      // toString returns the tag, not the value.
      pout.println ("  public String toString ()");
      pout.println ("  {");
      pout.println ("    return mTag;");
      pout.println ("  }");

      pout.println ();

      // initialize may throw DataModelException as declared; the home factory's initialize calls
      // it for every enumerated property.
      pout.println ("  static void initialize () throws "+sDataModelException);
      pout.println ("  {");
      pout.println ("    java.util.Map m = new java.util.HashMap ();");
      pout.println ("    java.util.Map m2 = new java.util.HashMap ();");

      // Instances are built and entered in tag order. Two tags that convert to equal values leave
      // only the later instance in the value map.
      for (int i = 0; i < tags.length; i++) {
        String tag = tags [i];
        String javaName = javaNames [i];
        String capJavaName = Utils.capitalize (javaName);
        String propValueExpr = propValueExprs[i];

        // The value expression was computed in processProperty from the editor's parsed value, so
        // the generated class rebuilds the same value at run time.
        pout.println ("    s"+capJavaName+" = new "+className+" ("+Utils.encodeToJavaString (tag)+", "+propValueExpr+");");
        pout.println ("    m.put (s"+capJavaName+".mTag, s"+capJavaName+");");
        // Keys of the value map are the underlying values, which repository getters use to find
        // the instance for a stored value.
        pout.println ("    m2.put (s"+capJavaName+".mValue, s"+capJavaName+");");
      }
      // The maps are published only after they are complete.
      pout.println ("    sInstanceByTag = m;");
      pout.println ("    sInstanceByValue = m2;");
      pout.println ("  }");
      pout.println ();
      // Deserialization swaps a copy for the canonical instance with the same tag, so ==
      // comparisons keep working.
      pout.println ("  Object readResolve () throws java.io.ObjectStreamException");
      pout.println ("  {");
      // The class name, Java name and interface name are passed so the support code can report an
      // unknown tag.
      pout.println
        ("    return "+sRJSupport+".resolveEnumerationValue (mTag, sInstanceByTag, \""+fullClassName+"\", "+Utils.encodeToJavaString (rjp.getJavaName ())+", \""+rjp.getItemDescriptor().getObjectFullInterfaceName ()+"\");");
      pout.println ("  }");
      pout.println ();
      pout.println ("}");
    }
    finally {
      if (pout != null) pout.close ();
    }
  }


  /**
   * Writes a property editor for the enumeration: getTags returns the enumeration's sTags, and
   * setAsText looks up the instance for a tag in sInstanceByTag. Both need the enumeration's
   * initialize to have run.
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

      // The editor shares the enumeration class's array rather than copying it.
      pout.println ("  public String [] getTags ()");
      pout.println ("  {");
      pout.println ("    return " + rjp.getEnumerationFullClassName () + ".sTags;");
      pout.println ("  }");
      pout.println ();

      // An unknown tag is handled by the runtime support method, which is given the class, Java
      // name and interface name.
      pout.println ("  public void setAsText (String text)");
      pout.println ("  {");
      // print is used, so the line ends at the following println of the closing brace.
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
    // Writes the home factory class for one repository. Its initialize creates two instances,
    // reposImpl holding repository-backed homes and beanImpl holding bean-backed homes. Each home
    // is registered under the homes name plus a slash and the home interface name, each instance
    // is registered under its homes name, and then every enumeration is initialized. Example:
    // homes name x/Homes and home OrderHome register as x/Homes/OrderHome.
    String className = pRepository.getHomeFactoryName ();
    // The factory sits directly in the repository's package, not in the pv subpackage.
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
	  fullClassName,
	  Utils.toHtmlString (pRepository.getRepositoryHomesName ()),
	  Utils.toHtmlString (pRepository.getBeanHomesName ()),
	  className));
      pout.println (" **/");
        
      // The factory extends the runtime class named by sHomes.
      pout.println ("public class " + className +
		    " extends " +
		    sHomes);

      // The implements clause is printed only when interfaces are configured, on its own line.
      String [] intfs = pRepository.getHomeFactoryImplementsInterfaces ();
      if (intfs != null && intfs.length > 0) {
	// Names are joined with commas and no trailing comma.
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
      // A public no-argument constructor lets initialize create the two instances.
      pout.println ("  public " + className + " () {}");
      // Both instances are static fields that object classes read through getEJBLocalHome, so they
      // stay null until initialize runs.
      pout.println ("  static " + fullClassName + " reposImpl;");
      pout.println ("  static " + fullClassName + " beanImpl;");
      pout.println ("  /**");
      pout.println ("   * " + Utils.toHtmlString (MessageFormat.format
	(Constants.HOME_FACTORY_INITIALIZE_JAVADOC,
	 pRepository.getRepositoryToJava ().getInitializerClassName ())));
      pout.println ("   **/");
      // initialize does all setup; calling it again replaces both instances.
      pout.println ("  public static void initialize () " +
		    "throws atg.datamodel.DataModelException");
      pout.println ("  {");

      RJItemDescriptor [] rjids = pRepository.getItemDescriptors ();
      pout.println ();

      // Repository-backed homes are built first. Each home's constructor looks up the repository
      // and parses its queries, so a failure there stops initialize before the bean homes exist.
      pout.println ("    reposImpl = new " + fullClassName + " ();");
      for (int i = 0; i < rjids.length; i++) {
	RJItemDescriptor rjid = rjids [i];
	// The field name m plus the home interface name must match the declarations below and the
	// getEJBLocalHome lookups in the object classes.
	pout.println ("    reposImpl.m" + rjid.getHomeInterfaceName () + 
		      " = new " + rjid.getHomeReposImplClassName () + " ();");
	// The registered name is the repository homes name, a slash, then the home interface name.
	pout.println ("    reposImpl.registerHome (" + 
		      Utils.encodeToJavaString 
		      (pRepository.getRepositoryHomesName () + "/" + 
		       rjid.getHomeInterfaceName ()) +
		      ", reposImpl.m" + 
		      rjid.getHomeInterfaceName () + ");");
      }
      // The instance is registered under its homes name after all its homes are in place.
      pout.println ("    reposImpl.register (" + 
		    Utils.encodeToJavaString (pRepository.getRepositoryHomesName ()) + 
		    ");");

      // Bean-backed homes are set up the same way under the bean homes name.
      pout.println ("    beanImpl = new " + fullClassName + " ();");
      for (int i = 0; i < rjids.length; i++) {
	RJItemDescriptor rjid = rjids [i];
	pout.println ("    beanImpl.m" + rjid.getHomeInterfaceName () + 
		      " = new " + rjid.getHomeBeanImplClassName () + " ();");
	pout.println ("    beanImpl.registerHome (" + 
		      Utils.encodeToJavaString 
		      (pRepository.getBeanHomesName () + "/" + 
		       rjid.getHomeInterfaceName ()) +
		      ", beanImpl.m" + 
		      rjid.getHomeInterfaceName () + ");");
      }
      // Bean registration follows the same pattern as the repository-backed instance.
      pout.println ("    beanImpl.register (" + 
		    Utils.encodeToJavaString (pRepository.getBeanHomesName ()) + 
		    ");");
        
      // Call static initializers for all enumerations.
      for (int i = 0; i < rjids.length; i++) {
	// Enumeration initializers run after both home sets are registered, one call per enumerated
	// property.
	RJItemDescriptor rjid = rjids [i];
	RJProperty [] rjps = rjid.getProperties ();
	for (int j = 0; 
	     (rjps != null && j < rjps.length); 
	     j++) {
	  RJProperty rjp = rjps [j];
	  // A subtype that shares an ancestor's enumeration class name makes another call to the same
	  // initialize.
	  if (rjp.isEnumeration ()) {
	    pout.println ("    " + 
			  rjp.getEnumerationFullClassName () + 
			  ".initialize ();");
	  }
	}
      }
        
      pout.println ("  }");

      // Each home gets an instance field and a getter, read through reposImpl or beanImpl.
      for (int i = 0; i < rjids.length; i++) {
	RJItemDescriptor rjid = rjids [i];
	// The field's declared type is the home's full interface name, while the getter returns the
	// type from getHomeGetReturnType.
	pout.println ("  " + rjid.getHomeFullInterfaceName () + " m" +
		      rjid.getHomeInterfaceName () + ";");
	pout.println ("  /**");
	pout.println ("   * <p>" + MessageFormat.format
	    (Constants.HOME_GETTER_JAVADOC, 
	     rjid.getObjectFullInterfaceName ()));
	pout.println ("   **/");
	// The getter is named get plus the home interface name, for example getOrderHome.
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
    // Nothing is written when no initializer class is configured; the home factories can then be
    // initialized one by one.
    String fullClassName = pRepositoryToJava.getInitializerClassName ();
    // The configured name is taken as a full class name; its package and simple name are split off
    // by Utils.
    if (fullClassName != null) {

      // The simple name is used in the class declaration and the full name for the file path.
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
      
        // The generated initialize calls each repository's home factory in config order, so an
        // earlier repository's failure stops the later ones.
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


  /**
   * Writes the descriptor part of the interface Javadoc: a heading with the class name, an
   * optional display name and description, a link to the home, flags, sort strings and an
   * attribute table sorted by name.
   */
  void outputItemDescriptorDetails (RJItemDescriptor pItemDescriptor, PrintStream pOut)
  {
    RJItemDescriptor rjid = pItemDescriptor;

    // The heading uses the simple interface name even when the Javadoc is on the privileged view.
    String className = Utils.fullClassNameToSimpleName 
      (rjid.getObjectFullInterfaceName ());

    pOut.print (" * <h3>" + Constants.CLASS + " " + className);
    // The display name is shown only when it differs from the class name.
    if (rjid.getDisplayName () != null && !rjid.getDisplayName ().equals (className)) {
      pOut.print (" (\"" + rjid.getDisplayName () + "\")");
    }
    pOut.println ("</h3>");

    String desc = rjid.getShortDescription ();
    // The description is left out when empty or when it just repeats the class or display name.
    if (desc != null && !desc.equals ("") &&
        !desc.equals (className) && !desc.equals (rjid.getDisplayName ())) {
      pOut.println (" * <p>" + Utils.toHtmlString (desc) + "<p>");
    }

    // The home link always points at the public home interface.
    pOut.println (" * <ul>");
    pOut.println (" * <li>" +
                  Constants.HOME +
                  ": {@link " + rjid.getHomeFullInterfaceName () + "}");
    // Flags are joined with commas; with no flags set the list is empty.
    pOut.print (" * <li>" + Constants.FLAGS + ": <font size=\"-1\">");
    List flagsL = new ArrayList ();

    // Only the expert, hidden and preferred flags exist at the descriptor level.
    if (rjid.isExpert ()) { flagsL.add (Constants.FLAG_EXPERT); }
    if (rjid.isHidden ()) { flagsL.add (Constants.FLAG_HIDDEN); }
    if (rjid.isPreferred ()) { flagsL.add (Constants.FLAG_PREFERRED); }

    for (int j = 0; j < flagsL.size (); j++) {
      if (j > 0) {
        pOut.print (", ");
      }
      pOut.print (flagsL.get (j));
    }
    pOut.println ("</font>");

    // The display sort string is shown in brackets only when it differs from the sort string.
    if (rjid.getSortString () != null) {
      pOut.print (" * <li>" + Constants.SORT_STRING + ": " +
			Utils.toHtmlString (rjid.getSortString ()));
      if (rjid.getDisplaySortString () != null && 
	  !rjid.getDisplaySortString ().equals (rjid.getSortString ())) {
	pOut.print (" (\"" + Utils.toHtmlString (rjid.getDisplaySortString ()) + "\")");
      }
      pOut.println ();
    }

    // An empty attribute map writes no table.
    if (rjid.getAttributes () != null) {
      Iterator attrs = rjid.getAttributes ().keySet ().iterator ();
      if (attrs.hasNext ()) {
	List attrNames = new ArrayList ();
	while (attrs.hasNext ()) {
	  attrNames.add (attrs.next ());
	}
	// Sorting works because the keys are the Strings taken from attributeNames during processing.
	Collections.sort (attrNames);
	pOut.println (" * <li>" + Constants.ATTRIBUTES + ":");
	pOut.println (" * <ul><table border>");
	pOut.println (" * <tr bgcolor=\"#CCCCFF\">");
	pOut.println (" * <th>" + Constants.ATTRIBUTE_NAME + "</th>");
	pOut.println (" * <th>" + Constants.ATTRIBUTE_VALUE + "</th>");
	pOut.println (" * </tr>");

	// Values are formatted by toAttributeValueString, which lists supported query kinds by name.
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
    // Writes the property summary table for the interface Javadoc. Each visible property gets a
    // row linking to its detail anchor, its Javadoc type, the first sentence of its description
    // and abbreviated flags. A legend below spells out each abbreviation.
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

    // Rows follow the sorted Java-name order.
    RJProperty [] rjps = rjid.getProperties ();
    for (int i = 0; i < rjps.length; i++) {
      RJProperty rjp = rjps [i];
      // Non-public properties are left out of the public view.
      if (!pPrivilegedView && rjp.getNonPublic ()) {
	continue;
      }
      pOut.println (" * <tr>");
      // The href must match the anchor name outputPropertyDetails writes, propertyDetail followed
      // by the Java name.
      pOut.println (" * <td><a href=\"#propertyDetail." + 
		    rjp.getJavaName () + 
		    "\">" + 
		    rjp.getJavaName () + 
		    "</a></td>");
      // The type column uses the type's Javadoc form, which may be a link.
      pOut.println (" * <td>" + 
		    rjp.getPropertyType ().toJavadocString () +
		    "</td>");
      pOut.print   (" * <td>");
      // Only the first sentence of the description goes in the table cell.
      String desc = Utils.firstSentence (rjp.getShortDescription ());
      // A description that just repeats the Java name is dropped, and the cell gets a non-breaking
      // space so HTML still draws it.
      if (desc != null && !"".equals (desc) && 
          !rjp.getJavaName ().equals (desc)) {
        pOut.print (Utils.toHtmlString (desc));
      }
      else {
	pOut.print ("&nbsp;");
      }
      pOut.println ("</td>");
      pOut.print   (" * <td><font size=\"-1\">");
      // Every flag cell links to the legend anchor flagsKey.
      pOut.print   ("<a href=\"#flagsKey\">");

      // The short flags appear in the same order as in the legend below.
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
    // The two legend lists are index-aligned: entry i of the short list abbreviates entry i of the
    // long list.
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

    // The anchor name here is the target of every flag-cell link above.
    pOut.print (" * <p><a name=\"flagsKey\"><font size=\"-2\">" + Constants.FLAGS_KEY);
    for (int i = 0; i < flagsL.size (); i++) {
      if (i > 0) {
        pOut.print (", ");
      }
      pOut.print (shortFlagsL.get (i) + "=" + flagsL.get (i));
    }
    pOut.println ("</a></font>");
  }


  /**
   * Prints the details of each property of this repository item descriptor, such as its
   * accessors, flags, default value, sort string and attributes.
   * @param pItemDescriptor The item descriptor to show property details for
   * @param pOut The PrintStream to print to
   * @param pPrivilegedView Whether non-public properties are shown as well
   */
  void outputPropertyDetails(RJItemDescriptor pItemDescriptor,
                             PrintStream pOut,
                             boolean pPrivilegedView)
  {
    // Writes one detail block per visible property, anchored by its Java name. Each block has a
    // header with the display name and type, a description, getter and setter links, flags,
    // default value, type name, sort strings, editor class and a sorted attribute table.
    RJItemDescriptor rjid = pItemDescriptor;

    pOut.println(" * <h3>" + Constants.PROPERTY_DETAILS + "</h3>");

    RJProperty[] rjps = rjid.getProperties();
    for (int i=0; i<rjps.length; ++i)
    {
      RJProperty rjp = rjps[i];
      // Uses the same visibility rule as the summary table.
      if (pPrivilegedView || ! rjp.getNonPublic())
      {
        // The anchor name must match the href in outputPropertySummaries.
        pOut.print(" * <p><a name=\"propertyDetail." + rjp.getJavaName() + "\">" +
                   Constants.PROPERTY + " <b>" + rjp.getJavaName() + "</a></b>");

        // The display name is shown only when it differs from the Java name.
        if ((rjp.getDisplayName() != null) &&
            ! rjp.getDisplayName().equals(rjp.getJavaName()))
          pOut.print(" (\"" + rjp.getDisplayName() + "\")");

        pOut.println(": " + rjp.getPropertyType().toJavadocString());

        pOut.println(" * <ul>");

        // The description is left out when empty or when it repeats the Java name or display name.
        String desc = rjp.getShortDescription();
        if ((desc != null) &&
            ! desc.equals("") &&
            ! desc.equals(rjp.getJavaName()) &&
            ! desc.equals(rjp.getDisplayName()))
          pOut.println(" * " + Utils.toHtmlString(desc) + "<p>");

      	// Links go to accessors in this interface; the setter link includes its parameter type so
      	// Javadoc can resolve it.
      	if (rjp.isReadable())
      	  pOut.println (" * <li>" + Constants.GETTER + ": {@link #" + rjp.getGetterMethodName() + "()}");
        if (rjp.isWritable())
      	  pOut.println (" * <li>" + Constants.SETTER + ": {@link #" + 
                        rjp.getSetterMethodName() + "(" + 
                        rjp.getPropertyType().toJavaTypeString() + ")}");

        // Detail flags use the long names, in the same order as the summary's short flags.
        pOut.print(" * <li>" + Constants.FLAGS + ": <font size=\"-1\">");
        List flagsL = new ArrayList();
      	if (rjp.isReadable())
      	  flagsL.add(Constants.FLAG_READABLE);
      	if (rjp.isWritable())
      	  flagsL.add(Constants.FLAG_WRITABLE);
      	if (rjp.isCascadeDelete())
      	  flagsL.add(Constants.FLAG_CASCADE_DELETE);
      	if (rjp.isCascadeInsert())
      	  flagsL.add(Constants.FLAG_CASCADE_INSERT);
      	if (rjp.isCascadeUpdate())
      	  flagsL.add(Constants.FLAG_CASCADE_UPDATE);
      	if (rjp.isCacheable())
      	  flagsL.add(Constants.FLAG_CACHEABLE);
      	if (rjp.isCollectionOrMap())
      	  flagsL.add(Constants.FLAG_COLLECTION_OR_MAP);
      	if (rjp.isDerived())
      	  flagsL.add(Constants.FLAG_DERIVED);
      	if (rjp.isIdProperty())
      	  flagsL.add(Constants.FLAG_ID_PROPERTY);
      	if (rjp.isMultiValued())
      	  flagsL.add(Constants.FLAG_MULTIVALUED);
      	if (rjp.isQueryable())
      	  flagsL.add(Constants.FLAG_QUERYABLE);
      	if (rjp.isRequired())
      	  flagsL.add(Constants.FLAG_REQUIRED);
        if (rjp.isExpert ())
          flagsL.add(Constants.FLAG_EXPERT);
        if (rjp.isHidden ())
          flagsL.add(Constants.FLAG_HIDDEN);
        if (rjp.isPreferred())
          flagsL.add(Constants.FLAG_PREFERRED);

        for (int j=0; j<flagsL.size(); ++j)
        {
          if (j > 0)
            pOut.print(", ");

          pOut.print(flagsL.get(j));
        }

        pOut.println("</font>");

      	// The default value is shown as its string form, HTML-escaped.
      	if (rjp.getDefaultValue() != null)
      	  pOut.println(" * <li>" + Constants.DEFAULT_VALUE + ": " + Utils.toHtmlString(rjp.getDefaultValue() + ""));

        // The type name is shown through toString.
        if (rjp.getTypeName() != null)
          pOut.println(" * <li>" + Constants.TYPE_NAME + ": " + Utils.toHtmlString(rjp.getTypeName().toString()));

      	if (rjp.getSortString() != null)
        {
      	  pOut.print(" * <li>" + Constants.SORT_STRING + ": " + Utils.toHtmlString(rjp.getSortString()));

          if ((rjp.getDisplaySortString() != null) &&
              ! rjp.getDisplaySortString().equals(rjp.getSortString()))
            pOut.print(" (\"" + Utils.toHtmlString(rjp.getDisplaySortString()) + "\")");

          pOut.println ();
        }

      	// The editor class is shown by its class name.
      	if (rjp.getPropertyEditorClass() != null)
      	  pOut.println(" * <li>" + Constants.PROPERTY_EDITOR_CLASS + ": " + rjp.getPropertyEditorClass().getName());

        // A property with an empty attribute map gets no table.
        if (rjp.getAttributes() != null)
        {
          Iterator attrs = rjp.getAttributes().keySet().iterator();
          if (attrs.hasNext())
          {
            List attrNames = new ArrayList();

            while (attrs.hasNext())
              attrNames.add(attrs.next());

            // The keys are Strings taken from attributeNames, so they sort without a
            // ClassCastException.
            Collections.sort(attrNames);

            pOut.println(" * <li>" + Constants.ATTRIBUTES + ":");
            pOut.println(" * <ul><table border>");
            pOut.println(" * <tr bgcolor=\"#CCCCFF\">");
            pOut.println(" * <th>" + Constants.ATTRIBUTE_NAME + "</th>");
            pOut.println(" * <th>" + Constants.ATTRIBUTE_VALUE + "</th>");
            pOut.println(" * </tr>");

            for (int j=0; j<attrNames.size(); ++j)
            {
              Object key = attrNames.get(j);
              Object value = rjp.getAttributes().get(key);

              pOut.println(" * <tr><td><font size=\"-1\">" +
                           Utils.toHtmlString(key + "") + "</font></td><td><font size=\"-1\">" +
                           toAttributeValueString (value) + "</font></td></tr>");
            }

            pOut.println(" * </table></ul>");
          }
        }

        pOut.println(" * </ul>");
      }
    }
  }



  /**
   * Output the javadoc that is to go above the getter
   * @param pProperty The property to output
   * @param pOut The print stream to write the getter's javadoc to
   */
  void outputPropertyGetterJavadoc(RJProperty pProperty, PrintStream pOut)
  {
    // Writes the getter Javadoc from a message pattern with the Java name and an optional quoted
    // display name.
    pOut.println("/**");

    // The display name is added in brackets only when it is non-empty and differs from the Java
    // name.
    String displayName = pProperty.getDisplayName();
    String displayNameStr;
    if ((displayName != null) && (! displayName.equals("")) &&
        (! displayName.equals(pProperty.getJavaName())))
      displayNameStr = "(\"" + displayName + "\")"; 
    else
      displayNameStr = "";
      
    // Argument 0 of the pattern is the Java name and argument 1 the quoted display name or an
    // empty string.
    pOut.println(" * " + MessageFormat.format (Constants.GETTER_JAVADOC,
                                               new Object [] {pProperty.getJavaName (),
                                                              displayNameStr}));
    // The @return text is the type's Javadoc form.
    pOut.println(" * @return " + pProperty.getPropertyType().toJavadocString());
    pOut.println(" **/");
  }



  /**
   * Output the javadoc that is to go above the "has" getter
   * @param pProperty The property to output
   * @param pOut The print stream to write the getter's javadoc to
   */
  void outputHasPropertyGetterJavadoc(RJProperty pProperty, PrintStream pOut)
  {
    // The has getter Javadoc takes only the Java name.
    pOut.println("/**");
    pOut.println(" * " +
                 MessageFormat.format (Constants.HAS_GETTER_JAVADOC, 
                                       new Object [] {pProperty.getJavaName ()}));
    pOut.println(" **/");
  }



  /**
   * Output the javadoc for the setter
   * @param pProperty The property to output
   * @param pOut The print stream to write the setter's javadoc to
   */
  void outputPropertySetterJavadoc(RJProperty pProperty, PrintStream pOut)
  {
    // Builds the setter Javadoc the same way as the getter's, from a different pattern.
    pOut.println("/**");

    String displayName = pProperty.getDisplayName();
    String displayNameStr;
    if ((displayName != null) && (! displayName.equals("")) &&
        (! displayName.equals(pProperty.getJavaName())))
      displayNameStr = "(\"" + displayName + "\")"; 
    else
      displayNameStr = "";
      
    // Same two pattern arguments as the getter Javadoc.
    pOut.println(" * " + MessageFormat.format (Constants.SETTER_JAVADOC ,
                                               new Object [] {pProperty.getJavaName (),
                                                              displayNameStr}));
    // The parameter is always called value, matching the name the generated setter bodies use.
    pOut.println(" * @param value " + pProperty.getPropertyType().toJavadocString());
    pOut.println(" **/");
  }



  /**
   * Output the javadoc that is to go above the "has" setter
   * @param pProperty The property to output
   * @param pOut The print stream to write the javadoc to
   */
  void outputHasPropertySetterJavadoc(RJProperty pProperty, PrintStream pOut)
  {
    // The has setter Javadoc takes only the Java name.
    pOut.println("/**");
    pOut.println(" * " +
                 MessageFormat.format (Constants.HAS_SETTER_JAVADOC, 
                                       new Object [] {pProperty.getJavaName ()}));
    pOut.println(" **/");
  }



  /**
   * Outputs a JavaDocs table of the finder methods defined on this item
   * @param pItemDescriptor The item descriptor to create the summary table for
   * @param pOut The print stream to write the javadoc to
   * @param pPrivilegedView Whether non-public finders are shown as well
   */
  void outputFinderSummariesJavadoc(RJItemDescriptor pItemDescriptor,
                                    PrintStream pOut,
                                    boolean pPrivilegedView)
  {
    // Writes the finder summary table for the home Javadoc. findByPrimaryKey is always the first
    // row, followed by each visible query in name order, each linking to its method through the
    // query's Javadoc signature.
    RJItemDescriptor rjid = pItemDescriptor;
    RJQuery[] queries = rjid.getQueries();

    pOut.println(" * <h3>" + Constants.FINDER_SUMMARIES + "</h3>");
    pOut.println(" * <table border>");
    pOut.println(" * <tr bgcolor=\"#CCCCFF\">");
    pOut.println(" * <th>" + Constants.FINDER_NAME + "</th>");
    pOut.println(" * <th>" + Constants.FINDER_DESCRIPTION + "</th>");
    pOut.println(" * <th>" + Constants.FINDER_RETURNS + "</th>");
    pOut.println(" * </tr>");

    // This row is written in every view and is always described as returning one object.
    pOut.println(" * <tr><td>{@link #findByPrimaryKey(java.lang.String) findByPrimaryKey}</td><td>&nbsp;</td><td>" +
                 Constants.RETURNS_ONE + "</td></tr>");

    // A null query array leaves only the primary-key row.
    for (int i=0; ((queries != null) && (i<queries.length)); ++i)
    {
      RJQuery q = queries[i];

      // Non-public queries appear only in the privileged view, matching the declarations in
      // outputHomeInterface.
      if (pPrivilegedView || ! q.getNonPublic())
      {
        // The link label is find or count plus the capitalized query name, built the same way as
        // the method name.
        pOut.print(" * <tr><td>{@link #" + q.getJavadocSignature() + " " +
                   (q.getFindCount() ? "count" : "find") + Utils.capitalize(q.getName()) + "}</td><td>");

        // Only the first sentence of the description goes in the summary. An empty cell gets
        // &nbsp; so the HTML table still draws its border.
        String desc = Utils.firstSentence(q.getDescription());
        if ((desc != null) && (! "".equals(desc)))
          pOut.print(Utils.toHtmlString(desc));
        else
          pOut.print("&nbsp;");

        // The returns column uses the same three cases as the declared return type: count, one, or
        // many.
        pOut.println("</td><td>" +
                     (q.getFindCount() ? Constants.RETURNS_COUNT :
                      (q.getExpectOne() ? Constants.RETURNS_ONE : Constants.RETURNS_MANY)) +
                     "</td></tr>");
      }
    }

    pOut.println(" * </table>");
  }



  /**
   * Formats the attribute value and returns it as a string
   * @param pValue The attribute value; supported queries are listed by name
   * @return string format of attribute value
   */
  String toAttributeValueString (Object pValue)
  {
    // Lists the supported query kinds as comma-separated names in a fixed order; a
    // SupportedQueries value with none supported gives an empty string. Any other value is turned
    // into text and HTML-escaped, so null becomes the text null.
    if (pValue instanceof SupportedQueries)
    {
      SupportedQueries sq = (SupportedQueries)pValue;
      List valsL = new ArrayList();
    
      if (sq.isAndQuerySupported())
        valsL.add("and");
      if (sq.isComparisonQuerySupported())
        valsL.add("comparison");
      if (sq.isConstantQueryExpressionSupported())
        valsL.add("constant");
      if (sq.isCountQueryExpressionSupported())
        valsL.add("count");
      if (sq.isElementAtQueryExpressionSupported())
        valsL.add("elementAt");
      if (sq.isInFoldersQuerySupported())
        valsL.add("inFolders");
      if (sq.isIncludesAllQuerySupported())
        valsL.add("includesAll");
      if (sq.isIncludesAnyQuerySupported())
        valsL.add("includesAny");
      if (sq.isIncludesQuerySupported())
        valsL.add("includes");
      if (sq.isIncludesItemQuerySupported())
        valsL.add("includesItem");
      if (sq.isIndexOfQueryExpressionSupported())
        valsL.add("indexOf");
      if (sq.isIsNullQuerySupported())
        valsL.add("isNull");
      if (sq.isMatchIdQuerySupported())
        valsL.add("matchId");
      if (sq.isNotQuerySupported())
        valsL.add("not");
      if (sq.isOrQuerySupported())
        valsL.add("or");
      if (sq.isPatternMatchQuerySupported())
        valsL.add("patternMatch");
      if (sq.isPropertyQueryExpressionSupported())
        valsL.add("property");
      if (sq.isPropertyOfExpressionQueryExpressionSupported())
        valsL.add("propertyOf");
      if (sq.isUnconstrainedQuerySupported())
        valsL.add("unconstrained");
      if (sq.isPatternMatchIgnoreCaseSupported())
        valsL.add("patternMatchIgnoreCase");
      if (sq.isTextSearchQuerySupported())
        valsL.add("textSearch");
      if (sq.isTextSearchPropertySupported())
        valsL.add("textSearchProperty");

      // Names are joined with a comma and space, with no trailing separator.
      StringBuffer buf = new StringBuffer();
      for (int i=0; i<valsL.size(); ++i)
      {
        if (i > 0)
          buf.append(", ");

        buf.append(valsL.get(i));
      }

      return buf.toString();
    }

    // Concatenating with an empty string turns null into the text null instead of throwing.
    return Utils.toHtmlString(pValue + "");
  }

}
