/*
 * Keeps a static registry of Dictionary objects keyed by name and answers lookups through it: code
 * to label, label to value, an entry's named property, and joined labels for an array of codes.
 * Registering a dictionary under a name already in use clears the old dictionary before the new
 * one replaces it. Every lookup returns null, or the supplied default, when no dictionary is
 * registered under the name.
 */
package taiji.snappy.webcore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import taiji.snappy.web.dictionary.Dictionary;
import taiji.snappy.web.dictionary.LabelValueBean;

public class DictionaryPool
{
	private static final Map<String, Dictionary> caches = new HashMap<String, Dictionary>();

	public static Iterator<String> getDictionaryNames()
	{
		return caches.keySet().iterator();
	}

	public static void putDictionary(String cacheName, Dictionary dataCache)
	{
		// The replaced dictionary is cleared, so anyone still holding it from an earlier
		// getDictionary call sees it emptied.
		Dictionary oldCache = caches.get(cacheName);
		if (oldCache != null)
		{
			oldCache.clear();
		}
		caches.put(cacheName, dataCache);
	}

	public static Dictionary getDictionary(String cacheName)
	{
		return caches.get(cacheName);
	}

	public static Dictionary cloneDictionary(String cacheName)
	{
		Dictionary dictionary = getDictionary(cacheName);
		if (dictionary == null)
			return null;
		return (Dictionary) dictionary.clone();
	}

	/**
	 * Returns null both when no dictionary has this name and when getLabel itself yields null.
	 */
	public static String getName(String cacheName, String code)
	{
		Dictionary dataCache = getDictionary(cacheName);
		if (dataCache == null)
			return null;
		return dataCache.getLabel(code);
	}

	/**
	 * Falls back to defaultValue when the dictionary is missing or the label is null or empty.
	 */
	public static String getName(String cacheName, String code, String defaultValue)
	{
		Dictionary dataCache = getDictionary(cacheName);
		if (dataCache == null)
			return defaultValue;
		String value = dataCache.getLabel(code);
		if (value == null || "".equals(value))
		{
			return defaultValue;
		}
		return value;
	}

	/**
	 * Example: codes {"1", "", "2"} with split "," where "1" has label "A" and "2" has none gives
	 * "A,2". Null and empty codes are skipped, and an unknown code stands in for its own label.
	 * Null comes back only for a null or empty array; an array holding only empty codes yields "".
	 */
	public static String getName(String cacheName, String[] code, String split)
	{
		if (code == null || code.length == 0)
			return null;

		StringBuffer info = new StringBuffer();

		for (String v : code)
		{
			if (v != null && !"".equals(v))
			{
				if (info.length() > 0)
					info.append(split).append(getName(cacheName, v, v));
				else
					info.append(getName(cacheName, v, v));
			}
		}

		return info.toString();
	}

	/**
	 * Finds the entry with getFromAll and returns its named property, or null when the dictionary
	 * or the entry is missing.
	 */
	public static String getPropertyValue(String cacheName, String code,
			String name)
	{
		Dictionary dataCache = getDictionary(cacheName);
		if (dataCache == null)
			return null;
		LabelValueBean lvb = dataCache.getFromAll(code);
		if (lvb == null)
			return null;
		return lvb.getProperty(name);
	}

	public static String getValue(String cacheName, String label)
	{
		Dictionary dataCache = getDictionary(cacheName);
		if (dataCache == null)
			return null;
		return dataCache.getValue(label);
	}

	/**
	 * Uses the same fallback rule as the defaulted getName: a missing dictionary, a null value or
	 * an empty value all return defaultValue.
	 */
	public static String getValue(String cacheName, String label,
			String defaultValue)
	{
		Dictionary dataCache = getDictionary(cacheName);
		if (dataCache == null)
			return defaultValue;
		String value = dataCache.getValue(label);
		if (value == null || "".equals(value))
		{
			return defaultValue;
		}
		return value;
	}
	
	public static void removeDictionary(String cacheName)
	{
		caches.remove(cacheName);
	}
}
