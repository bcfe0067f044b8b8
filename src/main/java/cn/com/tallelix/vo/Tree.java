/*
 * One zTree node, sent as JSON (json-lib): the accessors getpId and getIsParent give the keys "pId"
 * and "isParent" that zTree reads.
 */
package cn.com.tallelix.vo;

/**
 * A plain bean whose fields are read only through their getters, so the JSON keys follow the
 * accessor names rather than the field names.
 */
public class Tree {

	private String id;

	private String pId;

	private String name;

	/**
	 * open, isParent and checked default to false, so a node left unset is closed, a leaf and
	 * unchecked.
	 */
	private boolean open;

	private boolean isParent;

	private boolean checked;

	private String filePath;

	/**
	 * menuId and resId travel as extra keys next to the zTree ones; nothing here ties them to id
	 * or pId.
	 */
	private Integer menuId;

	private Integer resId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A boolean getter named get rather than is still yields the bean property open.
	 */
	public boolean getOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Integer getMenuId() {
		return menuId;
	}

	public void setMenuId(Integer menuId) {
		this.menuId = menuId;
	}

	public Integer getResId() {
		return resId;
	}

	public void setResId(Integer resId) {
		this.resId = resId;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}
}
