package linx.ws.api.com.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import linx.ws.api.com.bean.AgendOficina;

/**
 * Keeps each prepared statement by name in AgendOficina.sqlPrepared, and prepares it again when the
 * kept one is closed or belongs to another connection.
 */
public class SQLPrepared {

	public PreparedStatement buscaSqlPrepared(Connection conexao, String nome, String sql) throws SQLException {
		if (AgendOficina.sqlPrepared == null) {
			AgendOficina.sqlPrepared = new HashMap<String, PreparedStatement>();
		}
		PreparedStatement stmt = AgendOficina.sqlPrepared.get(nome);
		if (stmt == null || stmt.isClosed() || stmt.getConnection() != conexao) {
			stmt = conexao.prepareStatement(sql);
			AgendOficina.sqlPrepared.put(nome, stmt);
		}
		return stmt;
	}
}
