package linx.ws.api.com.modelo.publico;

/**
 * Reply of alteraDadosCliente: OK when the client was changed.
 */
public class RetornoAlteraDadosCliente {

	private String mensagem;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
