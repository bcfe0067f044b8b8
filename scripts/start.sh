#!/bin/bash
# Starts the console: MariaDB (set up on first run), the file-server stand-in, then the web app on port 7755.
set -e
cd "$(dirname "$0")/.."
bash scripts/db-setup.sh
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" stubs.fileserver.FileServer &
java -cp "target/classes:$(cat target/classpath.txt)" stubs.ldap.LdapServer &
java -cp "target/classes:$(cat target/classpath.txt)" stubs.backupagent.BackupAgent &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
mvn -B jetty:run
