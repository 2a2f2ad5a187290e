/*
 * Reply listing free slots as HorarioConsultor entries together with a message; the list stays
 * null until set, so readers must handle null as well as empty.
 */
package linx.ws.api.com.modelo.publico;

import java.util.List;

public class RetornoHorariosVagos {
	
	private String mensagem;
	private List<HorarioConsultor> horariosVagos;
	
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public List<HorarioConsultor> getHorariosVagos() {
		return horariosVagos;
	}
	public void setHorariosVagos(List<HorarioConsultor> horariosVagos) {
		this.horariosVagos = horariosVagos;
	}
	
}
