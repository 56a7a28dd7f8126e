#!/usr/bin/env bash
# Starts the stand-in server of stubs/server and the app from its launcher under Robolectric, follows
# the app to the event's first screen and shows it: its texts, and a picture in target/home.png.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
java stubs/server/ExpoServer.java > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 100); do (: > /dev/tcp/127.0.0.1/8095) 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=AppRun -Dstand-in.url=http://127.0.0.1:8095/
