/*
 * Drives the Jersey resource in process, with no HTTP server, and compares the JSON strings it
 * returns. consulta reads the database directly through Conexao's shared connection. chama builds
 * a request under /agendamento, attaches a UTF-8 JSON body when one is given, and returns the
 * response entity as a String. The assertions depend on the loaded data and on the exact field
 * order of the JSON. The client update test changes stored data permanently.
 */
package linx.ws.api.com.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.sql.ResultSet;

import org.glassfish.jersey.internal.MapPropertiesDelegate;
import org.glassfish.jersey.server.ApplicationHandler;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.Test;

import linx.ws.api.com.DAO.Conexao;

/**
 * Branches, clients, vehicles and packages, through the resource as Jersey serves it (the package
 * that web.xml names), against the database stand-in loaded with the sample data.
 */
public class AgendOficinaTest {

	/**
	 * Static and built once when the class loads; AgendamentoTest uses the same handler through
	 * chama.
	 */
	private static final ApplicationHandler jersey = new ApplicationHandler(
			new ResourceConfig().packages("linx.ws.api.com.bean"));

	static String chama(String metodo, String caminho, String corpo) throws Exception {
		// The base URI is "/" and the request path is "/agendamento" plus caminho, so caminho must
		// start with "/" or be empty, as in the version test.
		ContainerRequest pedido = new ContainerRequest(URI.create("/"), URI.create("/agendamento" + caminho), metodo,
				null, new MapPropertiesDelegate(), null);
		if (corpo != null) {
			pedido.header("Content-Type", "application/json; charset=UTF-8");
			pedido.setEntityStream(new ByteArrayInputStream(corpo.getBytes("UTF-8")));
		}
		// get() waits for the response; the cast fails if the resource answers with an entity that
		// is not a String.
		return (String) jersey.apply(pedido).get().getEntity();
	}

	/** The first column of each row, joined by "|". */
	static String consulta(String sql) throws Exception {
		// Uses the same shared connection as the resource, so it reads through the same session
		// the resource writes with.
		ResultSet res = Conexao.getConnection().createStatement().executeQuery(sql);
		StringBuilder linhas = new StringBuilder();
		while (res.next()) {
			// Example: rows "a" and "b" give "a|b", and no rows give "", which the booking tests
			// use to show nothing was written; a NULL column appends "null".
			linhas.append(linhas.length() > 0 ? "|" : "").append(res.getString(1));
		}
		return linhas.toString();
	}

	@Test
	public void versaoNoCaminhoDoRecurso() throws Exception {
		assertEquals(AgendOficina.VERSAO, chama("GET", "", null));
	}

	@Test
	public void listaEnderecosComparaCidadeSemAcentoNemCaixa() throws Exception {
		// The accented, percent-encoded spelling and the plain lower-case one must give
		// byte-identical JSON.
		String saoPaulo = chama("GET", "/listaEnderecos/S%C3%A3o%20Paulo", null);
		assertEquals(saoPaulo, chama("GET", "/listaEnderecos/sao%20paulo", null));
		// Starting with branch 1 checks both the SUCESSO message and that branches come out in
		// filial order.
		assertTrue(saoPaulo, saoPaulo.startsWith("{\"mensagem\":\"SUCESSO\",\"filiais\":[{\"filial\":1,"));
		assertTrue(saoPaulo.contains("AV. PAULISTA, 1000") && saoPaulo.contains("RUA VERGUEIRO, 500"));
		// The inactive branch's address in the same city must be skipped, because cofilial.ativo
		// is not 'S'.
		assertFalse("filial inativa", saoPaulo.contains("\"filial\":3"));

		String campinas = chama("GET", "/listaEnderecos/CAMPINAS", null);
		assertTrue(campinas, campinas.contains("\"filial\":2,\"apelido\":\"AUTO CENTRO CAMPINAS\""));
		assertFalse(campinas.contains("\"filial\":1"));

		// With no match, the message repeats the city as typed and filiais is an empty array, not
		// missing.
		assertEquals("{\"mensagem\":\"Nenhuma filial encontrada na cidade: Recife\",\"filiais\":[]}",
				chama("GET", "/listaEnderecos/Recife", null));
	}

