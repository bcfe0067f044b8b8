/*
 * Reads and writes a user's external links and the file mappings attached to each link. Lookups
 * build SQL for external_link_info and link_files_map and map the rows with JdbcTemplateUtil.
 * Saves merge entities through the Hibernate session, and deletes run statements with bound
 * parameters. Link ids given as strings pass through toNumericId before they are placed in SQL
 * text, while the delete methods bind them as parameters instead.
 */
package cn.com.tallelix.service;

import base.util.JdbcTemplateUtil;

import cn.com.tallelix.po.ExternalLinkInfo;
import cn.com.tallelix.po.LinkFilesMap;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MyLinkService {

	@Resource
	private SessionFactory sessionFactory;
	@Resource
	private CacheService cacheService;
	@Resource
	private JdbcTemplate jt_cloud;

	/**
	 * 根据用户id获取用户链接
	 * 
	 * @param userId
	 * @throws Exception
	 */
	public List<ExternalLinkInfo> getLinkListByUserId(int userId) throws Exception {
		// Newest links come first, by descending id.
		String sql = "SELECT * FROM external_link_info where UserId=" + userId+ " order by id desc";

		JdbcTemplateUtil<ExternalLinkInfo> jtu = new JdbcTemplateUtil<ExternalLinkInfo>();
		List<ExternalLinkInfo> list = jtu.queryForList(jt_cloud, sql, ExternalLinkInfo.class);
		return list;
	}

	/**
	 * 保存用户链接对象
	 * 
	 * @param model
	 * @throws Exception
	 */
	public void SaveLink(ExternalLinkInfo model) throws Exception {
		sessionFactory.getCurrentSession().save(model);
	}

	/**
	 * 根据用户id和链接id获取用户链接
	 * 
	 * @param userId
	 * @param linkId
	 * @throws Exception
	 */
	public ExternalLinkInfo getModelByUserId(int userId,String linkId) throws Exception {
		// Requiring both UserId and ID returns the link only when it belongs to that user;
		// otherwise the method returns null.
		String sql = "SELECT * FROM external_link_info WHERE UserId="+userId+" and ID=" + toNumericId(linkId)+" order by id desc limit 1";

		JdbcTemplateUtil<ExternalLinkInfo> jtu = new JdbcTemplateUtil<ExternalLinkInfo>();
		List<ExternalLinkInfo> list = jtu.queryForList(jt_cloud, sql, ExternalLinkInfo.class);

		if (list != null && list.size() > 0) {
			return list.get(0);
		}

		return null;
	}
	
	public ExternalLinkInfo getModelByLinkId(String linkId)
	throws Exception
	{
		// Looks up by id alone, without the UserId condition of getModelByUserId, and returns null
		// when no row matches.
		String sql = "SELECT * FROM external_link_info WHERE Id="+toNumericId(linkId)+" limit 1";
		
		JdbcTemplateUtil<ExternalLinkInfo> jtu = new JdbcTemplateUtil<ExternalLinkInfo>();
		List<ExternalLinkInfo> list = jtu.queryForList(jt_cloud, sql, ExternalLinkInfo.class);
		
		if(list != null && list.size() > 0 )
		{
			return list.get(0);
		}
		
		return null;
	}

	public List<LinkFilesMap> getListByLinkId(String linkId) throws Exception {
		// File mappings come back in the order they were inserted, by ascending id.
		String sql = "SELECT * FROM link_files_map where Link_id="+toNumericId(linkId)+" order by id asc";

		JdbcTemplateUtil<LinkFilesMap> jtu = new JdbcTemplateUtil<LinkFilesMap>();
		List<LinkFilesMap> list = jtu.queryForList(jt_cloud, sql, LinkFilesMap.class);
		return list;
	}

	/**
	 * 删除linkId信息
	 * 
	 * @param linkId
	 * @throws Exception
	 */
	public int deleteLinkBylinkId(String linkId) throws Exception {
		String sql = "delete from external_link_info where id=?";
		// Returns the number of rows removed, which is 0 when no link has that id.
		int rowsIndex = jt_cloud.update(sql, linkId);
		return rowsIndex;
	}

	/**
	 * 删除linkId对应的文件映射
	 * 
	 * @param linkId
	 * @throws Exception
	 */
	public int deleteLinkFileBylinkId(String linkId) throws Exception {
		// Removes every mapping row of the link and returns how many were deleted.
		String sql = "delete from link_files_map where Link_id=?";
		int rowsIndex = jt_cloud.update(sql, linkId);
		return rowsIndex;
	}

	public void SaveLinkFile(LinkFilesMap model) throws Exception {
		
		sessionFactory.getCurrentSession().merge(model);
	}

	/**
	 * Normalises an id to plain digits, so " 042 " becomes "42". A non-numeric value throws
	 * NumberFormatException, and null passes through as null, which then appears as the word null
	 * in the SQL text.
	 */
	private static String toNumericId(String value) {
		if (value == null) {
			return null;
		}
		return String.valueOf(Long.parseLong(value.trim()));
	}
}
