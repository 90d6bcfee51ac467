/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository: one page of a
 * query.
 */
package taiji.snappy.db;

import java.util.List;

public class Pagination {
	private List<DataObject> result;
	private int currentPage;
	private int totalCount;
	private int pageSize;

	public Pagination(List<DataObject> result, int currentPage, int totalCount, int pageSize) {
		this.result = result;
		this.currentPage = currentPage;
		this.totalCount = totalCount;
		this.pageSize = pageSize;
	}

	public List<DataObject> getResult() {
		return result;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageSize() {
		return pageSize;
	}
}
