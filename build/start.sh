#!/usr/bin/env bash
# The start: builds, then launches the app under Robolectric with the backend replacement, reading actions from stdin.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test >&2 < /dev/null
exec java -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/test.cp)" com.valtavik.cdkjroom.AppStart
