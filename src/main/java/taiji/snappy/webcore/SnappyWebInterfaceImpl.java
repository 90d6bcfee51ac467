/*
 * Connects the framework's WebInterface to this module: dictionaries come from DictionaryPool, the
 * theme from the current request, and isPermitted checks role ids against the session's LoginInfo.
 */
package taiji.snappy.webcore;

import javax.servlet.ServletRequest;

import taiji.snappy.web.WebInterface;
import taiji.snappy.web.action.ActionLocal;
import taiji.snappy.web.bean.Theme;
import taiji.snappy.web.dictionary.Dictionary;
import taiji.snappy.webcore.model.LoginInfo;
import taiji.snappy.webcore.util.WebCoreUtils;

public class SnappyWebInterfaceImpl implements WebInterface
{
	public Dictionary getDictionarys(String dictype)
	{
		return DictionaryPool.getDictionary(dictype);
	}
	
	/**
	 * With the login check on: a blank roleId passes for anyone, no login fails, and a manager
	 * always passes. Example: roleId "a|b" passes if the user holds either role. Setting
	 * FRAMEWORK_LOGIN_CHECK to anything but "true" (case-insensitive) permits every request; the
	 * default is "true".
	 */
	public boolean isPermitted(ServletRequest request,String roleId)
	{
		boolean loginCheck=Boolean.parseBoolean(WebCoreConfiguration.getProperty(WebCoreConstants.FRAMEWORK_LOGIN_CHECK,"true"));
		if(loginCheck)
		{
			if(roleId==null||roleId.trim().equals(""))
				return true;
			LoginInfo loginSession=LoginInfo.getLoginInfo(request);
			if(loginSession==null)
				return false;
			if(loginSession.isManager())
				return true;
			if(roleId.indexOf("|")==-1)
			{
				return loginSession.isPermitted(roleId);
			}
			else
			{
				String[] roles=roleId.split("\\|");
				for(int i=0;roles!=null&&i<roles.length;i++)
				{
					if(loginSession.isPermitted(roles[i]))
						return true;
				}
				
				return false;
			}
		}
		else
		{
			return true;
		}
	}
	
	public Theme getTheme()
	{
		return WebCoreUtils.getTheme(ActionLocal.getRequest());
	}
}
