/*
 * Builds the maintenance packages of a vehicle model and their prices. listaPacotesModelo walks
 * the model's distinct sintoma codes, loads each one through getPacote and sums its value.
 * getPacote reads the description and order type, then each service with its hourly value from
 * AgendamentoDAO.pegaValorHora. It also reads each service's products through a second statement
 * that it re-runs for every service. verificaPacote only checks that a model/sintoma pair exists.
 * On a normal return every statement these methods open has been closed.
 */
package linx.ws.api.com.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import linx.ws.api.com.modelo.Pacote;
import linx.ws.api.com.modelo.PacoteServico;
import linx.ws.api.com.modelo.PacoteServicoProduto;
import linx.ws.api.com.modelo.Produto;
import linx.ws.api.com.modelo.Servico;
import linx.ws.api.com.modelo.publico.PacotePublico;
import linx.ws.api.com.modelo.publico.RetornoPacoteModelo;

/**
 * The packages of a model are its cxmodrev rows; cspacser holds each package's services for the
 * model and cspacpro the products of each of those services.
 */
public class PacoteDAO {

	/**
	 * Each package of the model with its value: the service hours at the hourly rate plus the
	 * products at their package price, or else at the product's price, as gravaCnOrcite adds them.
	 */
	public static RetornoPacoteModelo listaPacotesModelo(Connection conexao, int filial, String chassi, String modelo)
			throws SQLException {
		RetornoPacoteModelo retorno = new RetornoPacoteModelo();
		List<PacotePublico> pacotes = new ArrayList<PacotePublico>();

		PreparedStatement stmt = conexao
				.prepareStatement("select distinct sintoma from cxmodrev where modelo = ? order by sintoma");
		stmt.setString(1, modelo);
		ResultSet res = stmt.executeQuery();
		// getPacote runs while this ResultSet is still open, so the connection holds several open
		// statements at once. Each package costs one description query, one service query and one
		// product query per service.
		while (res.next()) {
			Pacote pacote = getPacote(conexao, filial, chassi, modelo, res.getString("sintoma"));
			double valor = 0;
			for (PacoteServico pacServ : pacote.getServicosPacote()) {
				// Worked example from the test data: REV10 has services of 0.5 h and 1 h at
				// 150.00, giving 225.00. Adding 4 × 45.00 of oil and a filter at 38.50 gives
				// 443.50.
				valor += pacServ.getServico().getValorServico() * pacServ.getQtdeServic();
				for (PacoteServicoProduto pacServPro : pacServ.getProdutosServico()) {
					double preco = pacServPro.getProduto().getPrecoUnitario();
					// A precounitario of 0 in cspacpro is taken as "no package price", so the
					// branch's current public price is fetched instead; a package price of exactly
					// 0 is replaced the same way.
					if (preco == 0) {
						preco = AgendamentoDAO.calculaPreco(conexao, pacServPro.getProduto().getProduto(), filial,
								new Date()).getPrecoPublico();
					}
					valor += preco * pacServPro.getQtdeProdut();
				}
			}
			PacotePublico pacotePublico = new PacotePublico();
			pacotePublico.setCodigoPacote(pacote.getSintoma());
			pacotePublico.setDescricao(pacote.getDescrSintom());
			pacotePublico.setValor(valor);
			pacotes.add(pacotePublico);
		}
		stmt.close();

		retorno.setPacotes(pacotes);
		retorno.setMensagem(pacotes.isEmpty() ? "Nenhum pacote encontrado para o modelo: " + modelo : "SUCESSO");
		return retorno;
	}

	/**
	 * True when at least one cxmodrev row exists for the pair; nothing is read from the row.
	 */
	public static boolean verificaPacote(Connection conexao, String modelo, String sintoma) throws SQLException {
		PreparedStatement stmt = conexao.prepareStatement("select 1 from cxmodrev where modelo = ? and sintoma = ?");
		stmt.setString(1, modelo);
		stmt.setString(2, sintoma);
		boolean pacote = stmt.executeQuery().next();
		stmt.close();
		return pacote;
	}

