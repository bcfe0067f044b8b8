/*
 * Runs paged, ordered entity queries and row counts from the condition maps understood by
 * DetachedHelper, using the SessionFactory's current session. Each search entry point builds the
 * criteria twice, once for the page of entities and once with a row-count projection, so the count
 * ignores paging and ordering. The overloads that take a Criterion add it as one more AND
 * condition to both queries; T only types the returned list.
 */
package base.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

public class HibernateUtils<T> {

	public List<T> getList(final SessionFactory sf, final Map<String, Object> param, final Map<String, Object> orMap, final Map<String, String> orderParam,
			final int offset, final int maxRow, final Class cla) throws Exception {
		DetachedCriteria dc = DetachedHelper.getDetachedCriteria(param, orMap, cla);

		// getCurrentSession returns the session bound to the current context, so these methods
		// must run where such a session exists, typically inside a transaction.
		Criteria criteria = dc.getExecutableCriteria(sf.getCurrentSession());

		if (orderParam != null && orderParam.size() > 0) {
			// Sort keys are applied in the map's iteration order, so key priority follows
			// insertion only for a map that keeps it, such as LinkedHashMap; values other than asc
			// or desc, in any case, are ignored.
			for (String orderKey : orderParam.keySet()) {
				if (orderParam.get(orderKey).equalsIgnoreCase("asc")) {
					criteria.addOrder(Order.asc(orderKey));
				} else if (orderParam.get(orderKey).equalsIgnoreCase("desc")) {
					criteria.addOrder(Order.desc(orderKey));
				}
			}
		}

		// maxRow 0 turns paging off and returns every match; otherwise offset is the zero-based
		// first row, so offset 20 with maxRow 10 returns rows 21 to 30.
		if (maxRow != 0) {
			criteria.setFirstResult(offset);
			criteria.setMaxResults(maxRow);
		}

		return criteria.list();
	}

	/**
	 * 获取搜索结果 包含记录总数目 分页数据
	 * 
	 * @param sf
	 * @param param
	 * @param orMap
	 * @param orderParam
	 * @param offset
	 * @param maxRow
	 * @param cla
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getSearchResult(final SessionFactory sf, final Map<String, Object> param, final Map<String, Object> orMap,
			final Map<String, String> orderParam, final int offset, final int maxRow, final Class cla) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// The total goes under "count" and the page under "result", each from its own query.
		map.put("count", getListCount(sf, param, orMap, cla));
		map.put("result", getList(sf, param, orMap, orderParam, offset, maxRow, cla));
		return map;
	}

	public Long getListCount(final SessionFactory sf, final Map<String, Object> param, final Map<String, Object> orMap, final Class cla) throws Exception {
		DetachedCriteria dc = DetachedHelper.getDetachedCriteria(param, orMap, cla);

		Criteria criteria = dc.getExecutableCriteria(sf.getCurrentSession());
		// rowCount replaces the selected entities with a single count value; a null result is
		// returned as 0.
		criteria.setProjection(Projections.rowCount());
		Long c = (Long) criteria.uniqueResult();
		if (c != null) {
			return c;
		}
		return new Long(0);
	}

	public List<T> getList(final SessionFactory sf, final Map<String, Object> param, final Map<String, Object> orMap, final Criterion c,
			final Map<String, String> orderParam, final int offset, final int maxRow, final Class cla) throws Exception {
		DetachedCriteria dc = DetachedHelper.getDetachedCriteria(param, orMap, cla);
		// The extra criterion is ANDed with the map conditions; null leaves them unchanged.
		if (c != null) {
			dc.add(c);
		}
		Criteria criteria = dc.getExecutableCriteria(sf.getCurrentSession());

		if (orderParam != null && orderParam.size() > 0) {
			for (String orderKey : orderParam.keySet()) {
				if (orderParam.get(orderKey).equalsIgnoreCase("asc")) {
					criteria.addOrder(Order.asc(orderKey));
				} else if (orderParam.get(orderKey).equalsIgnoreCase("desc")) {
					criteria.addOrder(Order.desc(orderKey));
				}
			}
		}

		if (maxRow != 0) {
			criteria.setFirstResult(offset);
			criteria.setMaxResults(maxRow);
		}

		return criteria.list();
	}

	/**
	 * 获取搜索结果 包含记录总数目 分页数据
	 * 
	 * @param sf
	 * @param param
	 * @param orMap
	 * @param c
	 * @param orderParam
	 * @param offset
	 * @param maxRow
	 * @param cla
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getSearchResult(final SessionFactory sf, final Map<String, Object> param, final Map<String, Object> orMap, final Criterion c,
			final Map<String, String> orderParam, final int offset, final int maxRow, final Class cla) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// c is passed to both queries, so the count covers the same filter as the page.
		map.put("count", getListCount(sf, param, orMap, c, cla));
		map.put("result", getList(sf, param, orMap, c, orderParam, offset, maxRow, cla));
		return map;
	}

	public Long getListCount(final SessionFactory sf, final Map<String, Object> param, final Map<String, Object> orMap, final Criterion c, final Class cla)
			throws Exception {
		// Same count as the overload above, with c added before the projection.
		DetachedCriteria dc = DetachedHelper.getDetachedCriteria(param, orMap, cla);
		if (c != null) {
			dc.add(c);
		}

		Criteria criteria = dc.getExecutableCriteria(sf.getCurrentSession());
		criteria.setProjection(Projections.rowCount());
		Long ret = (Long) criteria.uniqueResult();
		if (ret != null) {
			return ret;
		}
		return new Long(0);
	}
}
