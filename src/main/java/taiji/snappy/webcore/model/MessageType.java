/*
 * Describes a message type by code and display name, with optional URLs for viewing a message and
 * for the type itself; the setters can replace any field.
 */
package taiji.snappy.webcore.model;

public class MessageType {

	private String type = null;
	private String name = null;
	private String viewUrl = null;
	private String typeUrl = null;

	public MessageType(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public MessageType(String type, String name, String viewUrl) {
		this.type = type;
		this.name = name;
		this.viewUrl = viewUrl;
	}

	public MessageType(String type, String name, String viewUrl, String typeUrl) {
		this.type = type;
		this.name = name;
		this.viewUrl = viewUrl;
		this.typeUrl = typeUrl;
	}

	/**
	 * With defaultView true, the view URL points at the system message detail action; with false
	 * it stays null, as in the two-argument constructor.
	 */
	public MessageType(String type, String name, boolean defaultView) {
		this.type = type;
		this.name = name;
		if (defaultView) {
			this.viewUrl = "/system/message.action.do?action=detail";
		}
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}

	public String getTypeUrl() {
		return typeUrl;
	}

	public void setTypeUrl(String typeUrl) {
		this.typeUrl = typeUrl;
	}

}
