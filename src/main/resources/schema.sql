-- MariaDB schema (lower_case_table_names=1, utf8mb4). Reloading it gives empty tables.
-- Integer fields are signed INT, Long fields BIGINT, Date fields DATETIME, String fields VARCHAR/TEXT.
SET NAMES utf8mb4;

DROP TABLE IF EXISTS user;
DROP TABLE IF EXISTS team;
DROP TABLE IF EXISTS userteammap;
DROP TABLE IF EXISTS resource;
DROP TABLE IF EXISTS userresmap;
DROP TABLE IF EXISTS teamresmap;
DROP TABLE IF EXISTS role;
DROP TABLE IF EXISTS role_menu;
DROP TABLE IF EXISTS menu;
DROP TABLE IF EXISTS sequences;
DROP TABLE IF EXISTS options;
DROP TABLE IF EXISTS authorize;
DROP TABLE IF EXISTS reginfo;
DROP TABLE IF EXISTS manlog;
DROP TABLE IF EXISTS userlog;
DROP TABLE IF EXISTS share;
DROP TABLE IF EXISTS movers_recycled;
DROP TABLE IF EXISTS external_link_info;
DROP TABLE IF EXISTS link_files_map;
DROP TABLE IF EXISTS message;
DROP TABLE IF EXISTS tblog;
DROP TABLE IF EXISTS lastconnect;
DROP TABLE IF EXISTS userstat;

