/*
 * One file of an external link, row of table link_files_map: cPath is the path as the user picked it,
 * content the absolute path on the server ("" when it could not be resolved).
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@SuppressWarnings("serial")
@Entity
@Table(name = "link_files_map")
public class LinkFilesMap implements Serializable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	@JtColumn(name = "ID")
	private Integer id;

	@Column(name = "Link_id")
	@JtColumn(name = "Link_id")
	private Integer linkId;

	@Column(name = "CPath")
	@JtColumn(name = "CPath")
	private String cPath;

	@Column(name = "Content")
	@JtColumn(name = "Content")
	private String content;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getLinkId() {
		return linkId;
	}

	public void setLinkId(Integer linkId) {
		this.linkId = linkId;
	}

	public String getCPath() {
		return cPath;
	}

	public void setCPath(String cPath) {
		this.cPath = cPath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
