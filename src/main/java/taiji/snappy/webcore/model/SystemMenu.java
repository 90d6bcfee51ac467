/*
 * Menu group with an id, name, three icons, a level and a list of items, whose visibility depends
 * on the logged-in user. Permission checks read LoginInfo from the request. They then compare the
 * menu level and test each item id against the user's permissions.
 */
package taiji.snappy.webcore.model;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;

import taiji.snappy.web.action.ActionLocal;

public class SystemMenu {

	private String id;
	private String name;
	private String icon1;
	private String icon2;
	private String icon3;

	private int level;

	/**
	 * Stays null until the first addItem or setItems call; the loops below treat null as empty.
	 */
	private List<SystemItem> items = null;

	public void addItem(SystemItem systemItem) {
		if (items == null) {
			items = new ArrayList<SystemItem>();
		}
		items.add(systemItem);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon1() {
		return icon1;
	}

	public void setIcon1(String icon1) {
		this.icon1 = icon1;
	}

	public String getIcon2() {
		return icon2;
	}

	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}

	public List<SystemItem> getItems() {
		return items;
	}

	public void setItems(List<SystemItem> systemItems) {
		this.items = systemItems;
	}

	public String getIcon3() {
		return icon3;
	}

	public void setIcon3(String icon3) {
		this.icon3 = icon3;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isPermitted(ServletRequest request) {
		LoginInfo loginInfo = LoginInfo.getLoginInfo(request);
		// With no login info the menu counts as permitted, while getFirstItem returns null in the
		// same case.
		if (loginInfo == null) {
			return true;
		}
		// A user whose level differs from the menu's never sees it, whatever item rights they
		// hold.
		if (level != loginInfo.getLevel()) {
			return false;
		}
		// One permitted item is enough; an empty or null item list yields false.
		for (int i = 0; items != null && i < items.size(); i++) {
			SystemItem systemItem = items.get(i);
			if (loginInfo.isPermitted(systemItem.getId())) {
				return true;
			}
		}
		return false;
	}

	public SystemItem getFirstItem(ServletRequest request) {
		LoginInfo loginSession = LoginInfo.getLoginInfo(request);
		if (loginSession == null) {
			return null;
		}
		// Items are checked in list order, so the first permitted one is returned.
		for (int i = 0; items != null && i < items.size(); i++) {
			SystemItem systemItem = items.get(i);
			if (loginSession.isPermitted(systemItem.getId())) {
				return systemItem;
			}
		}
		return null;
	}

	/**
	 * Uses the request held by ActionLocal, for callers without a request at hand.
	 */
	public boolean isPermitted() {
		return isPermitted(ActionLocal.getRequest());
	}

}
