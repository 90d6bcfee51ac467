/*
 * Tracks HTTP sessions in two static maps: every live session by session id, and logged-in
 * sessions by user id. Container events add and remove sessions, and userOnline and userOffline
 * register or drop a user explicitly. kickUser logs a user out by removing the login attribute
 * from their session. ALL_SESSIONS serves as the lock for both maps.
 */
package taiji.snappy.webcore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import taiji.snappy.webcore.model.LoginInfo;

public class SnappyWebSessionMonitor implements HttpSessionListener
{
	/**
	 * Keyed by user id, so each user id maps to at most one session; a later userOnline for the
	 * same id replaces the earlier session.
	 */
	private static final Map<String, HttpSession> AUTHED_SESSIONS = new HashMap<String, HttpSession>();

	private static final Map<String, HttpSession> ALL_SESSIONS = new HashMap<String, HttpSession>();

	public void sessionCreated(HttpSessionEvent httpSessionEvent)
	{
		synchronized (ALL_SESSIONS)
		{
			String sessionId = httpSessionEvent.getSession().getId();
			ALL_SESSIONS.put(sessionId, httpSessionEvent.getSession());

			// Registers a login that is already on the session when the container reports it as
			// created.
			LoginInfo loginSession = (LoginInfo) httpSessionEvent.getSession()
					.getAttribute(WebCoreConstants.LOGIN_USER_KEY);
			if (loginSession != null)
			{
				AUTHED_SESSIONS.put(loginSession.getId(), httpSessionEvent.getSession());
			}
		}
	}

	public void sessionDestroyed(HttpSessionEvent httpSessionEvent)
	{
		synchronized (ALL_SESSIONS)
		{
			String sessionId = httpSessionEvent.getSession().getId();
			ALL_SESSIONS.remove(sessionId);

			// Removes at most one user entry. The loop breaks right after the map removal, so the
			// iterator is never advanced after the map changes.
			for (Iterator<String> it = AUTHED_SESSIONS.keySet().iterator(); it.hasNext();)
			{
				String userId = it.next();
				HttpSession session = AUTHED_SESSIONS.get(userId);
				if (sessionId.equals(session.getId()))
				{
					AUTHED_SESSIONS.remove(userId);
					break;
				}
			}
		}
	}

	public static void userOnline(String userId, HttpSession session)
	{
		synchronized (ALL_SESSIONS)
		{
			String sessionId = session.getId();
			ALL_SESSIONS.put(sessionId, session);

			AUTHED_SESSIONS.put(userId, session);
		}
	}

	/**
	 * Leaves ALL_SESSIONS untouched; the session stays tracked until the container destroys it.
	 */
	public static void userOffline(String userId)
	{
		synchronized (ALL_SESSIONS)
		{
			AUTHED_SESSIONS.remove(userId);
		}
	}

	public static String[] getOnlineUsers()
	{
		synchronized (ALL_SESSIONS)
		{
			String userIds = null;
			// Joins user ids with "|" and then splits them. When nobody is online the result is
			// null, not an empty array.
			for (Iterator<String> it = AUTHED_SESSIONS.keySet().iterator(); it.hasNext();)
			{
				String userId = it.next();
				if (userIds == null)
					userIds = userId;
				else
					userIds += ("|" + userId);
			}
			if (userIds == null)
				return null;
			return userIds.split("\\|");
		}
	}

	public static LoginInfo getLoginSession(String id)
	{
		HttpSession session;
		// Only the map read is locked. The attribute read happens outside the lock and yields null
		// if the session no longer holds a LoginInfo.
		synchronized (ALL_SESSIONS)
		{
			session = AUTHED_SESSIONS.get(id);
		}
		if (session == null)
			return null;
		return (LoginInfo) session.getAttribute(WebCoreConstants.LOGIN_USER_KEY);
	}

	public static int getOnlineUserNumber()
	{
		return AUTHED_SESSIONS.size();
	}

	public static void kickUser(String userId)
	{
		kickUser(userId, null);
	}

	public static void kickUser(String userId, String message)
	{
		// Example: with the property set to "admin.*", kickUser("admin1") returns without change.
		// The property is a regex that must match the whole user id.
		String excludeLoginId = WebCoreConfiguration.getProperty(WebCoreConstants.FRAMEWORK_ALLOW_REPEAT_LOGINID);
		if (excludeLoginId != null && excludeLoginId.length() > 0
				&& Pattern.matches(excludeLoginId, userId))
		{
			return;
		}

		HttpSession session;
		synchronized (ALL_SESSIONS)
		{
			session = AUTHED_SESSIONS.get(userId);
			if (session == null)
				return;

			AUTHED_SESSIONS.remove(userId);
		}
		// The session is changed outside the lock, after the user entry is already removed. An
		// IllegalStateException from an invalidated session is ignored. The message is stored only
		// when it is non-null.
		try
		{
			session.removeAttribute(WebCoreConstants.LOGIN_USER_KEY);

			if (message != null)
				session.setAttribute(WebCoreConstants.LOGIN_USER_SESSION_KICK_MESSAGE_KEY,
						message);
		}
		catch (IllegalStateException e)
		{

		}
	}

	public static boolean isOnline(String userId)
	{
		synchronized (ALL_SESSIONS)
		{
			return AUTHED_SESSIONS.containsKey(userId);
		}
	}
}