-- po.User; UserType 0/1 admin, 2 web-client user, 3 team manager; IsLDAP 1 local, 2 LDAP
CREATE TABLE user (
	UserID INT NOT NULL AUTO_INCREMENT,
	LoginName VARCHAR(128) NOT NULL,
	UserName VARCHAR(128),
	PASSWORD VARCHAR(64),
	ROLE_IDS VARCHAR(255),
	BindingMac INT DEFAULT 0,
	FirstLogin INT DEFAULT 0,
	LoginNamePY VARCHAR(128),
	Memo VARCHAR(512),
	PinYin VARCHAR(255),
	STATUS INT DEFAULT 1,
	isStop INT DEFAULT 0,
	IsLDAP INT DEFAULT 1,
	LdapPWD VARCHAR(255),
	user_dn VARCHAR(512),
	isGenerateLink INT DEFAULT 0,
	EnableUserShare INT DEFAULT 1,
	nickname VARCHAR(128),
	UserType INT DEFAULT 2,
	PRIMARY KEY (UserID),
	UNIQUE KEY idx_user_login (LoginName)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.Team; TeamType 1 = the default team (TeamID 1)
CREATE TABLE team (
	TeamID INT NOT NULL AUTO_INCREMENT,
	TeamName VARCHAR(255),
	ParentID INT NULL,
	memo VARCHAR(255),
	TeamType INT DEFAULT 0,
	PRIMARY KEY (TeamID),
	KEY idx_team_parent (ParentID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.UserTeamMap; Role 0 member, 1 observer, 2 manager
CREATE TABLE userteammap (
	UserID INT NOT NULL,
	TeamID INT NOT NULL,
	Role INT NOT NULL DEFAULT 0,
	UTTag INT NULL,
	KEY idx_utm_user (UserID),
	KEY idx_utm_team (TeamID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.ResourceManagement; ResType 0 public, 1 team, 2 personal; SpaceUsed in bytes
CREATE TABLE resource (
	ResourceID INT NOT NULL AUTO_INCREMENT,
	ResName VARCHAR(255) NOT NULL,
	ResPath VARCHAR(1024),
	ResType INT NOT NULL,
	ResOwner INT,
	SpaceLimit INT NOT NULL DEFAULT 0,
	SpaceUnit VARCHAR(8) NOT NULL DEFAULT 'G',
	SpaceUsed BIGINT NOT NULL DEFAULT 0,
	Encrypt INT DEFAULT 0,
	Mark VARCHAR(255) NULL,
	PRIMARY KEY (ResourceID),
	KEY idx_res_owner (ResOwner),
	KEY idx_res_name (ResName)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.UserResMap; Permission 7 = full
CREATE TABLE userresmap (
	UserID INT,
	ResourceID INT,
	Permission INT,
	URTag INT NULL,
	KEY idx_urm_user (UserID),
	KEY idx_urm_res (ResourceID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.TeamResMap
CREATE TABLE teamresmap (
	TeamID INT,
	ResourceID INT,
	Permission INT,
	TRTag INT NULL,
	KEY idx_trm_team (TeamID),
	KEY idx_trm_res (ResourceID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.Role; STATUS 1 active, 3 deleted
CREATE TABLE role (
	ID INT NOT NULL AUTO_INCREMENT,
	ROLE_NAME VARCHAR(255),
	STATUS INT DEFAULT 1,
	PRIMARY KEY (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- menus granted to a role (RoleService.saveRoleMenu)
CREATE TABLE role_menu (
	ROLE_ID INT NOT NULL,
	MENU_ID INT NOT NULL,
	PRIMARY KEY (ROLE_ID, MENU_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.Menu; ID comes from SEQUENCES ('MENU'); TYPE 0 top, 1 tab page, 2 operation, 3 special
CREATE TABLE menu (
	ID INT NOT NULL,
	IMG_URL VARCHAR(255),
	NAME VARCHAR(64),
	PARENT_NAME VARCHAR(64),
	TITLE VARCHAR(128),
	LOCATION VARCHAR(255),
	TYPE INT,
	GRADATION INT,
	PERMISSION_URL VARCHAR(255),
	WIDGET_IDS VARCHAR(255),
	DIALOG_WIDTH INT,
	DIALOG_HEIGHT INT,
	DIALOG_MODULE INT,
	isSaveLogger INT DEFAULT 0,
	PRIMARY KEY (ID),
	UNIQUE KEY uk_menu_name (NAME),
	KEY idx_menu_parent (PARENT_NAME)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Menu's @TableGenerator: the next id handed out is VALUE
CREATE TABLE sequences (
	NAME VARCHAR(64) NOT NULL,
	VALUE INT,
	PRIMARY KEY (NAME)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.Options (one row)
CREATE TABLE options (
	ID INT NOT NULL AUTO_INCREMENT,
	DefaultUserSpace INT,
	UserSpaceUnit VARCHAR(8),
	DefaultTeamSpace INT,
	TeamSpaceUnit VARCHAR(8),
	DefaultResSpace INT,
	ResSpaceUnit VARCHAR(8),
	DefaultResPath VARCHAR(255),
	DiskChar VARCHAR(16),
	IsLocalDisk INT,
	UserUniqueGroup INT,
	LogKeepBack INT,
	DefaultGroupResPath VARCHAR(255),
	AutoCreateUserRes INT,
	AutoCreateGroupRes INT,
	AllowPhoneLogin INT,
	AllowEmailLogin INT,
	loginStat INT,
	IfRecycled INT,
	AutoClearUser INT,
	AutoClearRecycled INT,
	IfHistoryVer INT,
	IfLDAP INT,
	IP VARCHAR(64),
	DomainName VARCHAR(255),
	LdapAccounts VARCHAR(255),
	LdapPassword VARCHAR(512),
	OU VARCHAR(255),
	isOpenLdap INT,
	port INT,
	startLink INT,
	ipOrDomain VARCHAR(255),
	IsAutoBak INT,
	BakCount INT,
	BakPath VARCHAR(255),
	PRIMARY KEY (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.Authorize (read only here; a licensed row is written by the file server)
CREATE TABLE authorize (
	AuthType INT,
	KeyID VARCHAR(64),
	ServerID VARCHAR(128),
	UserLimit INT,
	DayLeft INT,
	ServerPath VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.RegInfo, keyed by the machine code
CREATE TABLE reginfo (
	ServerID VARCHAR(128) NOT NULL,
	ComName VARCHAR(255),
	ComAddr VARCHAR(255),
	Contact VARCHAR(64),
	Tel VARCHAR(64),
	Mail VARCHAR(128),
	PRIMARY KEY (ServerID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.ManLog: admin operation log; MenuID -1 login, -2 logout, else MENU.ID
CREATE TABLE manlog (
	ID INT NOT NULL AUTO_INCREMENT,
	LoginName VARCHAR(128),
	Time DATETIME,
	IpAddr VARCHAR(64),
	Memo VARCHAR(255),
	Detail TEXT,
	MenuID INT,
	TargetName VARCHAR(255),
	TargetName1 VARCHAR(255),
	TargetName2 VARCHAR(255),
	PRIMARY KEY (ID),
	KEY idx_manlog_time (Time),
	KEY idx_manlog_menu (MenuID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.UserLog: file-client user operation log
CREATE TABLE userlog (
	ID INT NOT NULL AUTO_INCREMENT,
	LoginName VARCHAR(128),
	LoginNamePY VARCHAR(128),
	Time DATETIME,
	Operation INT,
	IpAddr VARCHAR(64),
	Mac VARCHAR(64),
	FilePath VARCHAR(1024),
	PRIMARY KEY (ID),
	KEY idx_userlog_time (Time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.MShare: a folder under 我的数据 (\ separators) shared by owner with a user or team
CREATE TABLE share (
	directory VARCHAR(1024),
	owner VARCHAR(128),
	target VARCHAR(255),
	privilege INT,
	KEY idx_share_owner (owner)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.MRecycled
CREATE TABLE movers_recycled (
	ID INT NOT NULL AUTO_INCREMENT,
	PATH VARCHAR(1024),
	Type INT,
	SIZE BIGINT,
	POSITION INT,
	User_name VARCHAR(128),
	Modify_time DATETIME,
	Delete_time_lv1 DATETIME,
	Delete_time_lv2 DATETIME,
	SPath VARCHAR(1024),
	PRIMARY KEY (ID),
	KEY idx_recycled_user (User_name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.ExternalLinkInfo
CREATE TABLE external_link_info (
	ID INT NOT NULL AUTO_INCREMENT,
	Name VARCHAR(255),
	Url VARCHAR(255),
	FetchCode VARCHAR(16),
	UserId INT,
	CreateTime DATETIME,
	EndTime DATETIME,
	PRIMARY KEY (ID),
	KEY idx_link_user (UserId),
	KEY idx_link_url (Url)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.LinkFilesMap
CREATE TABLE link_files_map (
	ID INT NOT NULL AUTO_INCREMENT,
	Link_id INT,
	CPath VARCHAR(1024),
	Content VARCHAR(1024),
	PRIMARY KEY (ID),
	KEY idx_lfm_link (Link_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.Message
CREATE TABLE message (
	id INT NOT NULL AUTO_INCREMENT,
	time DATETIME,
	sender VARCHAR(300),
	receiver VARCHAR(128),
	content TEXT,
	PRIMARY KEY (id),
	KEY idx_message_receiver (receiver)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.DataBackupLog: backup agent log; LogTime is text yyyy-MM-dd HH:mm:ss
CREATE TABLE tblog (
	LogID INT NOT NULL AUTO_INCREMENT,
	LogTime VARCHAR(19),
	LogDescription VARCHAR(1024),
	LogType INT,
	LogSource INT,
	EventType INT,
	UserID INT,
	ClientID INT,
	ClientPCName VARCHAR(128),
	IsRead INT DEFAULT 0,
	PRIMARY KEY (LogID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- po.LastConnect
CREATE TABLE lastconnect (
	LoginName VARCHAR(128),
	Ip VARCHAR(64),
	Mac VARCHAR(64),
	StartTime DATETIME,
	ConnTime INT,
	ReadKilo INT,
	WriteKilo INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MAC address bound to a user by the file client (UserService.resetBindMac / delUser)
CREATE TABLE userstat (
	UserId INT NOT NULL,
	Mac VARCHAR(64),
	PRIMARY KEY (UserId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
