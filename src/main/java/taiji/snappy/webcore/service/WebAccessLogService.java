package taiji.snappy.webcore.service;

import taiji.snappy.webcore.model.ActionInfo;

/**
 * WEB访问日志服务接口
 */
public interface WebAccessLogService {

	/**
	 * 添加操作日志
	 * @param actionInfo 操作日志
	 * @throws Exception
	 */
	public void log(ActionInfo actionInfo) throws Exception;
	
}
