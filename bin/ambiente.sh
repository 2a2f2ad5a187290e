#!/usr/bin/env bash
# Sourced by bin/teste.sh and bin/inicia.sh: starts the database stand-in (a private MariaDB server on
# 127.0.0.1:3307, in READ-COMMITTED like Informix's committed read) and loads the schema and the sample
# data anew, starts the consultant-board stand-in (stubs/QuadroConsultores.java on 127.0.0.1:8091),
# and exports the settings the service reads.
raiz=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
dados=${BANCODIR:-/tmp/agendoficina-banco}
export BANCOURL="jdbc:mariadb://127.0.0.1:3307/agendoficina" BANCOUSUARIO=agend BANCOSENHA=agend
mkdir -p /usr/local/tomcat/logs

if ! mariadb-admin --no-defaults --socket="$dados/mysql.sock" -uroot ping >/dev/null 2>&1; then
	[ -d "$dados/mysql" ] || mariadb-install-db --no-defaults --auth-root-authentication-method=normal \
		--datadir="$dados" >/dev/null || exit 1
	mariadbd --no-defaults --user=root --datadir="$dados" --socket="$dados/mysql.sock" --port=3307 \
		--bind-address=127.0.0.1 --transaction-isolation=READ-COMMITTED >"$dados.log" 2>&1 &
	for i in $(seq 60); do
		mariadb-admin --no-defaults --socket="$dados/mysql.sock" -uroot ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
{
	echo "DROP DATABASE IF EXISTS agendoficina; CREATE DATABASE agendoficina CHARACTER SET utf8mb4;"
	echo "CREATE USER IF NOT EXISTS agend@'127.0.0.1' IDENTIFIED BY 'agend';"
	echo "GRANT ALL ON agendoficina.* TO agend@'127.0.0.1'; USE agendoficina;"
	cat "$raiz/src/main/sql/schema.sql" "$raiz/src/main/sql/dados.sql"
} | mariadb --no-defaults --socket="$dados/mysql.sock" -uroot || exit 1

if ! (exec 3<>/dev/tcp/127.0.0.1/8091) 2>/dev/null; then
	java "$raiz/stubs/QuadroConsultores.java" 8091 2 >/tmp/agendoficina-quadro.log 2>&1 &
	for i in $(seq 30); do
		(exec 3<>/dev/tcp/127.0.0.1/8091) 2>/dev/null && break
		sleep 1
	done
fi
