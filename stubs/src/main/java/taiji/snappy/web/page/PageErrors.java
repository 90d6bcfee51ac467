/*
 * Stand-in for a class of the snappy web framework that is not in this repository: the errors an
 * action reports to its page, each as {id, message} (id null when not tied to a field).
 */
package taiji.snappy.web.page;

import java.util.ArrayList;
import java.util.List;

public class PageErrors {
	private List<String[]> errors = new ArrayList<String[]>();

	public void addError(String message) {
		addError(null, message);
	}

	public void addError(String id, String message) {
		errors.add(new String[] { id, message });
	}

	public List<String[]> getErrors() {
		return errors;
	}
}
