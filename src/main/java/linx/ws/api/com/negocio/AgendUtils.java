/*
 * Static helpers that convert between Date, Calendar and strings, convert decimal hours to HH:mm
 * and minutes, and strip accents. The service uses them to parse booking dates and to timestamp
 * log lines; ArquivoTexto uses them for daily log file names. The only state is the per-thread
 * formatter used by dataString.
 */
package linx.ws.api.com.negocio;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 
 * Classe utilitária de conversão e manipulação dos tipos de dados mais utilizados. 
 * Classe pode ser chamada direto como método estaticos.
 *
 */
public class AgendUtils {
	/**
	 * One formatter per thread; dataString(Date, String) switches its pattern on every call.
	 */
	private static ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd/MM/yyyy"));
	
	/**
	 * A null Calendar still returns "", through the Date overload.
	 */
	public static String dataString(Calendar data) {
		if (data == null) {
			return dataString(null, "yyyy-MM-dd");
		}
		else {
			return dataString(data.getTime(), "yyyy-MM-dd");
		}
	}
	public static String dataString(Date data) {
		return dataString(data, "yyyy-MM-dd");
	}
	public static String dataString(Date data, String formato) {
		// The pattern is applied before the null check, and every call sets its own, so a pattern
		// left by an earlier call never affects a result.
		sdf.get().applyPattern(formato);
		if (data == null) {
			return "";
		}
		else {
			return sdf.get().format(data);
		}
	}
	public static Calendar dataCalendar(Date data) {
		return dataCalendar(data, true);
	}
	/**
	 * Reads the year, month and day (and the time, when dataHora is true) of data as seen in GMT
	 * and sets them on a Calendar in the JVM's default zone. For example, in a GMT-3 zone, 22:00
	 * local on day D is 01:00 of day D+1 in GMT, so passing false returns midnight of D+1. Local
	 * midnight, as produced by stringToData, stays on day D there.
	 */
	public static Calendar dataCalendar(Date data, boolean dataHora) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// After the split: index 0 is the year, 1 the month (1-based, hence the -1 below), 2 the
		// day, then hour, minute and second.
		String campos[] = sdf.format(data).split("\\-");
		cal.set(Calendar.YEAR, Integer.parseInt(campos[0]));
		cal.set(Calendar.MONTH, Integer.parseInt(campos[1])-1);
		cal.set(Calendar.DATE, Integer.parseInt(campos[2]));
		if (dataHora)
		{
			cal.set(Calendar.HOUR, Integer.parseInt(campos[3]));
			// HOUR_OF_DAY is set after HOUR, so the calendar resolves the 24-hour value, e.g. 15
			// stays 15:00.
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(campos[3]));
			cal.set(Calendar.MINUTE, Integer.parseInt(campos[4]));
			cal.set(Calendar.SECOND, Integer.parseInt(campos[5]));
			cal.set(Calendar.MILLISECOND, 0);
		}
		else {
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}		
		return cal;
		
	}
	public static Date stringToData(String dataStr) throws ParseException {
		return stringToData(dataStr, "yyyy-MM-dd");
	}
	public static Date stringToData(String dataStr, String formatoData) throws ParseException {
		// formatoData replaces the initial pattern at once. Parsing is lenient by default, so
		// out-of-range parts roll over; for example, month 13 becomes January of the next year.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.applyPattern(formatoData);
		Date novaData;
		try {
			novaData = df.parse(dataStr);
			return novaData;
		} catch (ParseException e1) {
			String msg = "Formato de data incorreto: " + dataStr + ": "+e1.getMessage();
			// The rethrown exception has a prefixed message and error offset 0, so the original
			// offset is dropped.
			throw new ParseException(msg, 0);
		}		
	}
    /**
     * Maps the listed accented vowels, ç and ñ to plain letters, turns '&' into 'e' and trims.
     * Characters outside these sets pass through unchanged.
     */
    public static String retiraCaracteresEspeciais(String texto) {
        if ((texto == null) || (texto.isEmpty())) return "";
        texto = texto.replaceAll("[ãâàáä]", "a");
        texto = texto.replaceAll("[êèéë&]", "e");
        texto = texto.replaceAll("[îìíï]", "i");
        texto = texto.replaceAll("[õôòóö]", "o");
        texto = texto.replaceAll("[ûúùü]", "u");
        texto = texto.replaceAll("[ÃÂÀÁÄ]", "A");
        texto = texto.replaceAll("[ÊÈÉË]", "E");
        texto = texto.replaceAll("[ÎÌÍÏ]", "I");
        texto = texto.replaceAll("[ÕÔÒÓÖ]", "O");
        texto = texto.replaceAll("[ÛÙÚÜ]", "U");
        texto = texto.replace('ç', 'c');
        texto = texto.replace('Ç', 'C');
        texto = texto.replace('ñ', 'n');
        texto = texto.replace('Ñ', 'N');
        return texto.trim();
    }
    
	/**
	 * Converts decimal hours to "HH:mm". For example, 8.5 is formatted as "08.500000"; the first
	 * two characters give 8 hours, and the digits 500000 give 0.5 × 60 = 30 minutes, so the result
	 * is "08:30". The fixed substring offsets hold only for values from 0 to below 100.
	 */
	public static String toHoraSexagesimal(double horaCentesimal) {
		String hora = null;
		DecimalFormat df = new DecimalFormat("0.00");
		String converte;
		// The separator may be '.' or ',' depending on the locale, but it is always at index 2, so
		// substring(3, 9) skips it either way.
		String numeroAux = String.format("%09.6f", horaCentesimal);
		int horaAux = Integer.parseInt(numeroAux.substring(0, 2));
		double minutoDouble = Integer.parseInt(numeroAux.substring(3, 9));
		minutoDouble = (minutoDouble/1000000) * 60;
		converte = df.format(minutoDouble);
		// DecimalFormat follows the default locale and may emit a comma, which Double.parseDouble
		// would reject.
		converte = converte.replaceAll("\\,", "\\.");
		minutoDouble = Double.parseDouble(converte);
		long minutoInt = Math.round(minutoDouble);
		// 59.99 minutes round up to the next hour
		if (minutoInt == 60) {
			// For example, 7.9999 gives 59.994 minutes, shown as "59.99", which rounds to 60, so
			// the result is "08:00".
			horaAux++;
			minutoInt = 0;
		}
		hora = String.format("%02d:%02d", horaAux, minutoInt);
		return hora;
	}
	
	public static long toMinutos(double horaCentesimal) {
		// Equals horaCentesimal × 60 rounded to the nearest minute, e.g. 1.5 gives 90.
		double minutoDouble = (((horaCentesimal / 100.0) * 60.0) * 100);
		return Math.round(minutoDouble);
	}
	
	
	/**
	 * Copies data, then sets hour and minute from "HH:mm" and seconds to 0, keeping data's
	 * milliseconds. Parts after the minutes are ignored, and text without ':' throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Calendar concatenaDataHora(Date data, String hora) {
		Calendar novaData = Calendar.getInstance();
		novaData.setTime(data);
		String[] campos = hora.split(":");
		novaData.set(Calendar.HOUR, Integer.parseInt(campos[0]));
		novaData.set(Calendar.HOUR_OF_DAY, Integer.parseInt(campos[0]));
		novaData.set(Calendar.MINUTE, Integer.parseInt(campos[1]));
		novaData.set(Calendar.SECOND, 0);
		return novaData;
	}
	
	
	/**
	 * Returns today's date at the given hour and minute, or null for null input; milliseconds keep
	 * the current instant's value.
	 */
	public static Calendar stringToCalendar(String horaStr) {
		Calendar hora=null;
		if (horaStr != null) {
			hora = Calendar.getInstance();
			String[] campos = horaStr.split(":");
			hora.setTime(new Date());
			hora.set(Calendar.HOUR, Integer.parseInt(campos[0]));
			hora.set(Calendar.HOUR_OF_DAY, Integer.parseInt(campos[0]));
			hora.set(Calendar.MINUTE, Integer.parseInt(campos[1]));
			hora.set(Calendar.SECOND, 0);		
		}
		return hora;
	}
	
	/**
	 * The milliseconds in this format let log entries written within the same second be told
	 * apart.
	 */
	public static String dateToString(Date date) throws ParseException {
				
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
			
		return df.format(date);	
	}	
	
	
	/**
	 * Metodo para zerar o segundo e milisegundo do calendario.
	 * @param calendar calendarario para realizar o zeramento do segundo e milisegundo
	 * @return Calendario passado com segundo e milisegundo zerados
	 */
	public static Calendar setCalendarSecondAndMiliSecond(Calendar calendar) {		
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar;
		
	}
}
