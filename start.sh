#!/bin/sh
# Starts the stand-in monitoring server (stubs/server) with its sample files and the app under
# Robolectric, which connects to it. The server answers the app's register and parameter request
# and pushes the business data; a minute later it pushes the business data again, 10 s after that an
# upgrade. Usage: ./start.sh [device id] [seconds]
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile
(sleep 60; echo publish; sleep 10; echo upgrade; sleep "${2:-90}") | java stubs/server/MonitoringServer.java 20 \
    stubs/server/params.json stubs/server/publish.json stubs/server/app-update.xml stubs/server/app.apk 20080 &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B -q test -Dtest=AppStart -Dstart.id="${1:-1}" -Dstart.host=127.0.0.1 -Dstart.port=20020 \
    -Dstart.seconds="${2:-90}" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=20080
