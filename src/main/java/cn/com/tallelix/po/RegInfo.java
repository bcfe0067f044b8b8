/*
 * Company registration details kept for a licence, row of table reginfo keyed by serverID (machine code).
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Table;

@SuppressWarnings("serial")
@Table(name = "reginfo")
public class RegInfo implements Serializable {

	@Column(name = "ServerID")
	@JtColumn(name = "ServerID")
	private String serverID;

	@Column(name = "ComName")
	@JtColumn(name = "ComName")
	private String comName;

	@Column(name = "ComAddr")
	@JtColumn(name = "ComAddr")
	private String comAddr;

	@Column(name = "Contact")
	@JtColumn(name = "Contact")
	private String contact;

	/**
	 * Kept as text, so leading zeros and separators in a phone number survive.
	 */
	@Column(name = "Tel")
	@JtColumn(name = "Tel")
	private String tel;

	@Column(name = "Mail")
	@JtColumn(name = "Mail")
	private String mail;

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getComAddr() {
		return comAddr;
	}

	public void setComAddr(String comAddr) {
		this.comAddr = comAddr;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}
}
