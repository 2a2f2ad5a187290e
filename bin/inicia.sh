#!/usr/bin/env bash
# Starts the whole service with the sample data: the stand-ins, then Tomcat 9 with the WAR on
# http://localhost:8080/agendOficina/api/agendamento (Ctrl-C stops Tomcat).
. "$(dirname "$0")/ambiente.sh" || exit 1
cd "$raiz" && mvn -B -DskipTests package cargo:run
