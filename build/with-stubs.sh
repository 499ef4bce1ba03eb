#!/usr/bin/env bash
# Runs CMD with the stand-in servers of stubs/ on loopback, then stops them and exits with CMD's
# exit code. XtreamServer listens on 127.0.0.1:18080; with --panel, PanelServer on 127.0.0.1:443.
# Makes target/stubs/hosts (for -Djdk.net.hosts.file), keystore.p12 (self-signed key, alias stub,
# password changeit, made once) and truststore.p12 (its certificate); logs go to target/stubs/*.log.
# Usage: bash build/with-stubs.sh [--panel] CMD ARGS...
set -euo pipefail
cd "$(dirname "$0")/.."
panel=0
if [ "${1:-}" = "--panel" ]; then panel=1; shift; fi
[ $# -gt 0 ] || { echo "usage: bash build/with-stubs.sh [--panel] CMD ARGS..." >&2; exit 2; }
S=target/stubs
mkdir -p "$S"
printf '127.0.0.1 panel.example app-updates.example\n127.0.0.1 localhost\n' > "$S/hosts"
if [ ! -f "$S/keystore.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=panel.example \
    -ext SAN=DNS:panel.example,DNS:app-updates.example,IP:127.0.0.1 -storetype PKCS12 \
    -keystore "$S/keystore.p12" -storepass changeit -keypass changeit > "$S/keytool.log" 2>&1
fi
rm -f "$S/truststore.p12"
keytool -exportcert -rfc -alias stub -keystore "$S/keystore.p12" -storepass changeit -file "$S/stub.pem" >> "$S/keytool.log" 2>&1
keytool -importcert -noprompt -alias stub -file "$S/stub.pem" -storetype PKCS12 \
  -keystore "$S/truststore.p12" -storepass changeit >> "$S/keytool.log" 2>&1

pids=()
trap 'for p in "${pids[@]}"; do kill "$p" 2>/dev/null || true; done' EXIT
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
start() { # PORT NAME ARGS...
  local port=$1 name=$2; shift 2
  if answers "$port"; then echo "with-stubs: port $port is already in use" >&2; exit 1; fi
  java -Djdk.net.hosts.file="$S/hosts" -Djavax.net.ssl.trustStore="$S/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit \
    "stubs/$name.java" "$@" > "$S/$name.log" 2>&1 &
  pids+=($!)
  for _ in $(seq 120); do
    answers "$port" && return 0
    kill -0 "${pids[-1]}" 2>/dev/null || break
    sleep 0.5
  done
  echo "with-stubs: $name did not start on port $port, see $S/$name.log" >&2
  exit 1
}
start 18080 XtreamServer 18080 stubs/xtream-data.json
if [ $panel = 1 ]; then start 443 PanelServer "$S/keystore.p12"; fi
"$@"
