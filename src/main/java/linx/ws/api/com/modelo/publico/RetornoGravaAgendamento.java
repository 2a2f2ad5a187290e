/*
 * Result of recording an appointment: a message, the assigned consultant's name and the
 * appointment number. The number is held as text, so its format is kept exactly as supplied.
 */
package linx.ws.api.com.modelo.publico;

public class RetornoGravaAgendamento {

	private String mensagem;
	private String nomeConsultor;
	private String numeroAgendamento;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getNomeConsultor() {
		return nomeConsultor;
	}

	public void setNomeConsultor(String nomeConsultor) {
		this.nomeConsultor = nomeConsultor;
	}

	public String getNumeroAgendamento() {
		return numeroAgendamento;
	}

	public void setNumeroAgendamento(String numeroAgendamento) {
		this.numeroAgendamento = numeroAgendamento;
	}
}
