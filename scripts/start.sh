#!/usr/bin/env bash
# Starts the back end: the services, a build when the sources are newer than the app, the
# stand-ins in the background (log in logs/stubs.log), then the app on http://127.0.0.1:8080,
# both with the stubs hosts file and trust store. The stand-ins stop with the app.
set -euo pipefail
cd "$(dirname "$0")/.."

bash scripts/services.sh

jar=app/target/depend-app-1.0.0.jar
if [ ! -f "$jar" ] || [ ! -f stubs/servers/target/classpath.txt ] \
    || [ -n "$(find . \( -path ./.git -o -path ./logs -o -path '*/target' \) -prune -o -type f -newer "$jar" -print -quit)" ]; then
    # the app's jar is packaged anew, or it keeps the modules it was first packaged with
    rm -f "$jar"
    mvn -B -q install -DskipTests
fi

jvm=(-Dfile.encoding=UTF-8 -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/stubs.p12 -Djavax.net.ssl.trustStorePassword=changeit)
mkdir -p logs
java "${jvm[@]}" -cp "stubs/servers/target/classes:$(cat stubs/servers/target/classpath.txt)" \
    com.dorvilin.stubs.StubServers >logs/stubs.log 2>&1 &
stubs=$!
trap 'kill $stubs 2>/dev/null' EXIT
for _ in $(seq 1 30); do grep -q "all stand-ins started" logs/stubs.log && break; sleep 1; done
echo "stand-ins: log in logs/stubs.log"

java "${jvm[@]}" -jar "$jar"
