#!/usr/bin/env bash
# Starts the HubSpot API stand-in (stubs/standin/HubSpotStandIn.java) in the foreground: HTTPS on
# 127.0.0.1:443 for api.hubapi.com, seeded from stubs/seed.json. Not part of the driver.
# Usage: bash stubs/start-standin.sh [token]     (default token: standin-token)
# Clients reach it with -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/standin.p12
# -Djavax.net.ssl.trustStorePassword=changeit.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/test-classes/standin/HubSpotStandIn.class ]; then
  mvn -q -B -DskipTests test-compile
fi
if [ ! -f target/test.classpath ]; then
  mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
fi
exec java -Djdk.net.hosts.file=stubs/hosts -Dstandin.keystore=target/standin.p12 -cp "target/test-classes:$(cat target/test.classpath)" \
  standin.HubSpotStandIn "${1:-standin-token}"
