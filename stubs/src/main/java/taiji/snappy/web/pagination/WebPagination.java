/*
 * Stand-in for a class of the snappy web framework that is not in this repository: one page of a
 * list for a web page.
 */
package taiji.snappy.web.pagination;

import java.util.List;

public class WebPagination {
	private List<?> result;
	private int currentPage;
	private int totalCount;
	private int pageSize;

	public WebPagination(List<?> result, int currentPage, int totalCount, int pageSize) {
		this.result = result;
		this.currentPage = currentPage;
		this.totalCount = totalCount;
		this.pageSize = pageSize;
	}

	public List<?> getResult() {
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
