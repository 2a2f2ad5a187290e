/*
 * Carries one service entry of a scheduling request: order type, package code, description and
 * three additional-information strings for condition, frequency and factor. Every field is a plain
 * String stored without checks or conversion, so any validation falls to the code that reads it,
 * and unset fields stay null.
 */
package linx.ws.api.com.modelo.publico;

public class EntradaAgendamentoServico {

	private String tipoOrdemServico;
	private String codigoServicoPacote;
	private String descricao;
	/**
	 * The three informAdi fields are independent; none is derived from another.
	 */
	private String informAdiCondicao;
	private String informAdiFrequencia;
	private String informAdiFator;

	public String getTipoOrdemServico() {
		return tipoOrdemServico;
	}

	public void setTipoOrdemServico(String tipoOrdemServico) {
		this.tipoOrdemServico = tipoOrdemServico;
	}

	public String getCodigoServicoPacote() {
		return codigoServicoPacote;
	}

	public void setCodigoServicoPacote(String codigoServicoPacote) {
		this.codigoServicoPacote = codigoServicoPacote;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getInformAdiCondicao() {
		return informAdiCondicao;
	}

	public void setInformAdiCondicao(String informAdiCondicao) {
		this.informAdiCondicao = informAdiCondicao;
	}

	public String getInformAdiFrequencia() {
		return informAdiFrequencia;
	}

	public void setInformAdiFrequencia(String informAdiFrequencia) {
		this.informAdiFrequencia = informAdiFrequencia;
	}

	public String getInformAdiFator() {
		return informAdiFator;
	}

	public void setInformAdiFator(String informAdiFator) {
		this.informAdiFator = informAdiFator;
	}
}
