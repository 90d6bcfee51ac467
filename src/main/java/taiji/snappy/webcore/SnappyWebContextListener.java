/*
 * Drives application startup and per-request logging for the web framework. beforeInitlization
 * loads resource and config files and each system plugin's web and snappydb configuration, then
 * sets the "theme" system property. To tell snappydb whether a plugin changed, it compares the
 * plugin's version with a serialized cached copy. afterInitlization runs a plugin check except on
 * Windows, then installs each plugin through the optional services and the plugin's own
 * initialization class. It closes the db session and finalizes the resource loader whether
 * installation succeeds or fails. The three services are injected through setters and may be null;
 * each use is skipped when its service is absent.
 */
package taiji.snappy.webcore;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import taiji.snappy.db.SnappydbUtil;
import taiji.snappy.db.config.SnappydbConfiguration;
import taiji.snappy.toolkit.common.ObjectUtils;
import taiji.snappy.toolkit.loader.ResourceLoader;
import taiji.snappy.web.WebContextListener;
import taiji.snappy.web.action.ActionLocal;
import taiji.snappy.web.action.ActionServlet;
import taiji.snappy.web.config.SnappyWebConfiguration;
import taiji.snappy.web.exception.SnappyWebException;
import taiji.snappy.web.utils.SnappyWebUtils;
import taiji.snappy.webcore.model.ActionInfo;
import taiji.snappy.webcore.model.LoginInfo;
import taiji.snappy.webcore.plugin.SnappyPluginLoader;
import taiji.snappy.webcore.plugin.model.Plugin;
import taiji.snappy.webcore.service.SystemParameterService;
import taiji.snappy.webcore.service.SystemPluginsService;
import taiji.snappy.webcore.service.WebAccessLogService;
import taiji.snappy.webcore.service.WebThemeService;
import taiji.snappy.webcore.util.SnappyWebResources;

public class SnappyWebContextListener implements WebContextListener
{
	private static final Log log = LogFactory.getLog(SnappyWebContextListener.class);

	/**
	 * Used by both startup phases, which each ask it for the system plugins.
	 */
	private SnappyPluginLoader pluginLoader = new SnappyPluginLoader();

	public void beforeInitlization(ActionServlet servlet)
	{
		try
		{
			// 初始化web资源
			ResourceLoader.initlization("META-INF/snappy-plugin.resource");
			SnappyWebResources.initlization("META-INF/snappy-webcore.resource");

			SnappyWebConfiguration.getConfiguration().addConfigFile(
					"taiji/snappy/webcore/snappy-webcore.xml");

			// A null map skips plugin loading, but theme setup below still runs.
			Map<String, Plugin> plugins = pluginLoader.getSystemPlugins();
			if (plugins != null)
			{
				Iterator<Plugin> it = plugins.values().iterator();
				while (it.hasNext())
				{
					Plugin plugin = it.next();
					String id = plugin.getId();
					String version = plugin.getVersion();

					log.info("plugin \"" + id + "-" + version + "\" begin to load...");

					try
					{
						//检查是否需要运行初始化脚本(snappydb)
						File cacheFile = pluginLoader.getPluginCacheFile(id);
						// The plugin counts as db-changed when no cached copy exists or the cached
						// version differs. This flag goes to loadConfig for each snappydb file. A
						// cached copy that cannot be read fails this plugin alone.
						boolean dbChanged = false;
						if (cacheFile.exists())
						{
							Plugin cachePlugin = (Plugin) ObjectUtils.unSerializeFromFile(cacheFile);
							if (!cachePlugin.getVersion().equals(version))
							{
								dbChanged = true;
							}
						}
						else
						{
							dbChanged = true;
						}

						//加载web配置文件(snappyweb)
						SnappyWebConfiguration.getConfiguration().addConfigFile(
								plugin.getSnappyWebs());
						//加载snappydb配置文件
						for (int i = 0; plugin.getSnappydbs() != null
								&& i < plugin.getSnappydbs().length; i++)
						{
							SnappydbConfiguration.getConfiguration().loadConfig(
									plugin.getSnappydbs()[i], dbChanged);
						}
						log.info("plugin \"" + id + "-" + version + "\" load successful!");

						// The cache is written only after every config load for this plugin
						// succeeded, so a plugin that fails keeps its old cached version and is
						// treated as changed again on the next start.
						ObjectUtils.serializeToFile(cacheFile, plugin);
					}
					catch (Exception e)
					{
						// A failing plugin is logged and the loop moves on to the next one;
						// startup continues.
						log.info("plugin \"" + id + "-" + version + "\" load failed!");
						log.error(e, e);
					}
				}
			}

			//初始化系统主题
			String theme = WebThemeService.getDefaultTheme();
			// A null theme is stored as an empty string because System.setProperty rejects null
			// values.
			if (theme == null)
				System.setProperty("theme", "");
			else
				System.setProperty("theme", theme);
		}
		catch (Exception e)
		{
			log.error(e, e);
			// Any failure outside the per-plugin try aborts startup by rethrowing it as
			// SnappyWebException.
			throw new SnappyWebException(e);
		}
	}

