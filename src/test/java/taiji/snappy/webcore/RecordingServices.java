/*
 * One class stands in for the plugin, parameter, access-log and initializer services an
 * application supplies. Each callback writes what it received to a static field, so tests can read
 * it after the start-up without reaching the instance it created. The lists are never cleared
 * here: they collect across every start in a run, and a test clears logged itself before checking
 * it.
 */
package taiji.snappy.webcore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taiji.snappy.db.DataObject;
import taiji.snappy.db.Result;
import taiji.snappy.web.page.PageValues;
import taiji.snappy.webcore.model.ActionInfo;
import taiji.snappy.webcore.plugin.model.ParameterType;
import taiji.snappy.webcore.plugin.model.Plugin;
import taiji.snappy.webcore.service.SystemParameterService;
import taiji.snappy.webcore.service.SystemPluginsService;
import taiji.snappy.webcore.service.WebAccessLogService;

/** What an application hands in, recording what the start-up asks of it. */
public class RecordingServices implements SystemPluginsService, SystemParameterService, WebAccessLogService,
		IPluginInitlization {
	/**
	 * Replaced on each pluginCheck call, so it holds the map from the latest start.
	 */
	static Map<String, Plugin> checked;
	static final List<String> installed = new ArrayList<String>();
	static final List<String> parameterTypes = new ArrayList<String>();
	static final List<String> logged = new ArrayList<String>();
	/**
	 * Copied from the injected service in init; a non-null value shows that the setter ran before
	 * init.
	 */
	static SystemPluginsService wiredIntoInitlization;
	private SystemPluginsService systemPluginsService;

	public void setSystemPluginsService(SystemPluginsService systemPluginsService) {
		this.systemPluginsService = systemPluginsService;
	}

	public void init() {
		wiredIntoInitlization = systemPluginsService;
	}

	public void pluginCheck(Map<String, Plugin> plugins) {
		checked = plugins;
	}

	public void initPlugin(Plugin plugin) {
		installed.add(plugin.getId());
	}

	/**
	 * Records each type id in list order; a null list records nothing.
	 */
	public void initParameters(List<ParameterType> types) {
		for (int i = 0; types != null && i < types.size(); i++)
			parameterTypes.add(types.get(i).getId());
	}

	/**
	 * Prints null for any missing part, as in "null|null|保存订单失败|false" for an action logged
	 * without a code or a login.
	 */
	public void log(ActionInfo actionInfo) {
		logged.add(actionInfo.getUserId() + "|" + actionInfo.getAction() + "|" + actionInfo.getDescription() + "|"
				+ actionInfo.isSuccessed());
	}

	/**
	 * The query and plugin-status members return null or do nothing; the tests need only the
	 * callbacks above.
	 */
	public Result query(PageValues pageValues) {
		return null;
	}

	public DataObject findPluginById(String id) {
		return null;
	}

	public Result getAllSystemPlugins() {
		return null;
	}

	public void startPlugin(String id) {
	}

	public void stopPlugin(String id) {
	}

	public void setPluginStatus(String id, int status) {
	}

	public void setPluginStatus(String[] ids, int status) {
	}
}
