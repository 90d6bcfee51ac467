/*
 * Unchecked exception with the four standard constructor forms (none, message, cause, message and
 * cause), each passing its arguments straight to RuntimeException.
 */
package taiji.snappy.webcore.exception;

public class UnknownRequestException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UnknownRequestException() {
		
	}
	public UnknownRequestException(String message) {
		super(message);
	}

	public UnknownRequestException(Throwable cause) {
		super(cause);
	}

	public UnknownRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
