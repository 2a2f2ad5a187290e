/*
 * Reply of obtemCadastroClient: mensagem is always set, and cliente stays null when no client is
 * found, so the JSON then holds only mensagem.
 */
package linx.ws.api.com.modelo.publico;

public class RetornoDadosCliente {

	private String mensagem;
	private Cliente cliente;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
}
