// Stand-in for the host program's class of the same name, which can't be had here: the members
// that the generator calls. atg.adapter.gsa.GSARepository makes one from an attribute of type
// supported-queries.
package atg.repository.query;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The kinds of query that a repository view supports, each by the name that the generator lists it
 * under: and, comparison, constant, count and so on.
 */
public class SupportedQueries {

  Set mKinds;

  public SupportedQueries(String[] pKinds) {
    mKinds = new HashSet(Arrays.asList(pKinds));
  }

  public boolean isAndQuerySupported() { return mKinds.contains("and"); }
  public boolean isComparisonQuerySupported() { return mKinds.contains("comparison"); }
  public boolean isConstantQueryExpressionSupported() { return mKinds.contains("constant"); }
  public boolean isCountQueryExpressionSupported() { return mKinds.contains("count"); }
  public boolean isElementAtQueryExpressionSupported() { return mKinds.contains("elementAt"); }
  public boolean isInFoldersQuerySupported() { return mKinds.contains("inFolders"); }
  public boolean isIncludesAllQuerySupported() { return mKinds.contains("includesAll"); }
  public boolean isIncludesAnyQuerySupported() { return mKinds.contains("includesAny"); }
  public boolean isIncludesQuerySupported() { return mKinds.contains("includes"); }
  public boolean isIncludesItemQuerySupported() { return mKinds.contains("includesItem"); }
  public boolean isIndexOfQueryExpressionSupported() { return mKinds.contains("indexOf"); }
  public boolean isIsNullQuerySupported() { return mKinds.contains("isNull"); }
  public boolean isMatchIdQuerySupported() { return mKinds.contains("matchId"); }
  public boolean isNotQuerySupported() { return mKinds.contains("not"); }
  public boolean isOrQuerySupported() { return mKinds.contains("or"); }
  public boolean isPatternMatchQuerySupported() { return mKinds.contains("patternMatch"); }
  public boolean isPropertyQueryExpressionSupported() { return mKinds.contains("property"); }
  public boolean isPropertyOfExpressionQueryExpressionSupported() { return mKinds.contains("propertyOf"); }
  public boolean isUnconstrainedQuerySupported() { return mKinds.contains("unconstrained"); }
  public boolean isPatternMatchIgnoreCaseSupported() { return mKinds.contains("patternMatchIgnoreCase"); }
  public boolean isTextSearchQuerySupported() { return mKinds.contains("textSearch"); }
  public boolean isTextSearchPropertySupported() { return mKinds.contains("textSearchProperty"); }
}
