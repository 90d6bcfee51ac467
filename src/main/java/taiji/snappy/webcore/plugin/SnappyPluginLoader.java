/*
 * Builds the map of usable plugins, keyed by id. It holds a built-in application plugin made from
 * WebCoreConfiguration, plus one Plugin for each descriptor listed under
 * META-INF/snappy-plugin.list, which loadPluginResource reads from XML. After loading,
 * getSystemPlugins removes any plugin that has a dependency no loaded plugin meets, then releases
 * the resources in META-INF/snappy-resource.list. The map is cached in a field, so later calls
 * return the same instance without rereading anything. Parsing also registers each declared
 * parameter type with ParameterService as a side effect.
 */
package taiji.snappy.webcore.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import taiji.snappy.toolkit.common.DateUtils;
import taiji.snappy.toolkit.common.WebUtils;
import taiji.snappy.toolkit.loader.ResourceLoader;
import taiji.snappy.webcore.WebCoreConfiguration;
import taiji.snappy.webcore.plugin.model.DependPlugin;
import taiji.snappy.webcore.plugin.model.ItemFunction;
import taiji.snappy.webcore.plugin.model.Parameter;
import taiji.snappy.webcore.plugin.model.ParameterType;
import taiji.snappy.webcore.plugin.model.Plugin;
import taiji.snappy.webcore.plugin.model.PluginItem;
import taiji.snappy.webcore.service.ParameterService;
import taiji.snappy.webcore.util.WebCoreUtils;

public class SnappyPluginLoader {
	private static final Log log = LogFactory.getLog(SnappyPluginLoader.class);
	
	/**
	 * Null until the first getSystemPlugins call. After that it holds the final map, which callers
	 * receive directly and can modify.
	 */
	private Map<String, Plugin> plugins = null;

	public Map<String, Plugin> getSystemPlugins() throws Exception {
		if (plugins == null) {
			plugins = new HashMap<String, Plugin>();

			// The application itself is registered as a plugin with a null type and no
			// dependencies, so it always passes the dependency check. A descriptor with the same
			// id replaces it, because a later put overwrites an earlier one.
			Plugin defaultPlugin = new Plugin("TAIJI_APPLICATION_PLUGIN",
					WebCoreConfiguration.getApplicationName(), null,
					WebCoreConfiguration.getVersion(),
					DateUtils.parseDate(WebCoreConfiguration.getBuild()), 
					null);
			plugins.put(defaultPlugin.getId(), defaultPlugin);

			String[] pluginPaths = WebCoreUtils.getPluginDescriptionFiles("META-INF/snappy-plugin.list");
			// A null path array means there are no descriptors. A path whose resource cannot be
			// opened yields null and is skipped. When two descriptors share an id, the one read
			// last wins.
			for(int i = 0; pluginPaths != null && i < pluginPaths.length; i++) {
				Plugin plugin = loadPluginResource(pluginPaths[i]);
				if (plugin != null) {
					plugins.put(plugin.getId(), plugin);
				}
			}
			
			if (plugins != null) {
				String[] removePlugins = null;
				// Removal ids are collected first and applied after the loop, because removing
				// from the map while iterating its values view would throw
				// ConcurrentModificationException.
				for (Plugin plugin : plugins.values()) {
					if (plugin.getDepends() != null) {
						for (DependPlugin depend : plugin.getDepends()) {
							// Each entry lists alternatives, and one match is enough; for example,
							// id="a|b" is met if either a or b is loaded.
							String[] dps = depend.getDepends();
							boolean exists = false;
							if (depend.getType() == DependPlugin.PLUGIN_ID) {
								for (String dp : dps) {
									if (plugins.containsKey(dp)) {
										// Without a version, any loaded plugin with that id
										// satisfies the dependency. With a version, the loaded
										// plugin qualifies when compareVersion(required, loaded)
										// returns zero or more.
										if (depend.getVersion() == null) {
											exists = true;
											break;
										} else {
											Plugin p = plugins.get(dp);
											if (WebCoreUtils.compareVersion(depend.getVersion(), p.getVersion()) >= 0) {
												exists = true;
												break;
											}
										}
									}
								}
							} else {
								// Type dependencies ignore the version attribute. They match any
								// loaded plugin whose type equals one of the listed types,
								// including the plugin being checked.
								for (String dp : dps) {
									for (Plugin p : plugins.values()) {
										if (p.getType() != null && p.getType().equals(dp)) {
											exists = true;
											break;
										}
									}
								}
							}
							if (!exists) {
								log.info("插件\"" + plugin.getName() + "[" + plugin.getId() + "][" + plugin.getVersion() + "]\" 缺少依赖插件\""+depend+"\"，插件被禁用");
								removePlugins = (String[]) ArrayUtils.add(removePlugins, plugin.getId());
								// Stop at the first unmet dependency, so each plugin id is added
								// to the removal list at most once.
								break;
							}
						}
					}
				}
				if (removePlugins != null) {
					for(String id : removePlugins) {
						plugins.remove(id);
					}
				}
			}
			
			// Runs only on the first call, after the final plugin set is known.
			WebCoreUtils.releaseResourceFile("META-INF/snappy-resource.list");
		}
		return plugins;
	}

