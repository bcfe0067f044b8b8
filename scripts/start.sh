#!/bin/bash
# Starts the console: MariaDB (set up on first run), the stand-ins, then the web app on the port in
# <data>/DataStore/webport.txt (7755 unless changed on the extension settings page).
set -e
cd "$(dirname "$0")/.."
bash scripts/db-setup.sh
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" stubs.fileserver.FileServer &
java -cp "target/classes:$(cat target/classpath.txt)" stubs.ldap.LdapServer &
java -cp "target/classes:$(cat target/classpath.txt)" stubs.backupagent.BackupAgent &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
mvn -B jetty:run -Djetty.port="$(cat "${RICLOUD_DATA:-/var/lib/ricloud-data}/DataStore/webport.txt")"
