/*
 * Stores the system options and keeps the resource storage directories on disk in line with the
 * configured default path. saveOption merges the options and creates the base folder plus its
 * GroupRes, PubRes and UserRes subfolders. updateResPath rewrites the path of every resource held
 * in GlobalCache.resourceMap so it sits under the matching subfolder, and merges each one through
 * ResourceManagementService.
 */
package cn.com.tallelix.service;

import base.GlobalCache;
import base.util.StringUtils;

import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.ResourceManagement;

import java.io.File;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OptionService {

	@Resource
	private SessionFactory sessionFactory;
	@Resource
	private CacheService cacheService;
	@Resource
	private ResourceManagementService resourceManagementService;
	@Resource
	private JdbcTemplate jt_cloud;

	/**
	 * 保存
	 * 
	 * @param opt
	 * @throws Exception
	 */
	public void saveOption(Options opt) throws Exception {
		String path = opt.getDefaultResPath();
		// An empty path falls back to /opt/datastore. The fallback is written back into opt so
		// that the stored option matches the folders created below.
		if (StringUtils.isEmpty(path)) {
			path = "/opt/datastore";
		}
		opt.setDefaultResPath(path);
		System.out.println(path);
		sessionFactory.getCurrentSession().merge(opt);
		File f = new File(path);
		if (!f.exists()) {
			// mkdirs also creates any missing parent directories.
			f.mkdirs();
		}
		f = new File(path + "/GroupRes");
		if (!f.exists()) {
			f.mkdirs();
		}
		f = new File(path + "/PubRes");
		if (!f.exists()) {
			f.mkdirs();
		}
		f = new File(path + "/UserRes");
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public void updateResPath(Options opt) throws Exception {
		String path = opt.getDefaultResPath();
		if (StringUtils.isEmpty(path)) {
			path = "/opt/datastore";
		}
		// Only the base directory is created here; the options themselves are not saved by this
		// method.
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		// Type 1 goes under GroupRes, type 2 under UserRes and type 0 under PubRes, and any other
		// type is left unchanged. For example, path /data with type 1 and name docs gives
		// /data/GroupRes/docs. The cache is refreshed first: the file server writes SpaceUsed after each upload.
		cacheService.cacheResourceMap();
		for (ResourceManagement resourceManagement : GlobalCache.resourceMap.values()) {
			if (resourceManagement.getResType() == 1) {
				String groupPath = path + "/GroupRes" + "/" + resourceManagement.getResName();
				resourceManagement.setResPath(groupPath);
				resourceManagementService.mergeResourceManagement(resourceManagement);
			}
			if (resourceManagement.getResType() == 2) {
				String userPath = path + "/UserRes" + "/" + resourceManagement.getResName();
				resourceManagement.setResPath(userPath);
				resourceManagementService.mergeResourceManagement(resourceManagement);
			}
			if (resourceManagement.getResType() == 0) {
				String pubPath = path + "/PubRes" + "/" + resourceManagement.getResName();
				resourceManagement.setResPath(pubPath);
				resourceManagementService.mergeResourceManagement(resourceManagement);
			}
		}
	}

}
