#!/usr/bin/env bash
# Starts the app in its host (Robolectric) against stubs/portal, the portal server's stand-in.
# Usage: ./start.sh [--seconds N] [--config FILE] [--click-url URL] [--deep-link URI] [--boot]
set -euo pipefail
cd "$(dirname "$0")"
seconds=30 config=stubs/portal/app.json
launch=()
while [ $# -gt 0 ]; do
    case "$1" in
        --seconds) seconds=$2; shift 2 ;;
        --config) config=$2; shift 2 ;;
        --click-url) launch+=("-Dlaunch.clickUrl=$2"); shift 2 ;;
        --deep-link) launch+=("-Dlaunch.deepLink=$2"); shift 2 ;;
        --boot) launch+=("-Dlaunch.boot=true"); shift ;;
        *) echo "unknown option: $1" >&2; exit 2 ;;
    esac
done
bash stubs/portal/setup.sh
node stubs/portal/server.js "$config" > >(sed -u 's/^/portal: /') &
portal=$!
trap 'kill $portal' EXIT
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dlaunch.seconds="$seconds" "${launch[@]}"
