/*
 * Fetches a vehicle by plate from cxcadast into a CxCadast and wraps it in a RetornoDadosVeiculo.
 * mensagem is "SUCESSO", or a not-found text that ends with the plate as received. Only the first
 * matching row is used, and the statement is closed before the method returns.
 */
package linx.ws.api.com.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import linx.ws.api.com.modelo.CxCadast;
import linx.ws.api.com.modelo.publico.RetornoDadosVeiculo;

public class VeiculoDAO {

	public static RetornoDadosVeiculo obtemCadastroVeiculo(Connection conexao, String placa) throws SQLException {
		RetornoDadosVeiculo retorno = new RetornoDadosVeiculo();

		PreparedStatement stmt = conexao.prepareStatement("select * from cxcadast where placa = ?");
		stmt.setString(1, placa);
		ResultSet res = stmt.executeQuery();
		if (res.next()) {
			CxCadast veiculo = new CxCadast();
			veiculo.setPlaca(res.getString("placa"));
			veiculo.setChassis(res.getString("chassis"));
			veiculo.setModelo(res.getString("modelo"));
			// getInt yields 0 for a NULL year or grupoman column, so a missing value cannot be
			// told apart from 0.
			veiculo.setAnoFabric(res.getInt("anofabric"));
			veiculo.setAnoModelo(res.getInt("anomodelo"));
			veiculo.setCorExterna(res.getString("corexterna"));
			veiculo.setGrupoMan(res.getInt("grupoman"));
			retorno.setVeiculo(veiculo);
			retorno.setMensagem("SUCESSO");
		} else {
			retorno.setMensagem("Veículo não encontrado: " + placa);
		}
		stmt.close();
		return retorno;
	}
}
