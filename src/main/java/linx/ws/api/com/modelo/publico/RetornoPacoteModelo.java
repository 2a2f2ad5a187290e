/*
 * Reply carrying a message and a list of PacotePublico packages; both stay null until their
 * setters run.
 */
package linx.ws.api.com.modelo.publico;

import java.util.List;

public class RetornoPacoteModelo {

	private String mensagem;
	private List<PacotePublico> pacotes;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public List<PacotePublico> getPacotes() {
		return pacotes;
	}

	public void setPacotes(List<PacotePublico> pacotes) {
		this.pacotes = pacotes;
	}
}
