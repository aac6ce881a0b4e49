#!/usr/bin/env bash
# Launcher for the test hosts, not part of the program: starts MariaDB (3306), Redis (6379),
# standalone HBase (ZooKeeper 2181, master 16000, regionserver 16020) and Elasticsearch (HTTP 9201)
# on loopback, each only when its port is not answering. Logs and data go under target/hosts/.
set -euo pipefail

ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
H=$ROOT/target/hosts
mkdir -p "$H"
WAIT=180

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
es_up() { curl -sf -m 2 'http://127.0.0.1:9201/_cluster/health?wait_for_status=yellow&timeout=1s' >/dev/null; }

# wait_for NAME LOG PID CHECK...: runs CHECK until it succeeds, for at most $WAIT s.
wait_for() {
  local name=$1 log=$2 pid=$3; shift 3
  local i
  for ((i = 0; i < WAIT; i++)); do
    if "$@"; then return 0; fi
    if [ -n "$pid" ] && ! kill -0 "$pid" 2>/dev/null; then
      echo "start-hosts: $name exited" >&2; break
    fi
    sleep 1
  done
  echo "start-hosts: $name is not ready ($*)" >&2
  [ -f "$log" ] && tail -n 40 "$log" >&2
  exit 1
}
hbase_ports() { up 2181 && up 16000 && up 16020; }
hbase_ready() { hbase_ports && grep -q 'Master has completed initialization' "$H/hbase.log"; }

# MariaDB and Redis from Debian's packages.
missing=()
for p in mariadb-server redis-server; do
  dpkg-query -W -f='${Status}' "$p" 2>/dev/null | grep -q 'ok installed' || missing+=("$p")
done
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -q >"$H/apt.log" 2>&1
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${missing[@]}" >>"$H/apt.log" 2>&1 \
    || { tail -n 40 "$H/apt.log" >&2; exit 1; }
fi
up 3306 || service mariadb start >"$H/mariadb.log" 2>&1 || true
wait_for MariaDB "$H/mariadb.log" "" up 3306
up 6379 || service redis-server start >"$H/redis.log" 2>&1 || true
wait_for Redis "$H/redis.log" "" up 6379

mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS schedule DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'schedule'@'localhost' IDENTIFIED BY 'schedule';
CREATE USER IF NOT EXISTS 'schedule'@'127.0.0.1' IDENTIFIED BY 'schedule';
GRANT ALL ON schedule.* TO 'schedule'@'localhost';
GRANT ALL ON schedule.* TO 'schedule'@'127.0.0.1';
SQL
SCHEMA=$ROOT/src/main/resources/sql/schema.sql
if [ -f "$SCHEMA" ]; then
  mysql -h127.0.0.1 -P3306 -uschedule -pschedule schedule <"$SCHEMA"
else
  echo "start-hosts: no $SCHEMA, schema not loaded" >&2
fi

# HBase and Elasticsearch from Maven Central, in the background.
classpath() { # classpath NAME: resolves stubs/NAME/pom.xml into $H/NAME.cp
  mvn -B -q -f "$ROOT/stubs/$1/pom.xml" dependency:build-classpath -Dmdep.outputFile="$H/$1.cp" \
    >"$H/$1-mvn.log" 2>&1 || { tail -n 40 "$H/$1-mvn.log" >&2; exit 1; }
}
HBASE_PID= ES_PID=
if ! up 2181; then
  classpath hbase
  setsid nohup java -Xmx1g -Dhosts.dir="$H" \
    --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.nio=ALL-UNNAMED \
    --add-opens java.base/sun.nio.ch=ALL-UNNAMED --add-opens java.base/java.lang.reflect=ALL-UNNAMED \
    --add-opens java.base/java.util=ALL-UNNAMED --add-opens java.base/java.util.concurrent=ALL-UNNAMED \
    --add-opens java.base/java.io=ALL-UNNAMED --add-exports java.base/jdk.internal.misc=ALL-UNNAMED \
    -cp "$ROOT/stubs/hbase/conf:$(cat "$H/hbase.cp")" org.apache.hadoop.hbase.master.HMaster start \
    >"$H/hbase.log" 2>&1 </dev/null &
  HBASE_PID=$!
  echo "$HBASE_PID" >"$H/hbase.pid"
fi
if ! up 9201; then
  classpath elasticsearch
  setsid nohup java -Xms512m -Xmx1g -cp "$(cat "$H/elasticsearch.cp")" \
    org.codelibs.elasticsearch.runner.ElasticsearchClusterRunner \
    -numOfNode 1 -baseHttpPort 9200 -clusterName schedule -basePath "$H/elasticsearch" \
    >"$H/elasticsearch.log" 2>&1 </dev/null &
  ES_PID=$!
  echo "$ES_PID" >"$H/elasticsearch.pid"
fi

if [ -n "$HBASE_PID" ]; then
  wait_for HBase "$H/hbase.log" "$HBASE_PID" hbase_ready
else
  wait_for HBase "$H/hbase.log" "" hbase_ports
fi
wait_for Elasticsearch "$H/elasticsearch.log" "$ES_PID" es_up
echo "start-hosts: MariaDB 3306, Redis 6379, ZooKeeper 2181, HBase 16000/16020, Elasticsearch 9201 ready"
