/*
 * Receives the booking request with getters only, so no program code sets its fields directly. The
 * client id, date and time stay as text, and their format is checked only when a booking is built
 * from them.
 */
package linx.ws.api.com.modelo.publico;

import java.util.List;

/**
 * The JSON of gravaAgendamento; dataAgendamento is yyyy-MM-dd and horaAgendamento HH:mm.
 */
public class EntradaAgendamento {

	private int filial;
	private String tipo;
	/**
	 * A String, unlike the BigDecimal in Agendamento, so formatted text with dots and a dash gets
	 * through to validation; the tests expect "CPF ou CNPJ Inválido!" for such input.
	 */
	private String idClinte;
	private String placa;
	private int quilometragem;
	private String dataAgendamento;
	private String horaAgendamento;
	private int idRecurso;
	private List<EntradaAgendamentoServico> servico;

	public int getFilial() {
		return filial;
	}

	public String getTipo() {
		return tipo;
	}

	public String getIdClinte() {
		return idClinte;
	}

	public String getPlaca() {
		return placa;
	}

	public int getQuilometragem() {
		return quilometragem;
	}

	public String getDataAgendamento() {
		return dataAgendamento;
	}

	public String getHoraAgendamento() {
		return horaAgendamento;
	}

	public int getIdRecurso() {
		return idRecurso;
	}

	public List<EntradaAgendamentoServico> getServico() {
		return servico;
	}
}