	@Test
	public void obtemCadastroClienteComEnderecoPrincipal() throws Exception {
		String cliente = chama("GET", "/obtemCadastroCliente/12345678909", null);
		assertTrue(cliente, cliente.contains("\"nome\":\"JOAO DA SILVA\",\"cgcCpf\":12345678909,\"tipoPessoa\":\"F\""));
		assertTrue(cliente.contains("RUA DAS FLORES, 12"));
		// The client's non-main address must not appear, since the join keeps only principal =
		// 'S'.
		assertFalse("endereço que não é o principal", cliente.contains("RUA DO TRABALHO"));

		// The formatted document is rejected outside ClienteDAO, whose messages never read this
		// way.
		assertEquals("{\"mensagem\":\"CPF ou CNPJ Inválido! \"}", chama("GET", "/obtemCadastroCliente/123.456-09", null));
		assertEquals("{\"mensagem\":\"Cliente não encontrado: 11111111111\"}",
				chama("GET", "/obtemCadastroCliente/11111111111", null));
	}

	@Test
	public void alteraDadosClienteGravaNomeEEndereco() throws Exception {
		String corpo = "{\"cgcCpf\":98765432100,\"nome\":\"MARIA SOUZA LIMA\",\"enderecoCliente\":{\"endereco\":"
				+ "\"RUA NOVA, 1\",\"bairro\":\"TAQUARAL\",\"cidade\":\"CAMPINAS\",\"uf\":\"SP\",\"cep\":\"13076-000\"}}";
		// This write is never undone, so later runs find the new name and address already stored;
		// the assertions still pass because the values are the same.
		assertEquals("{\"mensagem\":\"OK\"}", chama("POST", "/alteraDadosCliente", corpo));
		String cliente = chama("GET", "/obtemCadastroCliente/98765432100", null);
		assertTrue(cliente, cliente.contains("MARIA SOUZA LIMA") && cliente.contains("RUA NOVA, 1")
				&& cliente.contains("TAQUARAL"));

		// Zero rows updated gives the not-found message, and no address update is tried.
		assertEquals("{\"mensagem\":\"Cliente não encontrado: 11111111111\"}",
				chama("POST", "/alteraDadosCliente", "{\"cgcCpf\":11111111111,\"nome\":\"NINGUEM\"}"));
	}

	@Test
	public void obtemCadastroVeiculoPelaPlaca() throws Exception {
		assertEquals("{\"mensagem\":\"SUCESSO\",\"veiculo\":{\"placa\":\"ABC1D23\",\"chassis\":\"9BRBL3HE0K0123456\","
				+ "\"modelo\":\"COROLLA\",\"anoFabric\":2019,\"anoModelo\":2020,\"corExterna\":\"PRT\",\"grupoMan\":1}}",
				chama("GET", "/obtemCadastroVeiculo/abc1d23", null));
		assertEquals("{\"mensagem\":\"Veículo não encontrado: AAA0000\"}",
				chama("GET", "/obtemCadastroVeiculo/AAA0000", null));
	}

	@Test
	public void listaPacotesModeloComValores() throws Exception {
		// REV10: 0.5 h + 1 h at 150.00, 4 l of oil at the package's 45.00, a filter at its price 38.50
		// REV20: 0.5 h at 150.00 + 1.5 h at 180.00, with the same products
		assertEquals("{\"mensagem\":\"SUCESSO\",\"pacotes\":["
				+ "{\"codigoPacote\":\"REV10\",\"descricao\":\"REVISAO 10.000 KM\",\"valor\":443.5},"
				+ "{\"codigoPacote\":\"REV20\",\"descricao\":\"REVISAO 20.000 KM\",\"valor\":563.5}]}",
				chama("GET", "/listaPacotesModelo/1/9BRBL3HE0K0123456/corolla", null));
		// ETIOS has no cxmodrev rows, so the message shows the model as given in the path and
		// pacotes is empty.
		assertEquals("{\"mensagem\":\"Nenhum pacote encontrado para o modelo: ETIOS\",\"pacotes\":[]}",
				chama("GET", "/listaPacotesModelo/1/9BRAB0000X0000000/ETIOS", null));
	}
}
