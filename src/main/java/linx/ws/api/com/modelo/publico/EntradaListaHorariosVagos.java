/*
 * Input for listing free slots: branch, date text, package codes and model. Two getters convert on
 * read: getFilial turns the stored double into an int, and getDataAgenda parses the stored text
 * into a fresh Calendar through AgendUtils.stringToData.
 */
package linx.ws.api.com.modelo.publico;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import linx.ws.api.com.negocio.AgendUtils;

public class EntradaListaHorariosVagos {

	private double filial;
	private String dataAgenda;
	private List<String> codServicoPacote;
	private String modelo;

	public int getFilial() {
		int filialRetorno;
		try {
			// Casting truncates toward zero: 12.9 gives 12 and -1.5 gives -1; NaN gives 0, and
			// values beyond int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
			filialRetorno = (int) filial;
		} catch (Exception e) {
			Double x = filial;
			filialRetorno = x.intValue();
		}
		return filialRetorno;
	}

	public void setFilial(double filial) {
		this.filial = filial;
	}

	/**
	 * A parse failure is printed and thrown on with its message. Each call builds a new Calendar.
	 */
	public Calendar getDataAgenda() {
		Date dataAux = null;
		try {
			dataAux = AgendUtils.stringToData(dataAgenda);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}
		Calendar dataAge = Calendar.getInstance();
		dataAge.setTime(dataAux);
		return dataAge;
	}

	public void setDataAgenda(String dataAgenda) {
		this.dataAgenda = dataAgenda;
	}

	public List<String> getCodServicoPacote() {
		return codServicoPacote;
	}

	public void setCodServicoPacote(List<String> codServicoPacote) {
		this.codServicoPacote = codServicoPacote;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

}
