/*
 * Keeps two process-wide static registries: parameter types keyed by id, and parameter values
 * grouped by type into one Properties per type. Registering an id that already exists stores a new
 * ParameterType that takes id and name from the incoming one and whose list is the old parameters
 * followed by the incoming ones. Value reads and writes lock on the values map; type registration
 * takes no lock.
 */
package taiji.snappy.webcore.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import taiji.snappy.webcore.plugin.model.Parameter;
import taiji.snappy.webcore.plugin.model.ParameterType;

/**
 * 系统参数服务类
 */
public class ParameterService {
	
	/**
	 * 参数表
	 */
	private static final Map<String, ParameterType> parameterTypes = new HashMap<String, ParameterType>();
	
	/**
	 * 参数
	 */
	private static final Map<String, Properties> parameters = new HashMap<String, Properties>();
	
	/**
	 * 注册参数类型
	 * @param id
	 * @param name
	 */
	public static void registerParameterType(String id, String name){
		ParameterType parameterType = new ParameterType();
		parameterType.setId(id);
		parameterType.setName(name);
		// An empty list lets later registrations under this id append to it.
		parameterType.setParameters(new ArrayList<Parameter>());
		registerParameterType(id, parameterType);
	}
	
	/**
	 * 注册参数类型
	 * @param id
	 * @param parameterType
	 */
	public static void registerParameterType(String id, ParameterType parameterType){
		// Example: old list [a, b] plus incoming [c] stores [a, b, c]; duplicates are kept, and
		// either list may be null.
		if(parameterTypes.containsKey(id)){
			ParameterType oldParameterType = parameterTypes.get(id);
			ParameterType newParameterType = new ParameterType();
			newParameterType.setId(parameterType.getId());
			newParameterType.setName(parameterType.getName());
			List<Parameter> mergedParameters = new ArrayList<Parameter>();
			if(oldParameterType.getParameters()!=null){
				mergedParameters.addAll(oldParameterType.getParameters());
			}
			if(parameterType.getParameters()!=null){
				mergedParameters.addAll(parameterType.getParameters());
			}
			newParameterType.setParameters(mergedParameters);
			parameterTypes.put(id, newParameterType);
		}else{
			parameterTypes.put(id, parameterType);
		}
	}
	
	/**
	 * 获取参数类型列表
	 * @return
	 */
	public static Map<String, ParameterType> getParameterTypes(){
		// Returns the live map, so caller changes alter the registry itself.
		return parameterTypes;
	}
	
	/**
	 * 获取参数类型
	 * @return
	 */
	public static ParameterType getParameterType(String id){
		return parameterTypes.get(id);
	}
	
	/**
	 * 获取参数类型名称
	 * @return
	 */
	public static String getParameterTypeName(String id){
		ParameterType parameterType = parameterTypes.get(id);
		// An unregistered id yields null rather than an exception.
		if(parameterType==null) return null;
		return parameterType.getName();
	}

	/**
	 * 设置参数值
	 * @param type
	 * @param code
	 * @param value
	 */
	public static void setParameterValue(String type, String code, String value){
		synchronized ( parameters ) {
			// Null becomes an empty string because Properties rejects null values.
			if ( value == null ) value = "";
			Properties properties = null;
			if ( parameters.containsKey(type) ) {
				properties =  parameters.get(type);
			} else {
				properties = new Properties();
				parameters.put(type, properties);
			}
			properties.setProperty(code, value);
		}
	}

	/**
	 * 获取系统参数
	 * @param type
	 * @param code
	 * @return
	 */
	public static String getParameter(String type, String code){
		// A type never set, or a code absent from it, returns null.
		synchronized ( parameters ) {
			if (parameters.containsKey(type)) {
				Properties properties = parameters.get(type);
				return properties.getProperty(code);
			}
			return null;
		}
	}

	/**
	 * 获取系统参数
	 * @param type
	 * @param code
	 * @param defaultValue
	 * @return
	 */
	public static String getParameter(String type, String code, String defaultValue){
		synchronized ( parameters ) {
			String value = getParameter(type, code);
			// A missing, empty or whitespace-only value gives defaultValue; re-entering the same
			// lock inside getParameter is allowed because Java monitors are reentrant.
			if ( value == null || value.trim().equals("") ) return defaultValue;
			return value;
		}
	}

}
