/*
 * Lists and deletes the file rows attached to one external link in link_files_map, using the
 * jt_cloud JdbcTemplate. Both methods select rows by the Link_id column: getList returns them
 * ordered by ID, and delete removes every row for that link and returns how many rows went.
 */
package cn.com.tallelix.service;

import base.util.JdbcTemplateUtil;

import cn.com.tallelix.po.LinkFilesMap;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 外联文件（link_files_map）
 */
@Service
@Transactional
public class LinkFilesMapService {

	@Resource
	private JdbcTemplate jt_cloud;

	/**
	 * 外联的文件列表
	 * @param linkId 外联ID
	 */
	public List<LinkFilesMap> getList(Integer linkId) throws Exception {
		// A new helper is created on each call; it maps each selected row onto a LinkFilesMap
		// object.
		JdbcTemplateUtil<LinkFilesMap> jtu = new JdbcTemplateUtil<LinkFilesMap>();
		return jtu.queryForList(jt_cloud, new Object[] { linkId },
				"select * from link_files_map where Link_id=? order by ID", LinkFilesMap.class);
	}

	/**
	 * 删除外联的文件
	 * @param linkId 外联ID
	 * @return 删除条数
	 */
	public int delete(String linkId) throws Exception {
		return jt_cloud.update("delete from link_files_map where Link_id=?", linkId);
	}
}
