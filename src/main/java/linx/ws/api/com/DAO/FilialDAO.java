/*
 * Lists the active branches that have an active address in a given city, and maps ciendere rows
 * into Endereco objects for this class and ClienteDAO. listaEnderecos reads every active
 * branch–address pair sorted by branch. It filters the city in Java after normalising both sides
 * with AgendUtils.retiraCaracteresEspeciais, then groups consecutive rows of one branch into a
 * single Filial.
 */
package linx.ws.api.com.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import linx.ws.api.com.modelo.publico.Endereco;
import linx.ws.api.com.modelo.publico.Filial;
import linx.ws.api.com.modelo.publico.RetornoListaFiliais;
import linx.ws.api.com.negocio.AgendUtils;

public class FilialDAO {

	/**
	 * The active branches with an active address in the city, each with its addresses there. The
	 * city is compared without accents and case, so "São Paulo" and "sao paulo" are the same.
	 */
	public static RetornoListaFiliais listaEnderecos(Connection conexao, String nomeCidade) throws SQLException {
		RetornoListaFiliais retorno = new RetornoListaFiliais();
		List<Filial> filiais = new ArrayList<Filial>();
		String cidade = AgendUtils.retiraCaracteresEspeciais(nomeCidade);

		String sql = "select cofilial.filial, cofilial.apelido, ciendere.* from cofilial "
				+ "join ciendere on ciendere.cgccpf = cofilial.cgccpf and ciendere.tppessoa = cofilial.tppessoa "
				+ "where cofilial.ativo = 'S' and ciendere.ativo = 'S' order by cofilial.filial";
		PreparedStatement stmt = conexao.prepareStatement(sql);
		ResultSet res = stmt.executeQuery();
		Filial filial = null;
		// The city filter runs here rather than in SQL, so each call reads every active address of
		// every active branch. The grouping below depends on the order by filial: a branch whose
		// rows were not adjacent would be added twice.
		while (res.next()) {
			if (!AgendUtils.retiraCaracteresEspeciais(res.getString("cidade")).equalsIgnoreCase(cidade)) {
				continue;
			}
			// Example: matching rows (1, addr A), (1, addr B), (2, addr C) give branch 1 with two
			// addresses and branch 2 with one.
			if (filial == null || filial.getFilial() != res.getInt("filial")) {
				filial = new Filial();
				filial.setFilial(res.getInt("filial"));
				filial.setApelido(res.getString("apelido"));
				filial.setEnderecoFilial(new ArrayList<Endereco>());
				filiais.add(filial);
			}
			filial.getEnderecoFilial().add(leEndereco(res));
		}
		stmt.close();

		retorno.setFiliais(filiais);
		retorno.setMensagem(filiais.isEmpty() ? "Nenhuma filial encontrada na cidade: " + nomeCidade : "SUCESSO");
		return retorno;
	}

	/**
	 * Maps the five address columns of the current row by name. The caller must have moved the
	 * cursor onto a row and selected ciendere's columns. SQL NULL columns come out as null fields.
	 */
	static Endereco leEndereco(ResultSet res) throws SQLException {
		Endereco endereco = new Endereco();
		endereco.setEndereco(res.getString("endereco"));
		endereco.setBairro(res.getString("bairro"));
		endereco.setCidade(res.getString("cidade"));
		endereco.setUf(res.getString("uf"));
		endereco.setCep(res.getString("cep"));
		return endereco;
	}
}
