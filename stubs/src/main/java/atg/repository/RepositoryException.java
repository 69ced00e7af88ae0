// Stand-in for the host program's class of the same name, which can't be had here.
package atg.repository;

/**
 * A repository could not do what it was asked.
 */
public class RepositoryException extends Exception {

  public RepositoryException(String pMessage) {
    super(pMessage);
  }
}
