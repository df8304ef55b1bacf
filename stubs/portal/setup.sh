#!/usr/bin/env bash
# Prepares the portal stand-in once: a TLS key and certificate for portal.example, a PKCS12 trust
# store holding that certificate (for the app's JVM), and the server's npm packages.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -f .certs/truststore.p12 ]; then
    mkdir -p .certs
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=portal.example \
        -addext subjectAltName=DNS:portal.example -keyout .certs/key.pem -out .certs/cert.pem 2>/dev/null
    keytool -importcert -noprompt -alias portal -file .certs/cert.pem \
        -keystore .certs/truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null
fi
[ -d node_modules ] || npm ci --no-audit --no-fund >/dev/null