	public void afterInitlization(ActionServlet servlet)
	{
		try
		{
			Map<String, Plugin> plugins = pluginLoader.getSystemPlugins();
			if (plugins != null)
			{
				//插件检查,在Windows系统上跳过
				if (getSystemPluginsService() != null
						&& (System.getProperty("os.name") == null || System.getProperty("os.name")
								.toLowerCase().indexOf("window") == -1))
				{
					// Reached only when the service exists and os.name is unset or does not
					// contain "window" in any letter case.
					getSystemPluginsService().pluginCheck(plugins);
				}

				Iterator<Plugin> it = plugins.values().iterator();
				while (it.hasNext())
				{
					Plugin plugin = it.next();
					String id = plugin.getId();
					String version = plugin.getVersion();

					try
					{
						// Install failures are caught per plugin, so one failing plugin does not
						// stop the others from installing.
						log.info("plugin \"" + id + "-" + version + "\" begin to install...");

						//执行插件初始化
						installPlugin(plugin);

						log.info("plugin \"" + id + "-" + version + "\" install successful!");
					}
					catch (Exception e)
					{
						log.info("plugin \"" + id + "-" + version + "\" install failed!");
						log.error(e, e);
					}
				}
			}

			log.info("Application starts successfully!");
		}
		catch (Exception e)
		{
			log.error(e, e);
			throw new SnappyWebException(e);
		}
		finally
		{
			// Runs on both success and failure, closing the snappydb session and finalizing
			// ResourceLoader after startup.
			SnappydbUtil.closeSession();
			ResourceLoader.finalization();
		}
	}

	public void beforeAction() throws SnappyWebException
	{
	}

	/**
	 * Hands the operation log that the action left on the request (WebAction.log) to the
	 * webAccessLogService, when there is one and the action logged a description.
	 */
	public void afterAction() throws SnappyWebException
	{
		HttpServletRequest request = ActionLocal.getRequest();
		String description = (String) request.getAttribute(WebCoreConstants.LOG_MESSAGE_KEY);
		if (getWebAccessLogService() == null || description == null)
			return;
		LoginInfo loginInfo = LoginInfo.getLoginInfo(request);
		try
		{
			// The user id is null when no LoginInfo is on the request. Only the exact string
			// "false" under LOG_MESSAGE_STATUS_KEY marks the entry as failed; a missing attribute
			// counts as success.
			getWebAccessLogService().log(new ActionInfo(loginInfo == null ? null : loginInfo.getId(),
					(String) request.getAttribute(WebCoreConstants.LOG_ACTION_KEY), description,
					!"false".equals(request.getAttribute(WebCoreConstants.LOG_MESSAGE_STATUS_KEY))));
		}
		catch (Exception e)
		{
			throw new SnappyWebException(e);
		}
	}

	/**
	 * Shuts down the snappydb configuration when the web context is destroyed.
	 */
	public void destory()
	{
		SnappydbConfiguration.getConfiguration().destory();
	}

	/**
	 * Order: register the plugin with the plugins service, initialize its parameter types, then
	 * run its own initialization class; any exception fails this plugin's install only.
	 */
	private void installPlugin(Plugin plugin) throws Exception
	{
		if (getSystemPluginsService() != null)
			getSystemPluginsService().initPlugin(plugin);

		//初始化插件参数
		if (getSystemParameterService() != null)
			getSystemParameterService().initParameters(plugin.getParameterTypes());

		//执行插件自定义初始化
		if (plugin.getProperties() != null)
		{
			String initlizationClassName = plugin.getProperties().getProperty("PLUGIN_INITLIZATION");
			// A missing, blank or whitespace-only class name skips custom initialization.
			if (initlizationClassName != null && !initlizationClassName.trim().equals(""))
			{
				// The named class needs a no-argument constructor and must implement
				// IPluginInitlization, or instantiation or the cast throws. The instance goes
				// through SnappyWebUtils.autoWrapBean before init is called.
				IPluginInitlization initlization = (IPluginInitlization) Class.forName(
						initlizationClassName).newInstance();
				SnappyWebUtils.autoWrapBean(initlization);
				initlization.init();
			}
		}
	}

	//////////////////////////////////////////////////////
	// 系统插件Service
	//////////////////////////////////////////////////////
	private SystemPluginsService systemPluginsService = null;

	/**
	 * When null, both the startup plugin check and plugin registration during install are skipped.
	 */
	public SystemPluginsService getSystemPluginsService()
	{
		return systemPluginsService;
	}

	public void setSystemPluginsService(SystemPluginsService systemPluginsService)
	{
		this.systemPluginsService = systemPluginsService;
	}

	////////////////////////////////////////////////
	// 系统参数SERVICE
	////////////////////////////////////////////////
	private SystemParameterService systemParameterService = null;

	/**
	 * When null, plugin parameter initialization is skipped.
	 */
	public SystemParameterService getSystemParameterService()
	{
		return systemParameterService;
	}

	public void setSystemParameterService(SystemParameterService systemParameterService)
	{
		this.systemParameterService = systemParameterService;
	}

	////////////////////////////////////////////////
	// WEB访问日志SERVICE
	////////////////////////////////////////////////
	private WebAccessLogService webAccessLogService = null;

	/**
	 * When null, afterAction records no access log.
	 */
	public WebAccessLogService getWebAccessLogService()
	{
		return webAccessLogService;
	}

	public void setWebAccessLogService(WebAccessLogService webAccessLogService)
	{
		this.webAccessLogService = webAccessLogService;
	}
}
