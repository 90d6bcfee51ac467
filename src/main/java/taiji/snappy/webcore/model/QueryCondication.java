/*
 * Holds the latest query values with the time they were last set and a count of sets, with the
 * constructor counting as the first.
 */
package taiji.snappy.webcore.model;

import java.util.Date;
import java.util.Map;

public class QueryCondication {
	private Map<?, ?> values = null;
	private Date lastTime = null;
	private int times = 0;
	private String keepTime = null;

	public QueryCondication(Map<?, ?> values) {
		this.values = values;
		this.lastTime = new Date();
		this.times = 1;
	}

	public Map<?, ?> getValues() {
		return values;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public int getTimes() {
		return times;
	}

	public void setValues(Map<?, ?> values) {
		this.values = values;
		this.lastTime = new Date();
		this.times++;
	}

	/**
	 * Elapsed whole seconds since the last set, shown in the largest fitting unit with truncating
	 * division: 45 s gives "45秒钟", 125 s gives "2分钟" and 7300 s gives "2小时". The result is also
	 * kept in keepTime.
	 */
	public String getKeepTime() {
		long keepTimes = (System.currentTimeMillis() - lastTime.getTime()) / 1000;
		if (keepTimes < 60) {
			keepTime = keepTimes + "秒钟";
		} else if (keepTimes < 3600) {
			keepTime = (keepTimes / 60) + "分钟";
		} else {
			keepTime = (keepTimes / 3600) + "小时";
		}
		return keepTime;
	}

}
