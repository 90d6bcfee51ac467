/*
 * Serializable message record identified by an id, with a type, timestamp, parameter and
 * description. Constructors without a time argument stamp the current time. Setters return the
 * same instance, so calls can be chained.
 */
package taiji.snappy.webcore.model;

import java.io.Serializable;
import java.util.Date;

public class Message implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = null;
	private String type = null;
	private Date time = null;
	private String parameter = null;
	private String description = null;

	public Message(String id) {
		this.id = id;
		this.time = new Date();
	}

	public Message(String id, String type, String description) {
		this.id = id;
		this.type = type;
		this.time = new Date();
		this.description = description;
	}

	public Message(String id, String type, String parameter, String description) {
		this.id = id;
		this.type = type;
		this.time = new Date();
		this.parameter = parameter;
		this.description = description;
	}

	/**
	 * Only this constructor takes the time from the caller instead of stamping the current time.
	 */
	public Message(String id, String type, Date time, String parameter, String description) {
		this.id = id;
		this.type = type;
		this.time = time;
		this.parameter = parameter;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public java.util.Date getTime() {
		return time;
	}

	public String getDescription() {
		return description;
	}

	public Message setId(String id) {
		this.id = id;
		return this;
	}

	public Message setType(String type) {
		this.type = type;
		return this;
	}

	public Message setTime(java.util.Date time) {
		this.time = time;
		return this;
	}

	public Message setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getParameter() {
		return parameter;
	}

	public Message setParameter(String parameter) {
		this.parameter = parameter;
		return this;
	}

	/**
	 * Equality goes through the id. A Message argument is asked to compare itself with this id
	 * string, and any other argument is compared by its toString against this id.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Message) {
			return o.equals(id);
		} else {
			return id.equals(o.toString());
		}
	}
}
