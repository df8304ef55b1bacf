#!/usr/bin/env bash
# Starts the portal stand-in: bash stubs/portal/start.sh [config file]
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
bash "$here/setup.sh"
exec node "$here/server.js" "$@"
