#!/usr/bin/env bash
# Builds and runs the tests against the database and consultant-board stand-ins.
. "$(dirname "$0")/ambiente.sh" || exit 1
cd "$raiz" && mvn -B test
