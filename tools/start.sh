#!/usr/bin/env bash
# Starts the app on the Robolectric host and performs the given steps; see README "Start the app".
#   tools/start.sh 'tap:Sign in' 'type:Email=me@example.org' back 'wait:2'
set -euo pipefail
cd "$(dirname "$0")/.."
out=${START_OUT:-$PWD/target/start}
mkdir -p "$out"
rm -f "$out"/*.png
printf '%s\n' "$@" > "$out/steps.txt"
mvn -B -q ${MVN_OPTS:--o} test-compile
mvn -B -q ${MVN_OPTS:--o} surefire:test -Dtest=start.StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.steps="$out/steps.txt" -Dstart.out="$out" -DtrimStackTrace=false \
  -Dsurefire.useFile=false -Dsurefire.redirectTestOutputToFile=false | grep -v '^WARN: Android SDK'
