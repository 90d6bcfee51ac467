/*
 * Stand-in for a class of the snappy web framework that is not in this repository.
 */
package taiji.snappy.web.exception;

public class SnappyWebException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SnappyWebException(String message) {
		super(message);
	}

	public SnappyWebException(Throwable cause) {
		super(cause);
	}
}
