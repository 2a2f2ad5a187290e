package linx.ws.api.com.DAO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * One connection shared by every request (the statements kept in AgendOficina.sqlPrepared belong
 * to it), opened again when closed. URL, user and password come from the environment variables
 * BANCOURL, BANCOUSUARIO and BANCOSENHA.
 */
public class Conexao {

	private static Connection conexao;

	public static synchronized Connection getConnection() throws SQLException, ClassNotFoundException {
		if (conexao == null || conexao.isClosed()) {
			// Under Tomcat the driver in WEB-INF/lib registers itself only once its class is loaded.
			Class.forName("org.mariadb.jdbc.Driver");
			conexao = DriverManager.getConnection(System.getenv("BANCOURL"), System.getenv("BANCOUSUARIO"),
					System.getenv("BANCOSENHA"));
		}
		return conexao;
	}
}