	/**
	 * The package with its services, each valued at the hourly rate of pegaValorHora, and their
	 * products.
	 */
	public static Pacote getPacote(Connection conexao, int filial, String chassis, String modelo, String sintoma)
			throws SQLException {
		Pacote pacote = new Pacote();
		pacote.setSintoma(sintoma);
		// tpOrdem stays null when the package has no cxmodrev row, and that null is then passed to
		// pegaValorHora for every service.
		String tpOrdem = null;

		PreparedStatement stmt = conexao.prepareStatement(
				"select descrsintom, tpordem from cxmodrev where modelo = ? and sintoma = ? order by tpordem");
		stmt.setString(1, modelo);
		stmt.setString(2, sintoma);
		ResultSet res = stmt.executeQuery();
		// When several cxmodrev rows share the model and sintoma, only the first in tpordem order
		// gives the description and order type.
		if (res.next()) {
			pacote.setDescrSintom(res.getString("descrsintom"));
			tpOrdem = res.getString("tpordem");
		}
		stmt.close();

		List<PacoteServico> servicos = new ArrayList<PacoteServico>();
		stmt = conexao.prepareStatement("select cspacser.qtdeservic as qtdepacote, cspacser.abrevsetor as setorpacote, "
				+ "csservic.* from cspacser join csservic on csservic.id_servico = cspacser.id_servico "
				+ "where cspacser.modelo = ? and cspacser.sintoma = ? order by csservic.id_servico");
		stmt.setString(1, modelo);
		stmt.setString(2, sintoma);
		res = stmt.executeQuery();
		// Prepared once before the loop and rebound on every pass, so all three parameters must be
		// set again for each service.
		PreparedStatement stmtPro = conexao.prepareStatement("select cspacpro.qtdeprodut, cspacpro.precounitario, "
				+ "cmprodut.* from cspacpro join cmprodut on cmprodut.produto = cspacpro.produto "
				+ "where cspacpro.modelo = ? and cspacpro.sintoma = ? and cspacpro.id_servico = ? order by cmprodut.produto");
		while (res.next()) {
			Servico serv = ServicoDAO.leServico(res);
			// The hourly value replaces the valorservico that leServico read from csservic.
			serv.setValorServico(AgendamentoDAO.pegaValorHora(conexao, filial, serv.getCodServico(), tpOrdem, chassis,
					BigDecimal.ZERO));

			PacoteServico pacServ = new PacoteServico();
			pacServ.setServico(serv);
			// The package's own quantity and sector come from the aliased cspacser columns and are
			// kept on pacServ. The service's tempopadrao and abrevsetor stay on serv.
			pacServ.setQtdeServic(res.getDouble("qtdepacote"));
			pacServ.setAbrevSetor(res.getString("setorpacote"));
			pacServ.setProdutosServico(new ArrayList<PacoteServicoProduto>());

			stmtPro.setString(1, modelo);
			stmtPro.setString(2, sintoma);
			stmtPro.setInt(3, serv.getIdServico());
			ResultSet resPro = stmtPro.executeQuery();
			while (resPro.next()) {
				Produto produto = new Produto();
				produto.setProduto(resPro.getString("produto"));
				produto.setEditado(resPro.getString("editado"));
				produto.setDescrProdut(resPro.getString("descrprodut"));
				produto.setUnidVenda(resPro.getString("unidvenda"));
				// precounitario is the package's price for the product, not the product's own
				// price; a zero is resolved later in listaPacotesModelo.
				produto.setPrecoUnitario(resPro.getDouble("precounitario"));

				PacoteServicoProduto pacServPro = new PacoteServicoProduto();
				pacServPro.setProduto(produto);
				pacServPro.setQtdeProdut(resPro.getDouble("qtdeprodut"));
				pacServ.getProdutosServico().add(pacServPro);
			}
			resPro.close();
			servicos.add(pacServ);
		}
		stmtPro.close();
		stmt.close();

		pacote.setServicosPacote(servicos);
		return pacote;
	}
}
