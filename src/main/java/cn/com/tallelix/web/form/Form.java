/*
 * Command object bound from the request parameters of every handler ("user.loginName",
 * "resourceManagement.resName", ...); also kept in the session. user is never null.
 */
package cn.com.tallelix.web.form;

import cn.com.tallelix.po.DataBackup;
import cn.com.tallelix.po.ExternalLinkInfo;
import cn.com.tallelix.po.Menu;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.StorageList;
import cn.com.tallelix.po.TaskList;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserLog;

import java.io.Serializable;

/**
 * Holds one slot for each of ten persistence types, so a request parameter path such as
 * "team.teamName" resolves through getTeam() to a property of that object. Each field is reached
 * only through its getter/setter pair, which returns or stores the reference exactly as given.
 * Only user is created together with the form; the other nine stay null until a setter assigns
 * them, so code that reads them has to allow for null.
 */
@SuppressWarnings("serial")
public class Form implements Serializable {

	private DataBackup dataBackup;

	private ExternalLinkInfo externalLinkInfo;

	private Menu menu;

	private Options options;

	private ResourceManagement resourceManagement;

	private StorageList storageList;

	private TaskList taskList;

	private Team team;

	/**
	 * Created eagerly, so a nested path like "user.loginName" has an object to write into even
	 * when setUser has never been called.
	 */
	private User user = new User();

	private UserLog userLog;

	public DataBackup getDataBackup() {
		return dataBackup;
	}

	public void setDataBackup(DataBackup dataBackup) {
		this.dataBackup = dataBackup;
	}

	public ExternalLinkInfo getExternalLinkInfo() {
		return externalLinkInfo;
	}

	public void setExternalLinkInfo(ExternalLinkInfo externalLinkInfo) {
		this.externalLinkInfo = externalLinkInfo;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		this.options = options;
	}

	public ResourceManagement getResourceManagement() {
		return resourceManagement;
	}

	public void setResourceManagement(ResourceManagement resourceManagement) {
		this.resourceManagement = resourceManagement;
	}

	public StorageList getStorageList() {
		return storageList;
	}

	public void setStorageList(StorageList storageList) {
		this.storageList = storageList;
	}

	public TaskList getTaskList() {
		return taskList;
	}

	public void setTaskList(TaskList taskList) {
		this.taskList = taskList;
	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Replaces the eager instance with whatever reference is passed in.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public UserLog getUserLog() {
		return userLog;
	}

	public void setUserLog(UserLog userLog) {
		this.userLog = userLog;
	}
}
