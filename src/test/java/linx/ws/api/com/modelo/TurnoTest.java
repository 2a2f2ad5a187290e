/*
 * Checks that Turno.verificaIntervalo refuses a slot that overlaps a registered break, including
 * one that ends exactly at the break's end. Slots that only touch the break's start or end are
 * accepted.
 */
package linx.ws.api.com.modelo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import linx.ws.api.com.negocio.AgendUtils;

public class TurnoTest {

	private static Calendar hora(String hora) {
		return AgendUtils.setCalendarSecondAndMiliSecond(AgendUtils.stringToCalendar(hora));
	}

	@Test
	public void verificaIntervaloRecusaHorarioQueCobreOIntervaloAteAsBordas() {
		Turno turno = new Turno();
		TurnoIntervalo intervalo = new TurnoIntervalo();
		intervalo.setHoraIniInter(hora("12:00"));
		intervalo.setHoraFinInter(hora("12:30"));
		turno.getIntervalos().add(intervalo);

		// Starting at 11:30 with 60 minutes gives an end of 12:30, which covers the whole
		// 12:00–12:30 break, so the slot is refused.
		assertFalse("começa antes e termina no fim", turno.verificaIntervalo(hora("11:30"), 60));
		assertFalse("o próprio intervalo", turno.verificaIntervalo(hora("12:00"), 30));
		assertTrue("termina no início", turno.verificaIntervalo(hora("11:30"), 30));
		assertTrue("começa no fim", turno.verificaIntervalo(hora("12:30"), 30));
	}
}
