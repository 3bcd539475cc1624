#!/usr/bin/env bash
# Runs a command beside the backend stand-in (KintaiServer.java): builds it, points every host the
# app's code names at this machine through a hosts file, makes a self-signed certificate for those
# hosts and a trust store holding it (the test JVM gets both from the pom's surefire argLine),
# starts the server when it is not already up, runs the command, and stops what it started.
# KINTAI_SERVER_IP picks the loopback address (default 127.0.0.1).
# Usage: bash stubs/server/with-server.sh <command> [args...]
set -u
cd "$(dirname "$0")/../.."
ip=${KINTAI_SERVER_IP:-127.0.0.1}
dir=target/server
mkdir -p "$dir/classes"
hosts=$(grep -rhoE 'https?://[a-zA-Z0-9.-]+' src/main/java | sed -E 's|https?://||' | sort -u)
for h in $hosts; do echo "$ip $h"; done > "$dir/hosts"
if [ ! -f "$dir/server.p12" ] || [ "$(cat "$dir/hosts.sum" 2>/dev/null)" != "$(md5sum < "$dir/hosts")" ]; then
	rm -f "$dir/server.p12" "$dir/truststore.p12"
	san="ip:$ip$(for h in $hosts; do printf ',dns:%s' "$h"; done)"
	keytool -genkeypair -alias kintai -keyalg RSA -keysize 2048 -validity 3650 -dname CN=kintai-stand-in \
		-ext "SAN=$san" -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit >/dev/null 2>&1
	keytool -exportcert -alias kintai -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer" >/dev/null 2>&1
	keytool -importcert -noprompt -alias kintai -file "$dir/server.cer" -storetype PKCS12 \
		-keystore "$dir/truststore.p12" -storepass changeit >/dev/null 2>&1
	md5sum < "$dir/hosts" > "$dir/hosts.sum"
fi
javac -nowarn -encoding UTF-8 -d "$dir/classes" stubs/server/*.java || exit 1
up() { (exec 3<>"/dev/tcp/$ip/443") 2>/dev/null; }
pid=
if ! up; then
	java -cp "$dir/classes" KintaiServer "$ip" 443 "$dir/server.p12" changeit stubs/server/seed.json > "$dir/server.log" 2>&1 &
	pid=$!
	for _ in $(seq 100); do up && break; sleep 0.1; done
	up || { cat "$dir/server.log"; exit 1; }
fi
"$@"
rc=$?
[ -n "$pid" ] && kill "$pid"
exit $rc
