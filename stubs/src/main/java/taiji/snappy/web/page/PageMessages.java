/*
 * Stand-in for a class of the snappy web framework that is not in this repository: the messages an
 * action reports to its page, each as {id, message, type} (id null when not tied to a field, type
 * 0 unless given).
 */
package taiji.snappy.web.page;

import java.util.ArrayList;
import java.util.List;

public class PageMessages {
	private List<String[]> messages = new ArrayList<String[]>();

	public void addMessage(String message) {
		addMessage(null, message, 0);
	}

	public void addMessage(String message, int type) {
		addMessage(null, message, type);
	}

	public void addMessage(String id, String message) {
		addMessage(id, message, 0);
	}

	public void addMessage(String id, String message, int type) {
		messages.add(new String[] { id, message, String.valueOf(type) });
	}

	public List<String[]> getMessages() {
		return messages;
	}
}
