/*
 * Stand-in for a class of the snappy web framework that is not in this repository: a tree node
 * that writes itself and its children as JSON.
 */
package taiji.snappy.web.bean;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
	private String id;
	private String text;
	private List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public TreeNode addChild(TreeNode child) {
		children.add(child);
		return this;
	}

	/** {"id":"1","text":"a","children":[...]}; children is left out for a leaf. */
	public String toJsonData() {
		StringBuilder json = new StringBuilder();
		json.append("{\"id\":").append(quote(id)).append(",\"text\":").append(quote(text));
		if (!children.isEmpty()) {
			json.append(",\"children\":[");
			for (int i = 0; i < children.size(); i++) {
				if (i > 0)
					json.append(",");
				json.append(children.get(i).toJsonData());
			}
			json.append("]");
		}
		return json.append("}").toString();
	}

	private static String quote(String value) {
		if (value == null)
			return "null";
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\')
				quoted.append('\\').append(c);
			else if (c < 0x20)
				quoted.append(String.format("\\u%04x", (int) c));
			else
				quoted.append(c);
		}
		return quoted.append("\"").toString();
	}
}
