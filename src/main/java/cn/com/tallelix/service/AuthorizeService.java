/*
 * Reads the authorization row and reads or writes registration rows keyed by server ID, all
 * through the jt_cloud JdbcTemplate. Saving tries an update first and inserts only when no row
 * matched, so each server ID keeps one row as long as these saves are the only writer.
 */
package cn.com.tallelix.service;

import base.util.JdbcTemplateUtil;

import cn.com.tallelix.po.Authorize;
import cn.com.tallelix.po.RegInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 授权信息（AUTHORIZE，只读，由文件服务器写入）与注册信息（REGINFO）
 */
@Service
@Transactional
public class AuthorizeService {
	@Resource
	private JdbcTemplate jt_cloud;

	/**
	 * 授权信息（表中第一行），没有时为 null
	 */
	public Authorize getAuthByKeyId() throws Exception {
		JdbcTemplateUtil<Authorize> jtu = new JdbcTemplateUtil<Authorize>();
		// "limit 1" has no order by, so if the table ever holds several rows, the database decides
		// which one comes back.
		List<Authorize> list = jtu.queryForList(jt_cloud, "select * from authorize limit 1", Authorize.class);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 机器码对应的注册信息，没有时为 null
	 */
	public RegInfo GetModelByServerID(String serverID) throws Exception {
		JdbcTemplateUtil<RegInfo> jtu = new JdbcTemplateUtil<RegInfo>();
		List<RegInfo> list = jtu.queryForList(jt_cloud, new Object[] { serverID },
				"select * from reginfo where ServerID=?", RegInfo.class);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 按机器码保存注册信息：已有则更新，否则新增
	 */
	public void SavaRegInfo(RegInfo model) throws Exception {
		// update returns the number of rows it matched for this ServerID, and that number decides
		// whether an insert is still needed.
		int rows = jt_cloud.update("update reginfo set ComName=?,ComAddr=?,Contact=?,Tel=?,Mail=? where ServerID=?",
				model.getComName(), model.getComAddr(), model.getContact(), model.getTel(), model.getMail(),
				model.getServerID());
		// Zero matching rows means this server ID has no registration yet, so the whole model is
		// inserted as a new row.
		if (rows == 0) {
			new JdbcTemplateUtil<RegInfo>().excuteInsert(jt_cloud, "reginfo", false, model, RegInfo.class);
		}
	}
}
