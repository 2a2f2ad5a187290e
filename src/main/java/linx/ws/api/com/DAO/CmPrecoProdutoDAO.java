/*
 * Reads one product's public and warranty prices for a branch from cmprecos. It returns a
 * CmPrecoProduto that always carries the requested branch and product, even when no price row
 * exists. Only the first matching row is read, and the statement is closed before the method
 * returns.
 */
package linx.ws.api.com.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import linx.ws.api.com.modelo.CmPrecoProduto;

public class CmPrecoProdutoDAO {

	/**
	 * The prices of the product in the branch; they stay 0 when it has none.
	 */
	public static CmPrecoProduto retornaPreco(Connection conexao, int filial, String produto) throws SQLException {
		CmPrecoProduto preco = new CmPrecoProduto();
		preco.setFilial(filial);
		preco.setProduto(produto);

		PreparedStatement stmt = conexao
				.prepareStatement("select precopublico, precogarant from cmprecos where filial = ? and produto = ?");
		stmt.setInt(1, filial);
		stmt.setString(2, produto);
		ResultSet res = stmt.executeQuery();
		if (res.next()) {
			preco.setPrecoPublico(res.getDouble("precopublico"));
			preco.setPrecoGarant(res.getDouble("precogarant"));
		}
		stmt.close();
		return preco;
	}
}
