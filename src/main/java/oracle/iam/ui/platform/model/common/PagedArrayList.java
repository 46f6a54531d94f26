package oracle.iam.ui.platform.model.common;

import java.util.ArrayList;
import java.util.List;

/**
 * List holding one page of results, plus the total count and the page start offset, with its own
 * cursor separate from the list iterator.
 */
public class PagedArrayList<M> extends ArrayList<M> {
	private long totalRowCount;
	private int pageSize;
	private int indexInPage;
	private long pageStart;

	public PagedArrayList(List<M> searchResult, long rangeStart, long totalRowCount) {
		super(searchResult);
		this.totalRowCount = totalRowCount;
		// By default the page size is the number of rows actually returned, not the size
		// requested.
		this.pageSize = searchResult.size();
		this.indexInPage = 0;
		this.pageStart = rangeStart;
	}

	/**
	 * @param totalRowCount
	 *            the totalRowCount to set
	 */
	public void setTotalRowCunt(long totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	/**
	 * @return the totalRowCount
	 */
	public long getTotalRowCount() {
		return totalRowCount;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param indexInPage
	 *            the indexInPage to set
	 */
	public void setIndexInPage(int indexInPage) {
		this.indexInPage = indexInPage;
	}

	/**
	 * @return the indexInPage
	 */
	public int getIndexInPage() {
		return indexInPage;
	}

	/**
	 * @param pageStart
	 *            the pageStart to set
	 */
	public void setPageStart(long pageStart) {
		this.pageStart = pageStart;
	}

	/**
	 * @return the pageStart
	 */
	public long getPageStart() {
		return pageStart;
	}

	/**
	 * @return true if there is another element in the current page
	 */
	public boolean hasNext() {
		// Checks against pageSize, not size(); a page size set larger than the list makes next()
		// throw IndexOutOfBoundsException.
		return indexInPage < pageSize;
	}

	/**
	 * Returns null, without throwing, once the page is exhausted.
	 */
	public M next() {
		if (indexInPage >= pageSize) {
			return null;
		} else {
			return this.get(indexInPage++);
		}
	}
}
