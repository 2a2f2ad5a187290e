/*
 * Reads and updates clients by CPF/CNPJ in clclient and the address table ciendere, using the JDBC
 * connection the caller passes in. Each method returns a reply object whose mensagem holds
 * "SUCESSO" or "OK" on success, or a not-found text that ends with the number.
 * obtemCadastroCliente reuses FilialDAO.leEndereco to map the joined address columns. alteraDados
 * updates the name first and touches the address only when that update matched a row. Each method
 * closes its own statements but leaves the connection open.
 */
package linx.ws.api.com.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import linx.ws.api.com.modelo.publico.Cliente;
import linx.ws.api.com.modelo.publico.Endereco;
import linx.ws.api.com.modelo.publico.EntradaDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoAlteraDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoDadosCliente;

public class ClienteDAO {

	/**
	 * The client of the CPF/CNPJ with its main active address.
	 */
	public static RetornoDadosCliente obtemCadastroCliente(Connection conexao, BigDecimal cgcCpf) throws SQLException {
		RetornoDadosCliente retorno = new RetornoDadosCliente();

		// The address conditions sit in the join's on clause rather than in the where, so a client
		// with no main active address is still found; leEndereco then fills an Endereco whose
		// fields are all null. Only the first row is read.
		String sql = "select clclient.nome, clclient.cgccpf, clclient.tppessoa, ciendere.* from clclient "
				+ "left join ciendere on ciendere.cgccpf = clclient.cgccpf and ciendere.tppessoa = clclient.tppessoa "
				+ "and ciendere.ativo = 'S' and ciendere.principal = 'S' where clclient.cgccpf = ?";
		PreparedStatement stmt = conexao.prepareStatement(sql);
		stmt.setBigDecimal(1, cgcCpf);
		ResultSet res = stmt.executeQuery();
		if (res.next()) {
			Cliente cliente = new Cliente();
			cliente.setNome(res.getString("nome"));
			cliente.setCgcCpf(res.getBigDecimal("cgccpf"));
			cliente.setTipoPessoa(res.getString("tppessoa"));
			cliente.setEnderecoCliente(FilialDAO.leEndereco(res));
			retorno.setCliente(cliente);
			retorno.setMensagem("SUCESSO");
		} else {
			retorno.setMensagem("Cliente não encontrado: " + cgcCpf);
		}
		stmt.close();
		return retorno;
	}

	/**
	 * Changes the client's name and, when given, the main active address. OK when the client
	 * exists.
	 */
	public static RetornoAlteraDadosCliente alteraDados(Connection conexao, EntradaDadosCliente cliente)
			throws SQLException {
		RetornoAlteraDadosCliente retorno = new RetornoAlteraDadosCliente();

		PreparedStatement stmt = conexao.prepareStatement("update clclient set nome = ? where cgccpf = ?");
		stmt.setString(1, cliente.getNome());
		stmt.setBigDecimal(2, cliente.getCgcCpf());
		// A count of zero is read as "no client with this cgcCpf", and the method returns before
		// any address is written.
		int alterados = stmt.executeUpdate();
		stmt.close();
		if (alterados == 0) {
			retorno.setMensagem("Cliente não encontrado: " + cliente.getCgcCpf());
			return retorno;
		}

		Endereco endereco = cliente.getEnderecoCliente();
		if (endereco != null) {
			// The row count of this update is ignored, so a client without a main active address
			// still gets "OK" while no address changes.
			stmt = conexao.prepareStatement("update ciendere set endereco = ?, bairro = ?, cidade = ?, uf = ?, cep = ? "
					+ "where cgccpf = ? and ativo = 'S' and principal = 'S'");
			stmt.setString(1, endereco.getEndereco());
			stmt.setString(2, endereco.getBairro());
			stmt.setString(3, endereco.getCidade());
			stmt.setString(4, endereco.getUf());
			stmt.setString(5, endereco.getCep());
			stmt.setBigDecimal(6, cliente.getCgcCpf());
			stmt.executeUpdate();
			stmt.close();
		}

		retorno.setMensagem("OK");
		return retorno;
	}
}
