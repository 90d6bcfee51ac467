package taiji.snappy.webcore.service;

import java.util.List;

import taiji.snappy.webcore.plugin.model.ParameterType;

/**
 * 系统参数服务接口
 */
public interface SystemParameterService {

	/**
	 * 初始化参数表
	 * @param types
	 * @throws Exception
	 */
	public void initParameters(List<ParameterType> types) throws Exception;
	
}
