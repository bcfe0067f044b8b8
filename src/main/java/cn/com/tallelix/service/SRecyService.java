/*
 * Holds two unrelated helpers: a parameterised delete on movers_recycled that always includes the
 * user name, and a string rewrite of file paths.
 */
package cn.com.tallelix.service;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 回收站记录（movers_recycled）
 */
@Service("sRecyService")
@Transactional
public class SRecyService {

	@Resource
	private JdbcTemplate jt_cloud;

	/**
	 * 删除用户的回收站记录
	 * @param ids 逗号分隔的记录ID，为空时删除该用户全部记录
	 * @param userName 用户名
	 * @return 删除条数
	 */
	public int delete(String ids, String userName) throws Exception {
		StringBuilder sql = new StringBuilder("delete from movers_recycled where User_name=?");
		List<Object> params = new ArrayList<Object>();
		params.add(userName);
		if (ids != null && ids.trim().length() > 0) {
			sql.append(" and ID in (");
			for (String id : ids.split(",")) {
				// params already holds userName, so a size above 1 means an id has been added. For
				// example, "5,7" builds in (?,?) with params [user, 5, 7].
				sql.append(params.size() > 1 ? ",?" : "?");
				// A non-numeric id throws NumberFormatException before any SQL runs.
				params.add(new Integer(id.trim()));
			}
			sql.append(")");
		}
		return jt_cloud.update(sql.toString(), params.toArray());
	}

	/**
	 * 加密文件解密的临时路径：资源目录（GroupRes/PubRes/UserRes/RecycleBin）换为 webclient，
	 * 路径不在资源目录下时返回空串
	 */
	public String replaceFilePath(String path) {
		// Roots are tried in this order and the first one found wins; replace then swaps every
		// occurrence of that root in the path.
		for (String root : new String[] { "GroupRes", "PubRes", "UserRes", "RecycleBin" }) {
			if (path.indexOf(root) > -1) {
				return path.replace(root, "webclient");
			}
		}
		return "";
	}
}
