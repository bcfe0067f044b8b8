#!/bin/bash
# Sets up MariaDB for the web console (run as root on Debian): installs mariadb-server if missing,
# configures lower_case_table_names=1 and utf8mb4, creates the database and its account (from
# src/main/resources/config.properties when present), loads schema.sql and seed.sql once, and
# creates the data folders under $RICLOUD_DATA (default /var/lib/ricloud-data).
# Usage: scripts/db-setup.sh [--reset]    --reset reloads schema and seed into an empty database.
set -e
cd "$(dirname "$0")/.."
RES=src/main/resources
DATA=${RICLOUD_DATA:-/var/lib/ricloud-data}
RESET=0
[ "$1" = "--reset" ] && RESET=1
CNF=/etc/mysql/mariadb.conf.d/90-ricloud.cnf

prop() {
	[ -f $RES/config.properties ] || return 0
	sed -n "s/^[[:space:]]*$1[[:space:]]*[=:][[:space:]]*//p" $RES/config.properties | tail -n 1 | tr -d '\r'
}
DB_USER=$(prop jdbc.username)
DB_USER=${DB_USER:-ricloud}
DB_PASS=$(prop jdbc.password)
DB_PASS=${DB_PASS:-ricloud}
DB_NAME=$(prop jdbc.url | sed -n 's#^jdbc:[a-z]*://[^/]*/\([A-Za-z0-9_]*\).*#\1#p')
DB_NAME=${DB_NAME:-ricloud}

# The setting must be in place before the data directory is first initialised (at install).
mkdir -p /etc/mysql/mariadb.conf.d
cat > $CNF <<'EOF'
[mysqld]
lower_case_table_names = 1
character-set-server = utf8mb4
collation-server = utf8mb4_general_ci
EOF

export PATH=$PATH:/usr/sbin
if ! command -v mariadbd >/dev/null && ! command -v mysqld >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

sql() { mysql -uroot -N -B "$@"; }
alive() { mysqladmin -uroot --connect-timeout=2 ping >/dev/null 2>&1; }
wait_alive() {
	for i in $(seq 1 60); do alive && return 0; sleep 1; done
	echo "MariaDB did not answer" >&2; exit 1
}
start_db() {
	alive && return 0
	service mariadb start >/dev/null 2>&1 || true
	if ! alive; then
		mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
		nohup mysqld_safe >/dev/null 2>&1 &
	fi
	wait_alive
}
stop_db() {
	service mariadb stop >/dev/null 2>&1 || mysqladmin -uroot shutdown >/dev/null 2>&1 || true
	for i in $(seq 1 30); do alive || return 0; sleep 1; done
}

start_db
# A server started before the conf file existed: restart it to pick the setting up.
if [ "$(sql -e 'SELECT @@lower_case_table_names')" != 1 ]; then
	stop_db
	start_db
fi
# Tables created without the setting keep upper-case names that can no longer be reached:
# move that data directory aside and initialise a new one.
if [ -n "$(sql -e "SELECT 1 FROM information_schema.tables WHERE table_schema='$DB_NAME' AND BINARY table_name<>LOWER(table_name) LIMIT 1")" ]; then
	DIR=$(sql -e 'SELECT @@datadir')
	DIR=${DIR%/}
	stop_db
	mv "$DIR" "$DIR.old-$(date +%Y%m%d%H%M%S)"
	mysql_install_db --user=mysql --datadir="$DIR" >/dev/null
	start_db
fi

sql <<EOF
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
ALTER USER '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
ALTER USER '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
EOF

if [ $RESET = 1 ] || [ -z "$(sql -e "SELECT 1 FROM information_schema.tables WHERE table_schema='$DB_NAME' LIMIT 1")" ]; then
	sql "$DB_NAME" < $RES/schema.sql
	sed "s#/var/lib/ricloud-data#$DATA#g" $RES/seed.sql | sql "$DB_NAME"
	echo "Loaded schema and seed into $DB_NAME"
else
	echo "Database $DB_NAME already has tables; --reset reloads schema and seed"
fi

for d in UserRes GroupRes PubRes RecycleBin FileHistory webclient; do
	mkdir -p "$DATA/storage/$d"
done
mkdir -p "$DATA/DataStore"
# The web port that /help/saveport changes and scripts/start.sh starts Jetty on.
[ $RESET = 0 ] && [ -s "$DATA/DataStore/webport.txt" ] || echo 7755 > "$DATA/DataStore/webport.txt"
echo "MariaDB ready: database $DB_NAME, account $DB_USER; storage $DATA/storage, DataStore $DATA/DataStore"
