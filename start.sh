#!/usr/bin/env bash
# Builds the stand-in server and the plug-in, lays out server/ with the plug-in jar in plugins/ and
# starts the stand-in console there. An argument names a script file for the console to read instead of stdin.
set -euo pipefail
script=()
[ $# -gt 0 ] && script=("$(realpath "$1")")
cd "$(dirname "$0")"
mvn -B -ntp -q -f stubs/pom.xml install
mvn -B -ntp -q package -DskipTests
mkdir -p server/plugins
cp target/Jumpworld-1.0.jar server/plugins/
cd server
exec java -jar ../stubs/target/standin-server-1.8.8.jar "${script[@]}"
