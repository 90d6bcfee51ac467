/*
 * Holds one plugin's descriptor data. The identity and build attributes are set in the
 * constructor, while the optional properties, items, parameter types, resource lists and
 * dependencies are assigned through setters after parsing. Each optional field stays null when its
 * descriptor section is absent.
 */
package taiji.snappy.webcore.plugin.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Plugin
 * 
 * 应用模块插件
 * 
 */
public class Plugin implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Key of the plugin in the loader's map; setting a new id afterwards does not move the
	 * existing map entry.
	 */
	String id = null;
	String name = null;
	/**
	 * Compared for equality by type dependencies. It is null for the built-in application plugin,
	 * so type dependencies never match that plugin.
	 */
	String type = null;
	/**
	 * Passed to compareVersion when an id dependency states a version.
	 */
	String version = null;
	/**
	 * Parsed from the descriptor's build attribute by DateUtils.parseDate.
	 */
	Date build = null;
	String tag = null;

	Properties properties = null;
	List<PluginItem> items = null;
	
	String[] snappyWebs = null; // snappyweb resource paths declared in the plugin descriptor
	String[] snappydbs = null; // snappydb resource paths declared in the plugin descriptor

	List<ParameterType> parameterTypes = null;

	/**
	 * Checked by the loader: a plugin with any unmet entry is removed from the map, while null or
	 * empty means no requirements.
	 */
	List<DependPlugin> depends = null;
	
	public Plugin(String id, String name, String type, String version, Date build, String tag) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.version = version;
		this.build = build;
		this.tag = tag;
	}
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Properties getProperties() {
		return properties;
	}

	public List<PluginItem> getItems() {
		return items;
	}
	
	public String[] getSnappyWebs() {
		return snappyWebs;
	}
	
	public String[] getSnappydbs() {
		return snappydbs;
	}
	
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public void setItems(List<PluginItem> items) {
		this.items = items;
	}
	
	public void setSnappyWebs(String[] snappyWebs) {
		this.snappyWebs = snappyWebs;
	}

	public void setSnappydbs(String[] snappydbs) {
		this.snappydbs = snappydbs;
	}

	public List<ParameterType> getParameterTypes() {
		return parameterTypes;
	}

	public void setParameterTypes(List<ParameterType> parameterTypes) {
		this.parameterTypes = parameterTypes;
	}

	public List<DependPlugin> getDepends() {
		return depends;
	}

	public void setDepends(List<DependPlugin> depends) {
		this.depends = depends;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getBuild() {
		return build;
	}

	public void setBuild(Date build) {
		this.build = build;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
