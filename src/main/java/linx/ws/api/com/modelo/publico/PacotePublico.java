package linx.ws.api.com.modelo.publico;

/**
 * One package of a model with its value.
 */
public class PacotePublico {

	private String codigoPacote;
	private String descricao;
	private double valor;

	public void setCodigoPacote(String codigoPacote) {
		this.codigoPacote = codigoPacote;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}
}
