/*
 * Builds a one-line text summary of form values by chaining append calls. Each call reads a field
 * from PageValues and adds a "name:value" piece. Missing or blank values add nothing. The split
 * text, one space by default, goes only before a piece when text already exists, so there is never
 * a leading separator. toString returns the text gathered so far.
 */
package taiji.snappy.webcore.util;

import taiji.snappy.web.page.PageValues;
import taiji.snappy.webcore.DictionaryPool;

public class WebLogBuilder {
	private PageValues values=null;
	private StringBuffer data=new StringBuffer();
	private String split=" ";
	public WebLogBuilder(PageValues values) {
		this.values=values;
	}
	public WebLogBuilder(PageValues values,String split) {
		this.values=values;
		this.split=split;
	}
	public WebLogBuilder appendData(String name,String id) {
		String value=values.getStringValue(id);
		if(value!=null && !"".equals(value.trim())) {
			if(data.length()>0) {
				data.append(split);
			}
			data.append(name).append(":").append(value);
		}
		return this;
	}
	/**
	 * Writes what DictionaryPool.getName returns for the type and value instead of the raw value.
	 */
	public WebLogBuilder appendData(String name,String id,String dictype) {
		String value=values.getStringValue(id);
		if(value!=null && !"".equals(value.trim())) {
			if(data.length()>0) {
				data.append(split);
			}
			data.append(name).append(":").append(DictionaryPool.getName(dictype, value, value));
		}
		return this;
	}
	/**
	 * Non-empty items are joined with "、" in order. ["a","","b"] with name "Tags" gives
	 * "Tags:a、b", and if every item is empty nothing is written.
	 */
	public WebLogBuilder appendArray(String name,String id) {
		String[] value=values.getStringArrayValue(id);
		if(value!=null && value.length>0) {
			StringBuffer info=new StringBuffer();
			for(String v:value) {
				if(v!=null && !"".equals(v)) {
					if(info.length()>0) {
						info.append("、").append(v);
					}
					else {
						info.append(v);
					}
				}
			}
			if(info.length()>0) {
				if(data.length()>0) {
					data.append(split);
				}
				data.append(name).append(":").append(info.toString());
			}
		}
		return this;
	}
	public WebLogBuilder appendArray(String name,String id,String dictype) {
		String[] value=values.getStringArrayValue(id);
		if(value!=null && value.length>0) {
			// The dictionary array form leaves joining to DictionaryPool, passing this builder's
			// split text.
			String info=DictionaryPool.getName(dictype, value,split);
			if(info!=null && info.length()>0) {
				if(data.length()>0) {
					data.append(split);
				}
				data.append(name).append(":").append(info);
			}
		}
		return this;
	}
	public WebLogBuilder appendDate(String name,String id,String format) {
		String value=values.getFormatedDateValue(id, format);
		if(value!=null && !"".equals(value)) {
			if(data.length()>0) {
				data.append(split);
			}
			data.append(name).append(":").append(value);
		}
		return this;
	}
	/**
	 * Both dates give "name:begin至end", only the begin gives "name:大于等于begin" (at least), only the
	 * end gives "name:小于等于end" (at most), and neither adds nothing.
	 */
	public WebLogBuilder appendDate(String name,String beginId,String endId,String format) {
		String beginValue=values.getFormatedDateValue(beginId, format);
		String endValue=values.getFormatedDateValue(endId, format);
		if((beginValue!=null && !"".equals(beginValue)) || (endValue!=null && !"".equals(endValue))) {
			if(data.length()>0) {
				data.append(split);
			}
			if(beginValue!=null && !"".equals(beginValue)) {
				if(endValue!=null && !"".equals(endValue)) {
					data.append(name).append(":").append(beginValue).append("至").append(endValue);
				}
				else {
					data.append(name).append(":大于等于").append(beginValue);
				}
			}
			else {
				data.append(name).append(":小于等于").append(endValue);
			}
		}
		return this;
	}
	@Override
	public String toString() {
		return data.toString();
	}
}
