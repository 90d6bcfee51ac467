package taiji.snappy.webcore.service;

import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import taiji.snappy.web.action.ActionFunction;
import taiji.snappy.web.bean.TreeNode;
import taiji.snappy.web.dictionary.Dictionary;
import taiji.snappy.web.page.PageErrors;
import taiji.snappy.web.page.PageMessages;
import taiji.snappy.web.page.PageValues;
import taiji.snappy.webcore.WebCoreConstants;
import taiji.snappy.webcore.model.LoginInfo;

/**
 * 系统扩展WEB应用程序
 */
public class WebAction {

	/**
	 * 页面参数
	 */
	private PageValues values = null;

	/**
	 * 页面异常信息
	 */
	private PageErrors errors = null;
	
	/**
	 * 页面提示信息
	 */
	private PageMessages messages = null;

	/**
	 * HTTP请求
	 */
	private HttpServletRequest request = null;
	
	/**
	 * HTTP响应
	 */
	private HttpServletResponse response = null;
	
	/**
	 * 当前执行的动作
	 */
	private ActionFunction function = null;
	
	/**
	 * 默认执行的动作，由子类覆盖
	 * @return 转向名称，为null时由动作自行输出响应
	 * @throws Exception
	 */
	public String execute() throws Exception{
		return null;
	}

	/**
	 * 获取页面参数
	 * @return PageValues
	 */
	public PageValues getValues(){
		return values;
	}
	
	/**
	 * 获取页面异常信息
	 * @return PageErrors
	 */
	public PageErrors getErrors() {
		return errors;
	}

	/**
	 * 获取页面提示信息
	 * @return PageMessages
	 */
	public PageMessages getMessages() {
		return messages;
	}
	
	/**
	 * 设置页面参数
	 * @param values
	 */
	public void setValues(PageValues values){
		this.values = values;
	}

	/**
	 * 设置页面异常信息
	 * @param errors PageErrors
	 */
	public void setErrors(PageErrors errors) {
		this.errors = errors;
	}

	/**
	 * 设置页面提示信息
	 * @param messages PageMessages
	 */
	public void setMessages(PageMessages messages) {
		this.messages = messages;
	}

	/**
	 * 获取HTTP请求
	 * @return
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * 获取HTTP响应
	 * @return
	 */
	public HttpServletResponse getResponse() {
		return response;
	}

	/**
	 * 设置HTTP请求
	 * @param request
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * 设置HTTP响应
	 * @param response
	 */
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * 获取当前执行的动作
	 * @return
	 */
	public ActionFunction getFunction() {
		return function;
	}

	/**
	 * 设置当前执行的动作
	 * @param function
	 */
	public void setFunction(ActionFunction function) {
		this.function = function;
	}

	/**
	 * 添加错误信息
	 * @param message
	 */
	public void addError(String message){
		// getErrors() is used without a null check, so setErrors must be called before any
		// addError. The same applies to setMessages and addMessage.
		getErrors().addError(message);
	}
	
	/**
	 * 添加错误信息
	 * @param id
	 * @param message
	 */
	public void addError(String id, String message){
		getErrors().addError(id, message);
	}
	
	/**
	 * 添加提示信息
	 * @param message
	 */
	public void addMessage(String message){
		getMessages().addMessage(message);
	}
	
	/**
	 * 添加提示信息
	 * @param message
	 * @param type 信息类型
	 */
	public void addMessage(String message, int type){
		getMessages().addMessage(message, type);
	}
	
	/**
	 * 添加提示信息
	 * @param id
	 * @param message
	 */
	public void addMessage(String id, String message){
		getMessages().addMessage(id, message);
	}
	/**
	 * 添加提示信息
	 * @param id
	 * @param message
	 * @param type 信息类型
	 */
	public void addMessage(String id, String message, int type){
		getMessages().addMessage(id, message, type);
	}
	
	/**
	 * 获取当前操作用户登录会话信息
	 * @return
	 */
	public LoginInfo getLoginInfo(){
		// getSession() creates a session when none exists. Null is returned when no login info was
		// stored under this key.
		return (LoginInfo)getRequest().getSession().getAttribute(WebCoreConstants.LOGIN_USER_KEY);
	}
	
	/**
	 * 记录操作日志
	 * @param description 操作日志描述
	 */
	public void log(String description){
		// Nothing is written here. The description is only left on the request under a fixed key
		// for later use, and a later call replaces it.
		getRequest().setAttribute(WebCoreConstants.LOG_MESSAGE_KEY, description);
	}

	/**
	 * 记录操作日志
	 * @param action 操作代码
	 * @param description 操作日志描述
	 */
	public void log(String action, String description){
		getRequest().setAttribute(WebCoreConstants.LOG_ACTION_KEY, action);
		getRequest().setAttribute(WebCoreConstants.LOG_MESSAGE_KEY, description);
	}

	/**
	 * 记录操作日志
	 * @param description 操作日志描述
	 * @param successed 操作是否成功
	 */
	public void log(String description, boolean successed){
		getRequest().setAttribute(WebCoreConstants.LOG_MESSAGE_KEY, description);
		// The success flag is stored as the string "true" or "false".
		getRequest().setAttribute(WebCoreConstants.LOG_MESSAGE_STATUS_KEY, String.valueOf(successed));
	}

