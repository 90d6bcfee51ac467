/*
 * Static helpers for the web layer. They read list files from every classpath copy and copy listed
 * META-INF resources into the web root. They turn lists and maps into dictionaries or value lists,
 * build message view URLs and compare dotted version numbers. getTheme picks a theme from the
 * session login, then the "taiji_setting_theme" cookie, then the default. applyTheme writes both
 * the cookie and the session value, so later getTheme calls find it.
 */
package taiji.snappy.webcore.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ArrayUtils;

import taiji.snappy.toolkit.common.WebUtils;
import taiji.snappy.web.action.ActionLocal;
import taiji.snappy.web.bean.Theme;
import taiji.snappy.web.dictionary.Dictionary;
import taiji.snappy.webcore.WebCoreConstants;
import taiji.snappy.webcore.model.LoginInfo;
import taiji.snappy.webcore.model.MessageType;
import taiji.snappy.webcore.service.WebMessageService;
import taiji.snappy.webcore.service.WebThemeService;

public class WebCoreUtils {
	/**
	 * Merges lines from every copy of the list file in class loader order and skips lines starting
	 * with "#" after trimming. A blank line is kept as an empty entry. The result is null when no
	 * copy yields a line.
	 */
	public static String[] getPluginDescriptionFiles(String pluginListFileName) throws IOException {
		Enumeration<URL> urls=Thread.currentThread().getContextClassLoader().getResources(pluginListFileName);
		if(urls!=null) {
			String[] pluginDescriptionFiles=null;
			while(urls.hasMoreElements()) {
				URL url=urls.nextElement();
				InputStream is=null;
				InputStreamReader isr=null;
				LineNumberReader lnr=null;
				try {
					is=url.openStream();
					isr=new InputStreamReader(is);
					lnr=new LineNumberReader(isr);
					String line=null;
					while((line=lnr.readLine())!=null) {
						if(!line.trim().startsWith("#")){
							// ArrayUtils.add returns a new, one-longer array; from null it gives a
							// one-element array.
							pluginDescriptionFiles=(String[])ArrayUtils.add(pluginDescriptionFiles, line.trim());
						}
					}
				}
				finally {
					if(is!=null) {
						is.close();
					}
				}
			}
			return pluginDescriptionFiles;
		}
		return null;
	}
	/**
	 * Returns null for a null or empty list. Both properties are read with PropertyUtils and cast
	 * to String, so a non-String property value throws ClassCastException.
	 */
	public static Dictionary convertListToValueBean(List<?> list,String valuePropertyName,String labelPropertyName) throws Exception {
		Dictionary valueBean=null;
		for(int i=0;list!=null && i<list.size();i++) {
			Object object=list.get(i);
			if(valueBean==null) {
				valueBean=new Dictionary();
			}
			String value=(String) PropertyUtils.getProperty(object, valuePropertyName);
			String label=(String) PropertyUtils.getProperty(object, labelPropertyName);
			valueBean.add(value, label);
		}
		return valueBean;
	}
	/**
	 * Returns null rather than an empty list when the map is null or empty; element order is the
	 * map's value iteration order.
	 */
	public static List<?> mapToList(Map<?,?> map){
		if(map!=null && map.size()>0){
			List<Object> list=new ArrayList<>();
			Iterator<?> it=map.values().iterator();
			while(it.hasNext()){
				list.add(it.next());
			}
			return list;
		}
		return null;
	}
	/**
	 * For view URL "/msg/view.do", parameter "a=1" and messageId "9", this gives
	 * "/msg/view.do?a=1&messageId=9". A URL already holding "?" is joined with "&" instead.
	 * Returns null for an unknown type or one without a view URL.
	 */
	public static String getNoticeViewUrl(String type,String messageId,String parameter) {
		MessageType messageType=WebMessageService.getMessageType(type);
		if(messageType!=null && messageType.getViewUrl()!=null) {
			if(parameter!=null && !parameter.trim().equals("")) {
				parameter=parameter+"&messageId="+messageId;
			}
			else {
				parameter="messageId="+messageId;
			}
			if(messageType.getViewUrl().indexOf("?")==-1) {
				return messageType.getViewUrl()+"?"+parameter;
			}
			else {
				return messageType.getViewUrl()+"&"+parameter;
			}
		}
		return null;
	}
	/**
	 * Each line of each list file names a resource under "META-INF/" on the classpath, copied to
	 * the same relative path under the web root. Names with no such resource are skipped.
	 */
	public static void releaseResourceFile(String resourceList) throws IOException {
		Enumeration<URL> urls=Thread.currentThread().getContextClassLoader().getResources(resourceList);
		if(urls!=null) {
			while(urls.hasMoreElements()) {
				URL url=urls.nextElement();
				InputStream is=null;
				InputStreamReader isr=null;
				LineNumberReader lnr=null;
				try {
					is=url.openStream();
					isr=new InputStreamReader(is);
					lnr=new LineNumberReader(isr);
					String name=null;
					File webRoot=WebUtils.getWebRootFolder();
					while((name=lnr.readLine())!=null) {
						InputStream ris=Thread.currentThread().getContextClassLoader().getResourceAsStream("META-INF/"+name);
						if(ris!=null) {
							createResourceFile(new File(webRoot,name), ris);
						}
					}
				}
				finally {
					lnr.close();
					isr.close();
					is.close();
				}
			}
		}
	}
	/**
	 * Creates missing parent folders and overwrites any existing file. The given input stream is
	 * closed here too, so callers must not reuse it.
	 */
	private static void createResourceFile(File file,InputStream is) throws IOException {
		byte[] buffer=new byte[1024];
		FileOutputStream fos=null;
		try {			
			if(!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fos=new FileOutputStream(file);
			int bytesRead=0;
			while((bytesRead=is.read(buffer))!=-1) {
				fos.write(buffer, 0, bytesRead);
			}
		}
		finally {
			is.close();
			if(fos!=null) {
				fos.close();
			}
		}
	}
	/**
	 * True when the file, with ".." and links resolved, lies inside the web root. The download and
	 * image actions send no file outside it.
	 */
	public static boolean isInWebRoot(File file) throws IOException {
		// The trailing separator stops a sibling such as "root2" from matching "root", and the
		// root folder itself does not match.
		return file.getCanonicalPath().startsWith(WebUtils.getWebRootFolder().getCanonicalPath()+File.separator);
	}
	/**
	 * Each candidate is checked with existTheme before use. The result is null only when no
	 * candidate survives and no themes are registered.
	 */
	public static Theme getTheme(HttpServletRequest request) {
		String theme=null;
		LoginInfo loginSession=(LoginInfo) request.getSession().getAttribute(WebCoreConstants.LOGIN_USER_KEY);
		if(loginSession!=null) {
			theme=loginSession.getTheme();
			if(theme!=null && !WebThemeService.existTheme(theme)) {
				theme=null;
			}
		}
		if(theme==null) {
			Cookie[] cookie=request.getCookies();
			// If several cookies share the name, the last one wins.
			for(int i=0;cookie!=null && i<cookie.length;i++) {
				if(cookie[i].getName().equals("taiji_setting_theme")) {
					theme=cookie[i].getValue();
				}
			}
			if(theme!=null && !WebThemeService.existTheme(theme)) {
				theme=null;
			}
		}
		if(theme==null && WebThemeService.getThemeSize()>0) {
			theme=WebThemeService.getDefaultTheme();
		}
		if(theme==null) {
			return null;
		}
		return WebThemeService.getApplicationTheme(theme);
	}
	/**
	 * A null or unknown theme falls back to the default. The cookie lives one year (60*60*24*365 =
	 * 31,536,000 seconds) at path "/", and the action environment property "theme" is set for the
	 * current request.
	 */
	public static void applyTheme(String theme) {
		if(theme==null || !WebThemeService.existTheme(theme)) {
			theme=WebThemeService.getDefaultTheme();
		}
		Cookie cookie=new Cookie("taiji_setting_theme",theme);
		cookie.setPath("/");
		cookie.setMaxAge(60*60*24*365);
		ActionLocal.getResponse().addCookie(cookie);
		ActionLocal.getActionContext().env.setProperty("theme", theme);
		LoginInfo loginSession=(LoginInfo) ActionLocal.getRequest().getSession().getAttribute(WebCoreConstants.LOGIN_USER_KEY);
		if(loginSession!=null) {
			loginSession.setTheme(theme);
		}
	}
	/**
	 * Returns 1 when newVersion is higher, -1 when lower and 0 when equal. Parts compare as
	 * integers, so ("1.9","1.10") gives 1, and a non-numeric part throws NumberFormatException.
	 */
	public static int compareVersion(String version,String newVersion) {
		if(version.equals(newVersion)) {
			return 0;
		}
		String[] versions=version.split("\\.");
		String[] newVersions=newVersion.split("\\.");
		int i=0;
		for(;i<versions.length && i<newVersions.length;i++) {
			if(Integer.parseInt(versions[i])==Integer.parseInt(newVersions[i])) {
				continue;
			}
			else if(Integer.parseInt(versions[i])<Integer.parseInt(newVersions[i])) {
				return 1;
			}
			else {
				return -1;
			}
		}
		// All shared parts matched, so the longer version counts as higher: ("1.2","1.2.0") gives
		// 1, while ("1.02","1.2") gives 0.
		if(versions.length==newVersions.length) {
			return 0;
		}
		else if(versions.length<newVersions.length) {
			return 1;
		}
		else {
			return -1;
		}
	}
}
