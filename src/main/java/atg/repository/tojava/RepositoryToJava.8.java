package atg.repository.tojava;
import atg.repository.query.SupportedQueries;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RepositoryToJava
{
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
    RJItemDescriptor rjid = pItemDescriptor;

    // Every line starts with " * " because the output goes inside a Javadoc comment that the
    // caller opens and closes.
    pOut.println(" * <h3>" + Constants.PROPERTY_DETAILS + "</h3>");

    RJProperty[] rjps = rjid.getProperties();
    for (int i=0; i<rjps.length; ++i)
    {
      RJProperty rjp = rjps[i];
      // Non-public properties appear only in the privileged view.
      if (pPrivilegedView || ! rjp.getNonPublic())
      {
        // The anchor name "propertyDetail." plus the Java name is the target for links to this
        // property, so the format must stay in step with whatever emits those links.
        pOut.print(" * <p><a name=\"propertyDetail." + rjp.getJavaName() + "\">" +
                   Constants.PROPERTY + " <b>" + rjp.getJavaName() + "</a></b>");

        if ((rjp.getDisplayName() != null) &&
            ! rjp.getDisplayName().equals(rjp.getJavaName()))
          pOut.print(" (\"" + rjp.getDisplayName() + "\")");

        pOut.println(": " + rjp.getPropertyType().toJavadocString());

        pOut.println(" * <ul>");

        String desc = rjp.getShortDescription();
        // The description is left out when it is empty or only repeats the Java name or the
        // display name. A null display name makes that last equals return false rather than throw.
        if ((desc != null) &&
            ! desc.equals("") &&
            ! desc.equals(rjp.getJavaName()) &&
            ! desc.equals(rjp.getDisplayName()))
          pOut.println(" * " + Utils.toHtmlString(desc) + "<p>");

      	if (rjp.isReadable())
      	  pOut.println (" * <li>" + Constants.GETTER + ": {@link #" + rjp.getGetterMethodName() + "()}");
        if (rjp.isWritable())
      	  pOut.println (" * <li>" + Constants.SETTER + ": {@link #" + 
                        rjp.getSetterMethodName() + "(" + 
                        rjp.getPropertyType().toJavaTypeString() + ")}");

        // Flags are listed comma-separated in this fixed order. A property with no flags gets an
        // empty font element.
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

      	if (rjp.getDefaultValue() != null)
      	  pOut.println(" * <li>" + Constants.DEFAULT_VALUE + ": " + Utils.toHtmlString(rjp.getDefaultValue() + ""));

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

      	if (rjp.getPropertyEditorClass() != null)
      	  pOut.println(" * <li>" + Constants.TYPE_NAME + ": " + rjp.getPropertyEditorClass().getName());

        if (rjp.getAttributes() != null)
        {
          Iterator attrs = rjp.getAttributes().keySet().iterator();
          // The attribute table is emitted only when the map has at least one key, so an empty map
          // adds no empty table.
          if (attrs.hasNext())
          {
            List attrNames = new ArrayList();

            while (attrs.hasNext())
              attrNames.add(attrs.next());

            // The keys must be mutually comparable; keys of mixed types make Collections.sort
            // throw ClassCastException. Sorting keeps the table order stable whatever order the
            // map iterates in.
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
    pOut.println("/**");

    String displayName = pProperty.getDisplayName();
    // This is empty when the display name is null, empty or equal to the Java name, so the
    // template's {1} slot then prints nothing.
    String displayNameStr;
    if ((displayName != null) && (! displayName.equals("")) &&
        (! displayName.equals(pProperty.getJavaName())))
      displayNameStr = "(\"" + displayName + "\")"; 
    else
      displayNameStr = "";
      
    // The display name is passed as a MessageFormat argument, so any quotes or braces in it are
    // printed as they are. The template is expected to use {0} for the Java name and {1} for the
    // optional display name.
    pOut.println(" * " + MessageFormat.format (Constants.GETTER_JAVADOC,
                                               new Object [] {pProperty.getJavaName (),
                                                              displayNameStr}));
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
    pOut.println("/**");

    // This follows the same rule as the getter: the display name is shown only when it adds
    // something beyond the Java name.
    String displayName = pProperty.getDisplayName();
    String displayNameStr;
    if ((displayName != null) && (! displayName.equals("")) &&
        (! displayName.equals(pProperty.getJavaName())))
      displayNameStr = "(\"" + displayName + "\")"; 
    else
      displayNameStr = "";
      
    pOut.println(" * " + MessageFormat.format (Constants.SETTER_JAVADOC ,
                                               new Object [] {pProperty.getJavaName (),
                                                              displayNameStr}));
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
    RJItemDescriptor rjid = pItemDescriptor;
    RJQuery[] queries = rjid.getQueries();

    pOut.println(" * <h3>" + Constants.FINDER_SUMMARIES + "</h3>");
    pOut.println(" * <table border>");
    pOut.println(" * <tr bgcolor=\"#CCCCFF\">");
    pOut.println(" * <th>" + Constants.FINDER_NAME + "</th>");
    pOut.println(" * <th>" + Constants.FINDER_DESCRIPTION + "</th>");
    pOut.println(" * <th>" + Constants.FINDER_RETURNS + "</th>");
    pOut.println(" * </tr>");

    // The findByPrimaryKey row is always written first, even when the item has no queries or none
    // are visible.
    pOut.println(" * <tr><td>{@link #findByPrimaryKey(java.lang.String) findByPrimaryKey}</td><td>&nbsp;</td><td>" +
                 Constants.RETURNS_ONE + "</td></tr>");

    // A null query array is tolerated; only the fixed primary-key row is then listed.
    for (int i=0; ((queries != null) && (i<queries.length)); ++i)
    {
      RJQuery q = queries[i];

      if (pPrivilegedView || ! q.getNonPublic())
      {
        // The link text is "count" or "find" followed by the capitalized query name, and it must
        // match the method names generated for each query.
        pOut.print(" * <tr><td>{@link #" + q.getJavadocSignature() + " " +
                   (q.getFindCount() ? "count" : "find") + Utils.capitalize(q.getName()) + "}</td><td>");

        // Only the first sentence of the description goes in the summary. An empty cell gets
        // &nbsp; so the HTML table still draws its border.
        String desc = Utils.firstSentence(q.getDescription());
        if ((desc != null) && (! "".equals(desc)))
          pOut.print(Utils.toHtmlString(desc));
        else
          pOut.print("&nbsp;");

        // A count finder is labelled as returning a count even when expectOne is also set.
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
    // SupportedQueries is listed as the names of its supported query kinds in a fixed order, and
    // an empty string is returned if none are supported.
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

      StringBuffer buf = new StringBuffer();
      for (int i=0; i<valsL.size(); ++i)
      {
        if (i > 0)
          buf.append(", ");

        buf.append(valsL.get(i));
      }

      return buf.toString();
    }

    // A null value is printed as the text "null".
    return Utils.toHtmlString(pValue + "");
  }
}
