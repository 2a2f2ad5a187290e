/*
 * Holds one booking in typed form: branch, type, client id, plate, mileage, date as a Calendar,
 * time as text, consultant resource id and the requested services. The class only stores and
 * returns values and checks none of them.
 */
package linx.ws.api.com.modelo;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import linx.ws.api.com.modelo.publico.EntradaAgendamentoServico;

/**
 * A booking as gravaAgendamento writes it, built from EntradaAgendamento.
 */
public class Agendamento {

	private int filial;
	private String tipo;
	/**
	 * A BigDecimal here, while EntradaAgendamento carries the same value as a String, so the text
	 * must be converted before it is set.
	 */
	private BigDecimal idClinte;
	private String placa;
	private int quilometragem;
	private Calendar dataAgendamento;
	/**
	 * The time stays as text in the input's HH:mm form, while the date is already converted to a
	 * Calendar.
	 */
	private String horaAgendamento;
	private int idRecurso;
	/**
	 * The setter keeps the caller's list itself rather than a copy, so later changes to that list
	 * show here.
	 */
	private List<EntradaAgendamentoServico> servico;

	public int getFilial() {
		return filial;
	}

	public void setFilial(int filial) {
		this.filial = filial;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public BigDecimal getIdClinte() {
		return idClinte;
	}

	public void setIdClinte(BigDecimal idClinte) {
		this.idClinte = idClinte;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public void setQuilometragem(int quilometragem) {
		this.quilometragem = quilometragem;
	}

	public Calendar getDataAgendamento() {
		return dataAgendamento;
	}

	public void setDataAgendamento(Calendar dataAgendamento) {
		this.dataAgendamento = dataAgendamento;
	}

	public String getHoraAgendamento() {
		return horaAgendamento;
	}

	public void setHoraAgendamento(String horaAgendamento) {
		this.horaAgendamento = horaAgendamento;
	}

	public int getIdRecurso() {
		return idRecurso;
	}

	public void setIdRecurso(int idRecurso) {
		this.idRecurso = idRecurso;
	}

	public List<EntradaAgendamentoServico> getServico() {
		return servico;
	}

	public void setServico(List<EntradaAgendamentoServico> servico) {
		this.servico = servico;
	}
}