	@SuppressWarnings("rawtypes")
	private Plugin loadPluginResource(String pluginName) throws Exception {
		InputStream is = ResourceLoader.getResourceStream(pluginName);
		if (is != null) {
			SAXReader reader = new SAXReader();
			// no external entities or DTDs are resolved while reading plugin descriptors
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(is);
			Element root = doc.getRootElement();

			String id = root.attributeValue("id");
			String name = root.attributeValue("name");
			String type = root.attributeValue("type");
			String version = root.attributeValue("version");
			String build = root.attributeValue("build");
			String tag = root.attributeValue("tag");
			Plugin plugin = new Plugin(id, name, type, version, DateUtils.parseDate(build), tag);

			Element dependsElement = root.element("depends");
			if (dependsElement != null) {
				List<DependPlugin> depends = null;
				for (Iterator it = dependsElement.elementIterator("depend"); it.hasNext();) {
					Element dependElement = (Element) it.next();
					// The list is created on the first depend element even if that element is then
					// skipped. So a section whose entries all lack id and type gives an empty list
					// rather than null, which getSystemPlugins treats as no dependencies.
					if (depends == null) depends = new ArrayList<DependPlugin>();
					// A non-empty id attribute takes precedence over type, and an element with
					// neither is ignored.
					if (dependElement.attributeValue("id") != null && dependElement.attributeValue("id").length() > 0) {
						depends.add(new DependPlugin(DependPlugin.PLUGIN_ID, dependElement.attributeValue("id").split("\\|"), dependElement.attributeValue("version")));
					} else if (dependElement.attributeValue("type") != null && dependElement.attributeValue("type").length() > 0) {
						depends.add(new DependPlugin(DependPlugin.PLUGIN_TYPE, dependElement.attributeValue("type").split("\\|"), dependElement.attributeValue("version")));
					}
				}
				plugin.setDepends(depends);
			}

			Element propertiesElement = root.element("properties");
			if (propertiesElement != null) {
				Properties properties = null;
				for (Iterator it = propertiesElement.elementIterator("property"); it.hasNext();) {
					Element property = (Element) it.next();
					if (properties == null) properties = new Properties();
					// Properties rejects null keys, so a property element without a name attribute
					// throws a NullPointerException that propagates out of this method.
					properties.setProperty(property.attributeValue("name"), property.getText());
				}
				plugin.setProperties(properties);
			}
			
			Element itemsElement = root.element("items");
			if (itemsElement != null) {
				List<PluginItem> items = null;
				for (Iterator it = itemsElement.elementIterator("item"); it.hasNext();) {
					Element item = (Element) it.next();
					if (items == null) items = new ArrayList<PluginItem>();
					PluginItem pluginItem = new PluginItem(item.attributeValue("id"), item.attributeValue("name"), item.attributeValue("url"));
					items.add(pluginItem);
					
					// functions stays null for an item that has no function children.
					List<ItemFunction> functions = null;
					for (Iterator ic = item.elementIterator("function"); ic.hasNext();) {
						Element function = (Element) ic.next();
						if (functions == null) functions = new ArrayList<ItemFunction>();
						functions.add(new ItemFunction(function.attributeValue("id"), function.attributeValue("name")));
					}
					pluginItem.setFunctions(functions);
				}
				plugin.setItems(items);
			}

			Element parametersElement = root.element("parameters");
			if (parametersElement != null) {
				List<ParameterType> parameterTypes = null;
				for (Iterator it = parametersElement.elementIterator("parameter-type"); it.hasNext();) {
					Element parameterTypeElement = (Element) it.next();
					if (parameterTypes == null) parameterTypes = new ArrayList<ParameterType>();
					
					List<Parameter> parameters = null;
					for (Iterator itx = parameterTypeElement.elementIterator("parameter"); itx.hasNext();) {
						Element parameterElement = (Element) itx.next();
						if (parameters == null) parameters = new ArrayList<Parameter>();

						Parameter parameter = new Parameter();
						parameter.setId(parameterElement.attributeValue("id"));
						parameter.setName(parameterElement.attributeValue("name"));
						parameter.setInputtype(parameterElement.attributeValue("inputtype"));
						parameter.setValue(parameterElement.attributeValue("value"));
						parameter.setDictype(parameterElement.attributeValue("dictype"));
						parameter.setStyle(parameterElement.attributeValue("style"));
						parameter.setStyleClass(parameterElement.attributeValue("class"));
						parameter.setRemark(parameterElement.attributeValue("remark"));
						parameter.setRegex(parameterElement.attributeValue("regex"));
						parameters.add(parameter);
					}

					ParameterType parameterType = new ParameterType();
					parameterType.setId(parameterTypeElement.attributeValue("id"));
					parameterType.setName(parameterTypeElement.attributeValue("name"));
					parameterType.setParameters(parameters);
					parameterTypes.add(parameterType);
					
					// Registration happens during parsing, before the dependency check. So the
					// parameter types of a plugin later removed for missing dependencies stay
					// registered.
					ParameterService.registerParameterType(parameterType.getId(), parameterType);
				}
				plugin.setParameterTypes(parameterTypes);
			}

			Element resourcesElement = root.element("resources");
			if (resourcesElement != null) {
				Element snappyWebsElement = resourcesElement.element("snappywebs");
				if (snappyWebsElement != null) {
					String[] snappyWebs = null;
					// Entries keep document order, and a snappyweb element without src adds a null
					// element.
					for (Iterator it = snappyWebsElement.elementIterator("snappyweb"); it.hasNext();) {
						Element snappyWeb = (Element) it.next();
						String resource = snappyWeb.attributeValue("src");
						if (snappyWebs == null) {
							snappyWebs = new String[] { resource };
						} else {
							snappyWebs = (String[]) ArrayUtils.add(snappyWebs, resource);
						}
					}
					plugin.setSnappyWebs(snappyWebs);
				}

				Element snappydbsElement = resourcesElement.element("snappydbs");
				if (snappydbsElement != null) {
					String[] snappydbs = null;
					// Same handling as snappywebs: document order is kept, and a missing src adds
					// null.
					for (Iterator it = snappydbsElement.elementIterator("snappydb"); it.hasNext();) {
						Element snappydb = (Element) it.next();
						String resource = snappydb.attributeValue("src");
						if (snappydbs == null) {
							snappydbs = new String[] { resource };
						} else {
							snappydbs = (String[]) ArrayUtils.add(snappydbs, resource);
						}
					}
					plugin.setSnappydbs(snappydbs);
				}
			}

			return plugin;
		}
		return null;
	}

	/**
	 * Only builds the path, under the folder WebUtils.getWebInfoFolder returns, without creating
	 * or checking the file; id "crm" gives cache/crm.efpc.
	 */
	public File getPluginCacheFile(String id) {
		return new File(WebUtils.getWebInfoFolder(), "cache/" + id + ".efpc");
	}
}
