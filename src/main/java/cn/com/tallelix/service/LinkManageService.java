/*
 * Queries and deletes external links in external_link_info, and also looks up a user by id and the
 * first options row. The paged list builds one shared where clause with a matching parameter list.
 * It counts rows with that pair, then reuses the pair with offset and row limit added to fetch the
 * page. Lookups by link code compare the text after the last slash of Url, using MySQL
 * SUBSTRING_INDEX. Each single-row lookup runs through query and first, so it returns null when no
 * row matches.
 */
package cn.com.tallelix.service;

import base.util.JdbcTemplateUtil;

import cn.com.tallelix.po.ExternalLinkInfo;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 外联管理（external_link_info）；外联码为 Url 最后一段（…/hret/外联码）
 */
@Service
@Transactional
public class LinkManageService {

	@Resource
	private JdbcTemplate jt_cloud;

	/**
	 * 分页查询外联
	 * @param startTm 创建开始日期 yyyy-MM-dd
	 * @param endTm 创建结束日期 yyyy-MM-dd
	 * @param name 外联名称（模糊匹配）
	 * @return count（Integer）与 result（List<ExternalLinkInfo>）
	 */
	public Map<String, Object> getList(String startTm, String endTm, String name, int offset, int maxRow)
			throws Exception {
		// The clause starts with where 1=1 so every optional filter can begin with and. Any mix of
		// the three filters, including none, then gives valid SQL.
		StringBuilder where = new StringBuilder(" from external_link_info where 1=1");
		List<Object> params = new ArrayList<Object>();
		if (name != null && name.length() > 0) {
			where.append(" and Name like ?");
			params.add("%" + name + "%");
		}
		if (startTm != null && startTm.length() > 0) {
			where.append(" and CreateTime>=?");
			params.add(startTm);
		}
		if (endTm != null && endTm.length() > 0) {
			where.append(" and CreateTime<=?");
			// The end date D becomes 'D 23:59:59', so links created at any time on the end day are
			// included.
			params.add(endTm + " 23:59:59");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// The count runs before offset and maxRow join params, so its placeholders line up with
		// the filter values alone.
		map.put("count", jt_cloud.queryForInt("select count(*)" + where, params.toArray()));
		params.add(offset);
		params.add(maxRow);
		// MySQL limit ?,? takes the offset first and the row count second. For example, offset 20
		// and maxRow 10 return rows 21 to 30 of the list sorted by ID descending.
		map.put("result", query("select *" + where + " order by ID desc limit ?,?", params.toArray()));
		return map;
	}

	public ExternalLinkInfo getExternalLinkInfoById(String id) throws Exception {
		return first(query("select * from external_link_info where ID=?", id));
	}

	/**
	 * 根据外联码获取外联
	 */
	public ExternalLinkInfo getExtrLink(String code) throws Exception {
		// SUBSTRING_INDEX(Url,'/',-1) keeps everything after the last slash, so a Url ending in
		// /hret/abc matches code abc. With limit 1, only one row comes back if two links share a
		// code.
		return first(query("select * from external_link_info where SUBSTRING_INDEX(Url,'/',-1)=? limit 1", code));
	}

	/**
	 * 根据外联码和提取码获取外联
	 */
	public ExternalLinkInfo checkRecordByFCode(String exCode, String fCode) throws Exception {
		return first(query("select * from external_link_info where SUBSTRING_INDEX(Url,'/',-1)=? and FetchCode=? limit 1",
				exCode, fCode));
	}

	/**
	 * 根据链接地址和ID获取外联
	 */
	public ExternalLinkInfo checkLinkByIDandUrl(String url, String id) throws Exception {
		return first(query("select * from external_link_info where Url=? and ID=?", url, id));
	}

	public User getUserNameById(Integer userId) throws Exception {
		JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
		List<User> list = jtu.queryForList(jt_cloud, new Object[] { userId }, "select * from user where UserID=?",
				User.class);
		return list.size() > 0 ? list.get(0) : null;
	}

	public Options getOptionInfo() throws Exception {
		JdbcTemplateUtil<Options> jtu = new JdbcTemplateUtil<Options>();
		List<Options> list = jtu.queryForList(jt_cloud, "select * from options limit 1", Options.class);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 删除外联
	 */
	public int delete(HttpServletRequest request, String id) throws Exception {
		return jt_cloud.update("delete from external_link_info where ID=?", id);
	}

	private List<ExternalLinkInfo> query(String sql, Object... params) throws Exception {
		JdbcTemplateUtil<ExternalLinkInfo> jtu = new JdbcTemplateUtil<ExternalLinkInfo>();
		return jtu.queryForList(jt_cloud, params, sql, ExternalLinkInfo.class);
	}

	/**
	 * An empty list gives null rather than an exception. When several rows match, the first in
	 * result order wins.
	 */
	private ExternalLinkInfo first(List<ExternalLinkInfo> list) {
		return list.size() > 0 ? list.get(0) : null;
	}
}
