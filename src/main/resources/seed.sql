-- Seed for an empty schema.sql database. /var/lib/ricloud-data is the data root placeholder
-- (scripts/db-setup.sh replaces it with $RICLOUD_DATA).
SET NAMES utf8mb4;

-- Roles: 1 system admin, 2 web-client user (UserType 2), 41 team manager (set by UserService.updateUserRole)
INSERT INTO role (ID, ROLE_NAME, STATUS) VALUES
	(1, '系统管理员', 1),
	(2, '普通用户', 1),
	(41, '团队管理员', 1);

-- admin / admin (upper-case MD5 hex)
INSERT INTO user (UserID, LoginName, UserName, PASSWORD, ROLE_IDS, BindingMac, FirstLogin, LoginNamePY, PinYin,
	STATUS, isStop, IsLDAP, isGenerateLink, EnableUserShare, nickname, UserType) VALUES
	(1, 'admin', 'admin', '21232F297A57A5A743894A0E4A801FC3', '1', 0, 0, 'ADMIN', 'ADMIN', 1, 0, 1, 0, 1, 'admin', 1);

-- The default team: new users join it, TeamService/UserService look it up by TeamType=1
INSERT INTO team (TeamID, TeamName, ParentID, memo, TeamType) VALUES (1, '默认团队', NULL, NULL, 1);

INSERT INTO options (ID, DefaultUserSpace, UserSpaceUnit, DefaultTeamSpace, TeamSpaceUnit, DefaultResSpace, ResSpaceUnit,
	DefaultResPath, DiskChar, IsLocalDisk, UserUniqueGroup, LogKeepBack, AutoCreateUserRes, AutoCreateGroupRes,
	AllowPhoneLogin, AllowEmailLogin, loginStat, IfRecycled, AutoClearUser, AutoClearRecycled, IfHistoryVer, IfLDAP,
	isOpenLdap, startLink, ipOrDomain, IsAutoBak, BakCount, IP, port, DomainName, LdapAccounts, OU) VALUES
	(1, 10, 'G', 100, 'G', 100, 'G', '/var/lib/ricloud-data/storage', 'U:', 1, 0, 2, 1, 1,
	0, 0, 0, 1, 1, 1, 10, 0, 1, 1, 'http://127.0.0.1', 0, 5, '127.0.0.1', 7389, 'corp.local', 'admin', 'Staff');

-- Unlicensed: no key installed. ServerID is a made-up machine code (not a licence).
-- DataBaseController needs "DataStore" in ServerPath.
INSERT INTO authorize (AuthType, KeyID, ServerID, UserLimit, DayLeft, ServerPath) VALUES
	(0, NULL, 'DEV0-0000-0000-0001', 0, 0, '/var/lib/ricloud-data/DataStore');

