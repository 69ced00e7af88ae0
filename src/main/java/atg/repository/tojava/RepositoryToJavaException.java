package atg.repository.tojava;

import java.text.MessageFormat;

/**
 * A conversion error. The message is a pattern from Constants formatted with the values that
 * the thrower passes.
 */
public class RepositoryToJavaException extends Exception {

  public RepositoryToJavaException(String pPattern, Object... pArgs) {
    // MessageFormat treats a single quote as an escape, so a pattern must double every apostrophe.
    super(MessageFormat.format(pPattern, pArgs));
  }

  public RepositoryToJavaException(String pPattern, Throwable pCause, Object... pArgs) {
    super(MessageFormat.format(pPattern, pArgs), pCause);
  }
}
