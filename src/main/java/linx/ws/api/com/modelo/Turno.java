/*
 * Models a work shift as start and end times plus a list of breaks, and checks whether a candidate
 * slot clashes with any break. Every time given to the setters passes through
 * AgendUtils.setCalendarSecondAndMiliSecond before it is stored, and verificaIntervalo puts the
 * slot end through the same step.
 */
package linx.ws.api.com.modelo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import linx.ws.api.com.negocio.AgendUtils;

public class Turno {

	private Calendar horaIniTurno;
	private Calendar horaFinTurno;
	/**
	 * Starts empty, so verificaIntervalo accepts any slot until breaks are added; setIntervalos
	 * may replace it, and a null list would fail at size().
	 */
	private List<TurnoIntervalo> intervalos = new ArrayList<TurnoIntervalo>();

	public Calendar getHoraIniTurno() {
		return horaIniTurno;
	}

	public void setHoraIniTurno(Calendar horaIniTurno) {
		this.horaIniTurno = AgendUtils.setCalendarSecondAndMiliSecond(horaIniTurno);
	}

	public Calendar getHoraFinTurno() {
		return horaFinTurno;
	}

	public void setHoraFinTurno(Calendar horaFinTurno) {
		this.horaFinTurno = AgendUtils.setCalendarSecondAndMiliSecond(horaFinTurno);
	}

	public List<TurnoIntervalo> getIntervalos() {
		return intervalos;
	}

	public void setIntervalos(List<TurnoIntervalo> intervalos) {
		this.intervalos = intervalos;
	}

	/**
	 * False if the slot horaInicial to horaInicial plus duracao minutes overlaps a break (10:00
	 * plus 30 ends 10:30), covering it included; strict comparisons allow touching edges.
	 */
	public boolean verificaIntervalo(Calendar horaInicial, int duracao) {
		boolean valido = true;

		if (this.intervalos.size() > 0) {

			// The end is built on a new Calendar, so the caller's horaInicial is left unchanged.
			Calendar horaFinal = Calendar.getInstance();
			horaFinal.setTime(horaInicial.getTime());
			horaFinal.add(Calendar.MINUTE, duracao);
			horaFinal = AgendUtils.setCalendarSecondAndMiliSecond(horaFinal);

			for (TurnoIntervalo intervalo : this.intervalos) {

				if (intervalo.getHoraIniInter().before(horaInicial) && horaInicial.before(intervalo.getHoraFinInter())) {
					valido = false;
					break;
				} else if (intervalo.getHoraIniInter().before(horaFinal) && horaFinal.before(intervalo.getHoraFinInter())) {
					valido = false;
					break;
				} else if (!intervalo.getHoraIniInter().before(horaInicial) && !horaFinal.before(intervalo.getHoraFinInter())) {
					valido = false;
					break;
				}
			}
		}
		return valido;
	}

}
