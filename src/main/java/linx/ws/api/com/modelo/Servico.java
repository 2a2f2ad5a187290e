/*
 * Mutable service record with both a numeric idServico and a codServico string, a description, an
 * item type, a value and a quantity, a faixapreco number, a unit, an abrevSetor and a sintoma, all
 * reached only through getters and setters.
 */
package linx.ws.api.com.modelo;

public class Servico {
	/**
	 * idServico and codServico are set independently, and nothing here keeps them consistent.
	 */
	private int idServico;
	private String codServico;
	/**
	 * descrProdServ, tpItem and idServico share names and types with CnOrcite, so a service can
	 * fill those fields of a line one for one.
	 */
	private String descrProdServ;
	private int tpItem;
	/**
	 * valorServico and qtdeServic are doubles that default to 0.0; callers work out any product of
	 * the two.
	 */
	private double valorServico;
	private double qtdeServic;
	private int faixapreco;
	private String unidade;
	private String abrevSetor;
	/**
	 * Has the same name as Pacote.sintoma; nothing here checks that a service's sintoma matches
	 * the package it belongs to.
	 */
	private String sintoma;

	public int getIdServico() {
		return idServico;
	}
	public void setIdServico(int idServico) {
		this.idServico = idServico;
	}
	public String getCodServico() {
		return codServico;
	}
	public void setCodServico(String codServico) {
		this.codServico = codServico;
	}
	public String getDescrProdServ() {
		return descrProdServ;
	}
	public void setDescrProdServ(String descrProdServ) {
		this.descrProdServ = descrProdServ;
	}
	public int getTpItem() {
		return tpItem;
	}
	public void setTpItem(int tpItem) {
		this.tpItem = tpItem;
	}
	public double getValorServico() {
		return valorServico;
	}
	public void setValorServico(double valorServico) {
		this.valorServico = valorServico;
	}
	public double getQtdeServic() {
		return qtdeServic;
	}
	public void setQtdeServic(double qtdeServic) {
		this.qtdeServic = qtdeServic;
	}
	public int getFaixapreco() {
		return faixapreco;
	}
	public void setFaixapreco(int faixapreco) {
		this.faixapreco = faixapreco;
	}
	public String getUnidade() {
		return unidade;
	}
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}
	public String getAbrevSetor() {
		return abrevSetor;
	}
	public void setAbrevSetor(String abrevSetor) {
		this.abrevSetor = abrevSetor;
	}
	public String getSintoma() {
		return sintoma;
	}
	public void setSintoma(String sintoma) {
		this.sintoma = sintoma;
	}
	
	
}