-- Menus. TYPE 0 top menu, 1 tab page (view /<module>/list/<PARENT_NAME>/<NAME>.jsp), 2 operation
-- (LOCATION = action URL, PERMISSION_URL = the page or dialog that collects its input).
-- isSaveLogger=1: LogAspect writes the admin log for LOCATION, memo = language key NAME.
-- ldapUser has no parent while LDAP is off (OptionController moves it under userManageTop).
INSERT INTO menu (ID, NAME, PARENT_NAME, TITLE, LOCATION, TYPE, GRADATION, PERMISSION_URL, DIALOG_WIDTH, DIALOG_HEIGHT, isSaveLogger) VALUES
	(1, 'userManageTop', NULL, '用户管理', '/system/manage?manage=userManageTop', 0, 1, NULL, NULL, NULL, 0),
	(2, 'logManageTop', NULL, '日志管理', '/system/manage?manage=logManageTop', 0, 2, NULL, NULL, NULL, 0),
	(3, 'systemSetTop', NULL, '系统设置', '/system/manage?manage=systemSetTop', 0, 3, NULL, NULL, NULL, 0),
	(4, 'dataBackupTop', NULL, '数据备份', '/system/manage?manage=dataBackupTop', 0, 4, NULL, NULL, NULL, 0),
	(5, 'helpTop', NULL, '帮助', '/system/manage?manage=helpTop', 0, 5, NULL, NULL, NULL, 0),
	(6, 'myPan', NULL, '我的数据', '/pan/index', 0, 6, NULL, NULL, NULL, 0),
	(7, 'myShare', NULL, '我的共享', '/share/index', 0, 7, NULL, NULL, NULL, 0),
	(8, 'myLink', NULL, '我的外链', '/link/index', 0, 8, NULL, NULL, NULL, 0),

	(10, 'userManage', 'userManageTop', '用户管理', '/menu/index?module=user&manage=userManage', 1, 1, NULL, NULL, NULL, 0),
	(11, 'userGroup', 'userManageTop', '团队管理', '/menu/index?module=usergroup&manage=userGroup', 1, 2, NULL, NULL, NULL, 0),
	(12, 'resourceManage', 'userManageTop', '公共资源', '/menu/index?module=userresource&manage=resourceManage', 1, 3, NULL, NULL, NULL, 0),
	(13, 'onlineUser', 'userManageTop', '在线用户', '/menu/index?module=useronline&manage=onlineUser', 1, 4, NULL, NULL, NULL, 0),
	(14, 'ldapUser', NULL, 'LDAP用户', '/menu/index?module=ldapuser&manage=ldapUser', 1, 5, NULL, NULL, NULL, 0),
	(20, 'manLog', 'logManageTop', '管理员日志', '/menu/index?module=manlog&manage=manLog', 1, 1, NULL, NULL, NULL, 0),
	(21, 'userLog', 'logManageTop', '用户日志', '/menu/index?module=userlog&manage=userLog', 1, 2, NULL, NULL, NULL, 0),
	(30, 'optionSet', 'systemSetTop', '系统选项', '/menu/index?module=optionset&manage=optionSet', 1, 1, NULL, NULL, NULL, 0),
	(31, 'extenSet', 'systemSetTop', '扩展设置', '/menu/index?module=optionset&manage=extenSet', 1, 2, NULL, NULL, NULL, 0),
	(32, 'linkManage', 'systemSetTop', '外链管理', '/menu/index?module=linkmanage&manage=linkManage', 1, 3, NULL, NULL, NULL, 0),
	(33, 'dbManage', 'systemSetTop', '数据库备份', '/menu/index?module=database&manage=dbManage', 1, 4, NULL, NULL, NULL, 0),
	(34, 'authLock', 'systemSetTop', '授权信息', '/menu/index?module=authlock&manage=authLock', 1, 5, NULL, NULL, NULL, 0),
	(35, 'menuManage', 'systemSetTop', '菜单管理', '/menu/index?module=menu&manage=menuManage', 1, 6, NULL, NULL, NULL, 0),
	(40, 'dataBackup', 'dataBackupTop', '备份设置', '/menu/index?module=databackup&manage=dataBackup', 1, 1, NULL, NULL, NULL, 0),
	(41, 'dataRestore', 'dataBackupTop', '数据恢复', '/menu/index?module=datarestore&manage=dataRestore', 1, 2, NULL, NULL, NULL, 0),
	(42, 'dataBackupLog', 'dataBackupTop', '备份日志', '/menu/index?module=databackuplog&manage=dataBackupLog', 1, 3, NULL, NULL, NULL, 0),
	(50, 'aboutHelp', 'helpTop', '关于', '/menu/index?module=help&manage=aboutHelp', 1, 1, NULL, NULL, NULL, 0),
	(51, 'helpUtr', 'helpTop', '用户管理帮助', '/menu/index?module=help&manage=helpUtr', 1, 2, NULL, NULL, NULL, 0),
	(52, 'helpSys', 'helpTop', '系统帮助', '/menu/index?module=help&manage=helpSys', 1, 3, NULL, NULL, NULL, 0),
	(53, 'helpSysSet', 'helpTop', '系统设置帮助', '/menu/index?module=help&manage=helpSysSet', 1, 4, NULL, NULL, NULL, 0),
	(54, 'helpDataBak', 'helpTop', '数据备份帮助', '/menu/index?module=help&manage=helpDataBak', 1, 5, NULL, NULL, NULL, 0),

	(100, 'addUser', 'userManage', '添加用户', '/user/addUser', 2, 1, '/user/addUserFwd', 600, 450, 1),
	(101, 'editUser', 'userManage', '编辑用户', '/user/editUser', 2, 2, '/user/editUserFwd', 600, 450, 1),
	(102, 'delUser', 'userManage', '删除用户', '/user/delUser', 2, 3, '/user/delUserFwd', 400, 250, 1),
	(103, 'resetUserPwd', 'userManage', '重置密码', '/user/resetUserPwd', 2, 4, NULL, NULL, NULL, 0),
	(104, 'resetBindMac', 'userManage', '解除MAC绑定', '/user/resetBindMac', 2, 5, NULL, NULL, NULL, 0),
	(105, 'saveUserTeam', 'userManage', '分配团队', '/user/saveUserTeam', 2, 6, '/user/userGroupFwd', 700, 500, 1),
	(106, 'setUserTeamRole', 'userManage', '设置团队角色', '/user/setUserTeamRole', 2, 7, NULL, NULL, NULL, 1),
	(107, 'delUserTeam', 'userManage', '移出团队', '/user/delUserTeam', 2, 8, NULL, NULL, NULL, 1),
	(108, 'saveUserResource', 'userManage', '分配资源', '/user/saveUserResource', 2, 9, '/user/userResFwd', 700, 500, 1),
	(109, 'setUserResPermission', 'userManage', '设置资源权限', '/user/setUserResPermission', 2, 10, NULL, NULL, NULL, 1),
	(110, 'delUserRes', 'userManage', '移除资源', '/user/delUserRes', 2, 11, NULL, NULL, NULL, 1),
	(111, 'editLinkUser', 'userManage', '外链用户', '/user/editLinkUser', 2, 12, '/user/batchEditUserPage', 700, 500, 1),
	(112, 'saveUserDustbin', 'userManage', '批量删除', '/user/saveUserDustbin', 2, 13, '/user/delUsersFwd', 600, 450, 0),
	(113, 'delUserDustbin', 'userManage', '撤销删除', '/user/delUserDustbin', 2, 14, NULL, NULL, NULL, 0),
	(114, 'clearUserDustbin', 'userManage', '清空待删除', '/user/clearUserDustbin', 2, 15, NULL, NULL, NULL, 0),
	(115, 'sendMessage', 'userManage', '发送消息', '/message/sendMessage', 2, 16, '/message/sendMessageWin', 600, 450, 0),
	(120, 'addGroup', 'userGroup', '添加团队', '/userGroup/saveTeam', 2, 1, '/userGroup/addUserGroupFwd', 600, 450, 1),
	(121, 'editGroup', 'userGroup', '编辑团队', '/userGroup/editTeam', 2, 2, '/userGroup/editUserGroupFwd', 600, 450, 1),
	(122, 'delGroup', 'userGroup', '删除团队', '/userGroup/delTeam', 2, 3, '/userGroup/delTeamFwd', 400, 250, 1),
	(123, 'allocateUsers', 'userGroup', '分配成员', '/userGroup/allocateUsersFwd', 2, 4, '/userGroup/allocateUsersFwd', 700, 500, 0),
	(124, 'allocateRes', 'userGroup', '分配资源', '/userGroup/allocateResFwd', 2, 5, '/userGroup/allocateResFwd', 700, 500, 0),
	(130, 'addResource', 'resourceManage', '添加资源', '/userresource/addResource', 2, 1, '/userresource/addResourcePage', 600, 450, 1),
	(131, 'editResource', 'resourceManage', '编辑资源', '/userresource/editResource', 2, 2, '/userresource/editResourcePage', 600, 450, 1),
	(132, 'delResource', 'resourceManage', '删除资源', '/userresource/delResource', 2, 3, '/userresource/delResourcePage', 400, 250, 1),
	(133, 'saveResTeam', 'resourceManage', '分配团队', '/userresource/saveResTeam', 2, 4, '/userresource/setResGroupPage', 700, 500, 1),
	(134, 'updateResTeamRole', 'resourceManage', '修改团队权限', '/userresource/updateResTeamRole', 2, 5, NULL, NULL, NULL, 1),
	(135, 'delResTeam', 'resourceManage', '移除团队', '/userresource/delResTeam', 2, 6, NULL, NULL, NULL, 1),
	(136, 'saveResUser', 'resourceManage', '分配用户', '/userresource/saveUserResource', 2, 7, '/userresource/setResUserPage', 700, 500, 1),
	(137, 'updateResUser', 'resourceManage', '修改用户权限', '/userresource/updateUserResource', 2, 8, NULL, NULL, NULL, 1),
	(138, 'delResUser', 'resourceManage', '移除用户', '/userresource/delUserRes', 2, 9, NULL, NULL, NULL, 1),
	(140, 'delManLog', 'manLog', '删除管理员日志', '/manLog/delManLog', 2, 1, '/manLog/delManLogPage', 400, 250, 1),
	(141, 'downManLog', 'manLog', '导出管理员日志', '/manLog/downloadLog', 2, 2, '/manLog/downLoadManLogPage', 400, 250, 1),
	(142, 'clearManLog', 'manLog', '清空管理员日志', '/manLog/delAllLogs', 2, 3, NULL, NULL, NULL, 0),
	(145, 'delUserLog', 'userLog', '删除用户日志', '/userLog/delUserLog', 2, 1, '/userLog/delUserLogPage', 400, 250, 1),
	(146, 'downUserLog', 'userLog', '导出用户日志', '/userLog/downloadLog', 2, 2, '/userLog/downLoadUserLogPage', 400, 250, 1),
	(147, 'clearUserLog', 'userLog', '清空用户日志', '/userLog/delAllLogs', 2, 3, NULL, NULL, NULL, 0),
	(150, 'saveOptions', 'optionSet', '保存系统选项', '/option/saveOptions', 2, 1, NULL, NULL, NULL, 1),
	(151, 'saveAutoBak', 'optionSet', '自动备份数据库', '/option/saveAutoBak', 2, 2, '/option/setBakDBFilePath', 500, 450, 0),
	(152, 'savePort', 'optionSet', '修改Web端口', '/help/saveport', 2, 3, NULL, NULL, NULL, 0),
	(155, 'saveExtenSet', 'extenSet', '保存扩展设置', '/option/saveExtenSet', 2, 1, NULL, NULL, NULL, 0),
	(156, 'saveRecycleBin', 'extenSet', '回收站设置', '/option/saveRecycleBin', 2, 2, NULL, NULL, NULL, 0),
	(157, 'saveHistoryVer', 'extenSet', '历史版本设置', '/option/saveHistoryVer', 2, 3, NULL, NULL, NULL, 0),
	(158, 'saveIpOrDomain', 'extenSet', '外链地址设置', '/option/saveIpOrDomain', 2, 4, NULL, NULL, NULL, 0),
	(159, 'saveLogKeepBack', 'extenSet', '日志保留设置', '/option/saveLogKeepBack', 2, 5, NULL, NULL, NULL, 0),
	(160, 'saveLdap', 'extenSet', 'LDAP设置', '/option/saveLdap', 2, 6, NULL, NULL, NULL, 0),
	(161, 'saveShareUser', 'extenSet', '限制用户共享', '/option/saveShareUser', 2, 7, NULL, NULL, NULL, 0),
	(162, 'saveUserShare', 'extenSet', '共享受限用户', '/option/saveUserShare', 2, 8, '/option/shareUserPage', 700, 500, 1),
	(165, 'linkDel', 'linkManage', '删除外链', '/linkmanage/delete', 2, 1, NULL, NULL, NULL, 1),
	(170, 'dbBackup', 'dbManage', '备份数据库', '/database/backup', 2, 1, NULL, NULL, NULL, 0),
	(171, 'dbDownload', 'dbManage', '下载数据库备份', '/database/download', 2, 2, NULL, NULL, NULL, 0),
	(175, 'upSysCode', 'authLock', '导入授权', '/authlock/upSysCode', 2, 1, '/authlock/importFile', 500, 350, 0),
	(176, 'setRegInfo', 'authLock', '注册信息', '/authlock/setinfo', 2, 2, '/authlock/delayDate', 600, 450, 0),
	(177, 'restartServer', 'authLock', '重启文件服务', '/authlock/restartserver', 2, 3, NULL, NULL, NULL, 0),
	(180, 'addMenu', 'menuManage', '添加菜单', '/menu/addMenu', 2, 1, '/menu/addMenuPage', 600, 450, 0),
	(181, 'editMenu', 'menuManage', '编辑菜单', '/menu/editMenu', 2, 2, '/menu/editMenuPage', 600, 450, 0),
	(182, 'delMenu', 'menuManage', '删除菜单', '/menu/delMenu', 2, 3, NULL, NULL, NULL, 0),
	(185, 'saveBackupServerIP', 'dataBackup', '备份服务器', '/dataBackup/saveBackupServerIP', 2, 1, '/dataBackup/setBackupServerIPFwd', 400, 250, 0),
	(186, 'saveStorage', 'dataBackup', '备份存储', '/dataBackup/saveStorage', 2, 2, '/dataBackup/setBackupStorageFwd', 500, 300, 0),
	(187, 'saveBackupPeriod', 'dataBackup', '备份周期', '/dataBackup/saveBackupPeriod', 2, 3, '/dataBackup/setBackupPeriodFwd', 500, 350, 0),
	(188, 'setBackup', 'dataBackup', '立即备份', '/dataBackup/setBackup', 2, 4, '/dataBackup/setBackupFwd', 400, 250, 0),
	(190, 'restore', 'dataRestore', '开始恢复', '/dataBackup/restore', 2, 1, NULL, NULL, NULL, 0),
	(191, 'stopRestore', 'dataRestore', '停止恢复', '/dataBackup/stopRestore', 2, 2, NULL, NULL, NULL, 0),
	(195, 'delBackupLog', 'dataBackupLog', '删除备份日志', '/dataBackup/deleteDataBackupLog', 2, 1, '/dataBackup/delDataBackupLogPage', 400, 250, 1),
	(196, 'downBackupLog', 'dataBackupLog', '导出备份日志', '/dataBackup/downloadLog', 2, 2, '/dataBackup/downLoadDataBackupLogPage', 400, 250, 1),
	(197, 'clearBackupLog', 'dataBackupLog', '清空备份日志', '/dataBackup/delAllLogs', 2, 3, NULL, NULL, NULL, 0),
	(200, 'downHelp', 'aboutHelp', '下载帮助手册', '/help/downhelp', 2, 1, NULL, NULL, NULL, 0),
	(201, 'downRiClient', 'aboutHelp', '下载PC客户端', '/help/downRiClient', 2, 2, NULL, NULL, NULL, 0),
	(202, 'downPhoneClient', 'aboutHelp', '下载手机客户端', '/help/downPhoneClient', 2, 3, NULL, NULL, NULL, 0);

-- Menu's table generator hands out VALUE as the next ID
INSERT INTO sequences (NAME, VALUE) SELECT 'MENU', MAX(ID) + 1 FROM menu;

-- Grants: the admin gets every menu; the web client its three top menus; the team manager the
-- user, team and resource pages and the web client.
INSERT INTO role_menu (ROLE_ID, MENU_ID) SELECT 1, ID FROM menu WHERE NAME NOT IN ('myPan', 'myShare', 'myLink');
INSERT INTO role_menu (ROLE_ID, MENU_ID) SELECT 2, ID FROM menu WHERE NAME IN ('myPan', 'myShare', 'myLink');
INSERT INTO role_menu (ROLE_ID, MENU_ID) SELECT 41, ID FROM menu
	WHERE NAME IN ('userManageTop', 'userManage', 'userGroup', 'resourceManage', 'myPan', 'myShare', 'myLink')
	OR PARENT_NAME IN ('userManage', 'userGroup', 'resourceManage');
