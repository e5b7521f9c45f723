#!/usr/bin/env bash
# Installs (only when missing) and starts the services the back end needs: MariaDB on
# localhost:3306 with database `depend` (and `depend_test` for the tests) and user depend/depend,
# and Redis on localhost:6379 with key-expiry events and no snapshot file. Safe to run twice.
set -euo pipefail

need=()
command -v mariadbd >/dev/null 2>&1 || [ -x /usr/sbin/mariadbd ] || need+=(mariadb-server)
command -v redis-server >/dev/null 2>&1 || need+=(redis-server)
if [ ${#need[@]} -gt 0 ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq
    apt-get install -y -qq "${need[@]}" >/dev/null
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
    (cd / && nohup mysqld_safe --user=mysql --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
    for _ in $(seq 1 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS depend DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS depend_test DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'depend'@'localhost' IDENTIFIED BY 'depend';
CREATE USER IF NOT EXISTS 'depend'@'127.0.0.1' IDENTIFIED BY 'depend';
GRANT ALL PRIVILEGES ON depend.* TO 'depend'@'localhost';
GRANT ALL PRIVILEGES ON depend.* TO 'depend'@'127.0.0.1';
GRANT ALL PRIVILEGES ON depend_test.* TO 'depend'@'localhost';
GRANT ALL PRIVILEGES ON depend_test.* TO 'depend'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL

if ! redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1; then
    redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --notify-keyspace-events Ex --save '' >/dev/null
    for _ in $(seq 1 30); do redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1 && break; sleep 1; done
fi
redis-cli -h 127.0.0.1 -p 6379 config set notify-keyspace-events Ex >/dev/null
redis-cli -h 127.0.0.1 -p 6379 config set save '' >/dev/null
echo "services: MariaDB and Redis are up"
