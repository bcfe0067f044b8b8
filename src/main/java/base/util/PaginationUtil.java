/*
 * Cuts one page out of a list already held in memory, either by page number and size or by start
 * row and row count.
 */
package base.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PaginationUtil<T> {

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Pages start at 1; size 10, page 3 covers indexes 20 to 29, clipped to 24 when the list holds
	 * 25. A page starting exactly at the end gives an empty list.
	 */
	public List<T> getListByPageNumber(List<T> l, Integer pageSize, Integer pageNumber) {
		List<T> list = new ArrayList<>();
		if (l == null || l.size() == 0) {
			return list;
		}
		if (pageSize == null || pageSize == 0) {
			pageSize = 10;
		}

		if (pageNumber == null || pageNumber < 1) {
			pageNumber = 1;
		}

		int total = l.size();
		int startRow = ((pageNumber * pageSize) - pageSize);
		int endRow = (pageNumber * pageSize);

		if (startRow > total) {
			return list;
		}
		if (endRow > total) {
			endRow = total;
		}

		for (int i = startRow; i < endRow; i++) {
			list.add(l.get(i));
		}

		return list;

	}

	/**
	 * rowNum is a zero-based start index; a null or zero limit means 10 rows.
	 */
	public List<T> getListByLimit(List<T> l, Integer rowNum, Integer limit) {
		List<T> list = new ArrayList<>();
		int total = l.size();
		if (limit == null || limit == 0) {
			limit = 10;
		}

		if (rowNum > total) {
			return list;
		}
		int endRow = (rowNum + limit);
		if (endRow > total) {
			endRow = total;
		}
		for (int i = rowNum; i < endRow; i++) {
			list.add(l.get(i));
		}

		return list;

	}

	/**
	 * Prints ten-row slices of 1 to 98; offset 90 prints [91, ... 98].
	 */
	public static void main(String[] args) {
		PaginationUtil<Integer> p = new PaginationUtil<Integer>();
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 1; i < 99; i++) {
			l.add(i);
		}

		for (int j = 0; j < 100; j = j + 10) {
			List<Integer> list = p.getListByLimit(l, j, 10);
			System.out.println(list.toString());
		}

	}
}
