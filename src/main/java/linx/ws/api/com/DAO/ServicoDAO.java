/*
 * Turns a service or package code into a Servico and maps csservic rows for this class and
 * PacoteDAO. obtemServico first looks the code up as a service, then as a package sintoma of the
 * model, and throws RegraNegocioException when neither exists. Its statements come from the shared
 * SQLPrepared cache, so only the result sets are closed here; the statements stay open for reuse.
 */
package linx.ws.api.com.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import linx.ws.api.com.modelo.Servico;
import linx.ws.api.com.negocio.RegraNegocioException;

public class ServicoDAO {

	/**
	 * The service of the code, or else the package (sintoma) of that code for the model: then the
	 * Servico carries the code as sintoma and, as time, the sum of the package's service times.
	 */
	public static Servico obtemServico(Connection conexao, String codigo, String modelo, SQLPrepared sQLPrepared)
			throws SQLException, RegraNegocioException {

		PreparedStatement stmt = sQLPrepared.buscaSqlPrepared(conexao, "csservic",
				"select * from csservic where codservico = ?");
		stmt.setString(1, codigo);
		ResultSet res = stmt.executeQuery();
		// A service code wins over a package with the same code, because the package query runs
		// only when csservic has no row.
		if (res.next()) {
			Servico serv = leServico(res);
			res.close();
			return serv;
		}
		res.close();

		stmt = sQLPrepared.buscaSqlPrepared(conexao, "cxmodrev_cspacser",
				"select cxmodrev.descrsintom, (select sum(cspacser.qtdeservic) from cspacser "
						+ "where cspacser.modelo = cxmodrev.modelo and cspacser.sintoma = cxmodrev.sintoma) as qtdeservic "
						+ "from cxmodrev where cxmodrev.modelo = ? and cxmodrev.sintoma = ?");
		stmt.setString(1, modelo);
		stmt.setString(2, codigo);
		// The subquery's sum is SQL NULL when the package has no cspacser rows, and getDouble then
		// returns 0.
		res = stmt.executeQuery();
		if (res.next()) {
			Servico serv = new Servico();
			serv.setCodServico(codigo);
			serv.setSintoma(codigo);
			serv.setDescrProdServ(res.getString("descrsintom"));
			serv.setQtdeServic(res.getDouble("qtdeservic"));
			res.close();
			return serv;
		}
		res.close();

		throw new RegraNegocioException("Serviço ou pacote não encontrado: " + codigo);
	}

	/**
	 * The cursor must be on a row that carries csservic's columns. tempopadrao, the service's
	 * standard time, is stored as qtdeServic.
	 */
	static Servico leServico(ResultSet res) throws SQLException {
		Servico serv = new Servico();
		serv.setIdServico(res.getInt("id_servico"));
		serv.setCodServico(res.getString("codservico"));
		serv.setDescrProdServ(res.getString("descrservico"));
		serv.setTpItem(res.getInt("tpitem"));
		serv.setValorServico(res.getDouble("valorservico"));
		serv.setQtdeServic(res.getDouble("tempopadrao"));
		serv.setFaixapreco(res.getInt("faixapreco"));
		serv.setUnidade(res.getString("unidade"));
		serv.setAbrevSetor(res.getString("abrevsetor"));
		return serv;
	}
}
