/*
 * Pairs one Servico with a quantity, an abrevSetor and the PacoteServicoProduto entries used for
 * that service inside a Pacote.
 */
package linx.ws.api.com.modelo;

import java.util.List;

/**
 * Produtos agrupados no pacoteServico
 */
public class PacoteServico {

	private Servico servico;
	/**
	 * Servico also has qtdeServic and abrevSetor; the copies here are separate, and nothing keeps
	 * the two levels in step.
	 */
	private double qtdeServic;
	private String abrevSetor;
	/**
	 * Null until set, and returned by reference rather than copied.
	 */
	private List<PacoteServicoProduto> produtosServico;

	
	public Servico getServico() {
		return servico;
	}
	public void setServico(Servico servico) {
		this.servico = servico;
	}
		
	public List<PacoteServicoProduto> getProdutosServico() {
		return produtosServico;
	}
	public void setProdutosServico(List<PacoteServicoProduto> produtosServico) {
		this.produtosServico = produtosServico;
	}
	
	
	public double getQtdeServic() {
		return qtdeServic;
	}
	public void setQtdeServic(double qtdeServic) {
		this.qtdeServic = qtdeServic;
	}
	public String getAbrevSetor() {
		return abrevSetor;
	}
	public void setAbrevSetor(String abrevSetor) {
		this.abrevSetor = abrevSetor;
	}
	
}