	/**
	 * 记录操作日志
	 * @param action 操作代码
	 * @param description 操作日志描述
	 * @param successed 操作是否成功
	 */
	public void log(String action, String description, boolean successed){
		getRequest().setAttribute(WebCoreConstants.LOG_ACTION_KEY, action);
		getRequest().setAttribute(WebCoreConstants.LOG_MESSAGE_KEY, description);
		getRequest().setAttribute(WebCoreConstants.LOG_MESSAGE_STATUS_KEY, String.valueOf(successed));
	}
	
	/**
	 * 设置WEB参数到HTTP请求中
	 * @param name
	 * @param object
	 */
	public void setAttribute(String name, Object object){
		getRequest().setAttribute(name, object);
	}
	
	/**
	 * 设置数据字典
	 * @param name
	 * @param dictionary
	 */
	public void setDictionary(String name, Dictionary dictionary){
		setAttribute(name, dictionary);
	}
	
	/**
	 * 设置数据字典
	 * @param name
	 * @param dictionary
	 * @param idPropertyName
	 * @param labelPropertyName
	 */
	public void setDictionary(String name, Object dictionary, String idPropertyName, String labelPropertyName){
		setAttribute(name, new Dictionary(dictionary, idPropertyName, labelPropertyName));
	}
	
	/**
	 * 树结构数据转换成JSON格式文本
	 * @param treeData
	 * @return
	 */
	public String toJsonData(TreeNode treeData){
		// The single node is wrapped in brackets, so both overloads produce a JSON array.
		return "[" + treeData.toJsonData() + "]";
	}
	
	/**
	 * 树结构数据集合转换成JSON格式文本
	 * @param treeDataList
	 * @return
	 */
	public String toJsonData(List<TreeNode> treeDataList){
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		// A null or empty list gives "[]". Nodes are joined by commas with none trailing, so two
		// nodes give "[a,b]".
		for(int i=0;treeDataList!=null&&i<treeDataList.size();i++){
			if(i>0) builder.append(",");
			builder.append(treeDataList.get(i).toJsonData());
		}
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * 输出JSON格式数据
	 * @param treeDataList
	 * @throws Exception
	 */
	public void outJsonData(List<TreeNode> treeDataList) throws Exception{
		outTextData(toJsonData(treeDataList), "text/json");
	}
	
	/**
	 * 输出JSON格式数据
	 * @param treeData
	 * @throws Exception
	 */
	public void outJsonData(TreeNode treeData) throws Exception{
		outTextData(toJsonData(treeData), "text/json");
	}
	
	/**
	 * 输出JSON格式数据
	 * @param data
	 * @throws Exception
	 */
	public void outJsonData(String data) throws Exception{
		outTextData(data, "text/json");
	}
	
	/**
	 * 输出文本格式数据
	 * @param text
	 * @throws Exception
	 */
	public void outTextData(String text) throws Exception{
		outTextData(text, "text/plain", "UTF-8");
	}
	
	/**
	 * 输出XML格式数据
	 * @param xml
	 * @throws Exception
	 */
	public void outXmlData(String xml) throws Exception{
		outTextData(xml, "application/xml", "UTF-8");
	}
	
	/**
	 * 输出文本格式数据
	 * @param text
	 * @param type
	 * @throws Exception
	 */
	public void outTextData(String text, String type) throws Exception{
		outTextData(text, type, "UTF-8");
	}
	
	/**
	 * 输出文本格式数据
	 * @param text 文本内容
	 * @param type 数据类型
	 * @param encode 编码
	 * @throws Exception
	 */
	public void outTextData(String text, String type, String encode) throws Exception{
		
		// 设置不缓存
		response.setHeader("Cache-Control", "no-cache");
		
		StringBuffer contentType = new StringBuffer();
		// A blank type is left out. A null or empty encode leaves the character encoding unset.
		if(type!=null&&type.trim().length()>0){
			contentType.append(type);
		}
		if(encode!=null&&encode.length()>0){
			if(contentType.length()>0){
				contentType.append(";charset=").append(encode);
			}else{
				contentType.append(encode);
			}
			// This must run before getWriter() below, because the servlet API ignores
			// setCharacterEncoding once the writer has been obtained.
			response.setCharacterEncoding(encode);
		}
		response.setContentType(contentType.toString());
		
		// 输出内容
		response.getWriter().println(text);
	}
	
	/**
	 * 输出流式数据
	 * @param stream 数据流
	 * @param type 数据类型
	 * @param encode 数据编码
	 * @throws Exception
	 */
	public void outStreamData(InputStream stream, String type, String encode) throws Exception{

		// 设置不缓存
		response.setHeader("Cache-Control", "no-cache");
		
		StringBuffer contentType = new StringBuffer();
		if(type!=null&&type.trim().length()>0){
			contentType.append(type);
		}
		if(encode!=null&&encode.length()>0){
			if(contentType.length()>0){
				contentType.append(";charset=").append(encode);
			}else{
				contentType.append(encode);
			}
			response.setCharacterEncoding(encode);
		}
		response.setContentType(contentType.toString());
		
		// The data is copied in 1024-byte chunks. read returns -1 at end of stream, which ends the
		// loop.
		byte[] b = new byte[1024];
		int len;
		ServletOutputStream out = null;
		try {
			out=getResponse().getOutputStream();
			while((len=stream.read(b)) > 0){
				out.write(b, 0, len);
			}
			
			out.flush();
			
		}finally{
			// The caller's input stream is closed here in every case, so it must not be reused
			// after this call.
			try{
				stream.close();
			}catch(Exception e){
				
			}
			try{
				out.close();
			}catch(Exception e){
				
			}
		}
	}
	
}
