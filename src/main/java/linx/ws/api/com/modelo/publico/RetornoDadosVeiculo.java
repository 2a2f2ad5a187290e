/*
 * Reply of obtemCadastroVeiculo: mensagem is always set, and veiculo stays null when the plate is
 * not found, so the JSON then holds only mensagem.
 */
package linx.ws.api.com.modelo.publico;

import linx.ws.api.com.modelo.CxCadast;

public class RetornoDadosVeiculo {

	private String mensagem;
	private CxCadast veiculo;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setVeiculo(CxCadast veiculo) {
		this.veiculo = veiculo;
	}
}
