/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository.
 */
package taiji.snappy.db.exception;

public class SnappydbException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SnappydbException(String message) {
		super(message);
	}

	public SnappydbException(Throwable cause) {
		super(cause);
	}
}
