/*
 * Holds one break of a Turno as start and end times, each passed through
 * AgendUtils.setCalendarSecondAndMiliSecond when set, the same step Turno applies to a slot end
 * before comparing.
 */
package linx.ws.api.com.modelo;

import java.util.Calendar;

import linx.ws.api.com.negocio.AgendUtils;

public class TurnoIntervalo {
	private Calendar horaIniInter;
	private Calendar horaFinInter;

	public Calendar getHoraIniInter() {
		return horaIniInter;
	}

	public void setHoraIniInter(Calendar horaIniInter) {
		this.horaIniInter = AgendUtils.setCalendarSecondAndMiliSecond(horaIniInter);
	}

	public Calendar getHoraFinInter() {
		return horaFinInter;
	}

	public void setHoraFinInter(Calendar horaFinInter) {
		this.horaFinInter = AgendUtils.setCalendarSecondAndMiliSecond(horaFinInter);
	}

}
