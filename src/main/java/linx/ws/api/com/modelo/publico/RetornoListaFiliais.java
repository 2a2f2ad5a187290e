/*
 * Reply of listaEnderecos: filiais is always set, to an empty list rather than null when nothing
 * matches, so the JSON shows "filiais":[].
 */
package linx.ws.api.com.modelo.publico;

import java.util.List;

public class RetornoListaFiliais {

	private String mensagem;
	private List<Filial> filiais;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setFiliais(List<Filial> filiais) {
		this.filiais = filiais;
	}
}
