package taiji.snappy.webcore.service;

import java.util.Map;

import taiji.snappy.db.DataObject;
import taiji.snappy.db.Result;
import taiji.snappy.web.page.PageValues;
import taiji.snappy.webcore.plugin.model.Plugin;

/**
 * 系统插件服务接口
 */
public interface SystemPluginsService {

	/**
	 * 查询插件
	 * @param pageValues 参数
	 * @return
	 * @throws Exception
	 */
	public Result query( PageValues pageValues ) throws Exception;

	/**
	 * 根据ID查询插件
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public DataObject findPluginById(String id) throws Exception;
	/**
	 * 获取所有的插件
	 * @return
	 */
	public Result getAllSystemPlugins();

	/**
	 * 检测数据库中已注册的插件是否都满足条件
	 * @param plugins
	 */
	public void pluginCheck( Map<String, Plugin> plugins );

	/**
	 * 初始化插件
	 * @param plugin
	 * @throws Exception
	 */
	public void initPlugin( Plugin plugin )throws Exception;
	/**
	 * 启动对应ID的插件
	 * @param id
	 */
	public void startPlugin( String id );

	/**
	 * 停止对应ID的插件
	 * @param id
	 */
	public void stopPlugin( String id );

	/**
	 * 设置对应ID的插件状态
	 * @param id
	 * @param status
	 */
	public void setPluginStatus( String id , int status );

	/**
	 * 批量设置ID的插件状态
	 * @param ids
	 * @param status
	 */
	public void setPluginStatus( String[] ids , int status );
}
