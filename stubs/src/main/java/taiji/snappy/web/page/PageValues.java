/*
 * Stand-in for a class of the snappy web framework that is not in this repository: typed access
 * to the request parameters of an action.
 */
package taiji.snappy.web.page;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import taiji.snappy.toolkit.common.DateUtils;

public class PageValues {
	private HttpServletRequest request;

	public PageValues(HttpServletRequest request) {
		this.request = request;
	}

	public Object getObject(String name) {
		return request.getParameter(name);
	}

	public String getStringValue(String name) {
		return request.getParameter(name);
	}

	/** defaultValue when the parameter is absent. */
	public String getStringValue(String name, String defaultValue) {
		String value = request.getParameter(name);
		return value == null ? defaultValue : value;
	}

	/** 0 when the parameter is absent or not a whole number. */
	public int getIntValue(String name) {
		try {
			return Integer.parseInt(request.getParameter(name).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String[] getStringArrayValue(String name) {
		return request.getParameterValues(name);
	}

	/**
	 * The parameter read as a date (yyyy-MM-dd, optionally with HH:mm:ss) and written in the given
	 * format; null when absent or blank, the text as it is when it is no date.
	 */
	public String getFormatedDateValue(String name, String format) {
		String value = request.getParameter(name);
		try {
			Date date = DateUtils.parseDate(value);
			return date == null ? null : new SimpleDateFormat(format).format(date);
		} catch (Exception e) {
			return value;
		}
	}
}
