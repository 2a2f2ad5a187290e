/*
 * Builds the list of free appointment slots for one branch and date, checking each consultant slot
 * against service boxes and their technicians. listaHorariosVagos parses the JSON request, reads
 * branch settings, rejects days that are not working days and fetches a board of scheduled
 * capacity over HTTP through carregarConsultor. It then walks every consultant's shift in steps of
 * TempoRec minutes. For each consultant, obtemTurno supplies the shift window and breaks, and each
 * slot not already booked is checked by calling verificaTecnicoDisponivel once per service of the
 * package, each service placed after the previous one. Only slots whose hour appears on the board
 * with a positive quantity are returned, capped at that quantity; one SQLPrepared and one log list
 * are passed down through the database calls.
 */
package linx.ws.api.com.DAO;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import linx.ws.api.com.modelo.Servico;
import linx.ws.api.com.modelo.Turno;
import linx.ws.api.com.modelo.TurnoIntervalo;
import linx.ws.api.com.modelo.VerificaTecnicoDisponivelReturn;
import linx.ws.api.com.modelo.publico.EntradaListaHorariosVagos;
import linx.ws.api.com.modelo.publico.HorarioConsultor;
import linx.ws.api.com.modelo.publico.RetornoHorariosVagos;
import linx.ws.api.com.negocio.AgendUtils;
import linx.ws.api.com.negocio.RegraNegocioException;

/**
 * Holds no fields; the database helpers receive the connection, the SQLPrepared and the log list
 * from their caller, so calls share no state besides those arguments.
 */
public class HorarioDAO {

	/**
	 * Nothing thrown inside the outer try escapes it: parse, query and HTTP failures come back as
	 * the returned object's message, with the stack trace appended to listLogs, so callers must
	 * read the message rather than catch. The message is "SUCESSO" on success, "Data selecionada
	 * não é um dia útil!" for a non-working day, or the exception text otherwise. listLogs must
	 * accept additions, since skipped and busy slots are logged into it as well.
	 */
	public static RetornoHorariosVagos listaHorariosVagos(Connection conexao, String listaHorariosVagos,
			List<String> listLogs) throws SQLException, RegraNegocioException {

		// This one SQLPrepared is handed to every helper, and each query text below is passed to
		// buscaSqlPrepared together with its own key string.
		SQLPrepared sQLPrepared = new SQLPrepared();
		// Converte Json para objeto
		Gson gson = new Gson();
		RetornoHorariosVagos retorno = new RetornoHorariosVagos();
		// Final result list; it is filled only by the board filter at the end, so early returns
		// and errors before that filter hand back an empty list.
		List<HorarioConsultor> _listhorarios = new ArrayList<HorarioConsultor>();
		try {
			// A request that Gson cannot parse throws here and is answered through the outer
			// catch, with the parse error as the message.
			EntradaListaHorariosVagos entradaListaHorariosVagos = gson.fromJson(listaHorariosVagos,
					EntradaListaHorariosVagos.class);

			PreparedStatement stmt = null;
			PreparedStatement stmtConsultor = null;
			PreparedStatement stmtConsultorOcupado = null;
			PreparedStatement stmtCarregarDatas = null;
			ResultSet res = null;
			ResultSet resConsultor = null;
			ResultSet resConsultorOcupado = null;
			ResultSet resCarregarDatas = null;

			// Reads up to three settings of the branch, restricted to the literal flag 'TOY' and
			// category 'QAGE': the start and end hours later sent to the board, and the step
			// TempoRec.
			String sql = "SELECT param, valor FROM voparam WHERE filial = ? "
					+ "  and bandeira = 'TOY' "
					+ "  and param in ('ExpInicio', 'ExpFim', 'TempoRec') "
					+ "  and categoria = 'QAGE' ";
			stmt = sQLPrepared.buscaSqlPrepared(conexao, "voparam", sql);
			stmt.setInt(1, entradaListaHorariosVagos.getFilial());
			res = stmt.executeQuery();
			// These defaults stay in force when a parameter row is missing or its value is null or blank.
			// A TempoRec that is not a number throws, and the outer catch returns that message.
			int tempRec = 30;
			String expFim = "18:00";
			String expInicio = "08:00";
			// Rows come back unordered; each is matched on its trimmed name, and if a name appears
			// on more than one row the last one read wins.
			while (res.next()) {
				if (res.getString("param").trim().equals("TempoRec")
						&& res.getString("valor") != null
						&& res.getString("valor").trim() != ""
						&& !(res.getString("valor").trim().isEmpty())) {
					// tempRec is used three ways: as the distance between consecutive consultant
					// slots, as the delay between a slot and the start of its first service, and
					// as the retry step inside verificaTecnicoDisponivel. With 30, a shift from
					// 08:00 yields slots 08:00, 08:30, 09:00 and so on.
					tempRec = Integer.parseInt(res.getString("valor").trim());
				} else if (res.getString("param").trim().equals("ExpFim")
						&& res.getString("valor") != null
						&& res.getString("valor").trim() != ""
						&& !(res.getString("valor").trim().isEmpty())) {
					expFim = res.getString("valor").trim();
				} else if (res.getString("param").trim().equals("ExpInicio")
						&& res.getString("valor") != null
						&& res.getString("valor").trim() != ""
						&& !(res.getString("valor").trim().isEmpty())) {
					expInicio = res.getString("valor").trim();
				}
			}

			// Tabela utilizada para verificar se é feriado ou não
			sql = "select chcalend.* " + " from chcalend "
					+ " where data = ? "
					+ "   and data not in (select dtferiado "
					+ "                    from chferiad, ciendere, cofilial "
					+ "                    where chferiad.cidade = ciendere.cidade "
					+ "                      and ciendere.tppessoa = cofilial.tppessoa "
					+ "                      and ciendere.ativo = 'S' "
					+ "                      and cofilial.filial = ? "
					+ "                      and ciendere.cgccpf = cofilial.cgccpf) "
					+ "   and tipodiapos = 'U' order by data";

			// The date passes only if the calendar table has a row for it with tipodiapos 'U' and
			// it is not listed as a holiday of the cities tied to the branch's active addresses.
			stmtCarregarDatas = sQLPrepared.buscaSqlPrepared(conexao, "chcalend", sql);
			stmtCarregarDatas.setString(1, AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()));
			stmtCarregarDatas.setInt(2, entradaListaHorariosVagos.getFilial());
			resCarregarDatas = stmtCarregarDatas.executeQuery();
			// No row means a holiday or non-working day: the method answers at once with an empty
			// list and never contacts the board.
			if (resCarregarDatas.next() == false) {
				retorno.setMensagem("Data selecionada não é um dia útil!");
				retorno.setHorariosVagos(_listhorarios);
				return retorno;
			}

			// Declared outside the inner try so the final filter can still read it; it stays null
			// when the response body was empty.
			carregarConsultorRet _carregarConsultorRet = null;

			try {
				// buscar link na chave NE1
				sql = "select descrservidor " + "from coservid "
						+ "where filial = ? " + "  and tiposervidor = \"NE1\" ";
				// Only the first NE1 row is used; with no row the URL stays empty, the URL
				// constructor in carregarConsultor throws, and the request fails through the catch
				// below.
				String url = "";
				stmt = sQLPrepared.buscaSqlPrepared(conexao, "coservid", sql);
				stmt.setInt(1, entradaListaHorariosVagos.getFilial());
				res = stmt.executeQuery();
				if (res.next()) {
					url = res.getString("descrservidor").trim();
				}

				carregarConsultorEnt _carregarConsultorEnt = new carregarConsultorEnt();

				// The board receives the date as dd/MM/yyyy, while the SQL parameters use the
				// default format of AgendUtils.dataString.
				_carregarConsultorEnt.Data = AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda().getTime(), "dd/MM/yyyy");
				_carregarConsultorEnt.NumDias = "1";
				_carregarConsultorEnt.HoraInicio = expInicio;
				_carregarConsultorEnt.HoraFim = expFim;
				_carregarConsultorEnt.Filial = String.valueOf(entradaListaHorariosVagos.getFilial());
				// Dias repeats the single requested date, matching NumDias "1".
				_carregarConsultorEnt.Dias = new ArrayList<>();
				_carregarConsultorEnt.Dias.add(AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda().getTime(), "dd/MM/yyyy"));
				_carregarConsultorEnt.TempoMin = "5";
				// The board is sent the same step that generates the local slots; its start hours
				// are later matched against slot hours by exact HH:mm text.
				_carregarConsultorEnt.TempoRec = String.valueOf(tempRec);
				_carregarConsultorEnt.ModoQuadro = "manutencao";
				_carregarConsultorEnt.IdPreos = "0";
				_carregarConsultorEnt.IdOSCapa = "0";
				_carregarConsultorEnt.Placa = "";
				_carregarConsultorEnt.Chassi = "";
				_carregarConsultorEnt.Cliente = "";
				_carregarConsultorEnt.Agente = "";

				_carregarConsultorRet = carregarConsultor(_carregarConsultorEnt, url);
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String sStackTrace = sw.toString(); // stack trace as a string
				listLogs.add(sStackTrace);
				// Without the board there is no final filter: the failure is the answer.
				throw e;
			}

			// Collects every candidate slot of every consultant, in consultant order and then time
			// order, so the same hour can appear once per consultant.
			List<HorarioConsultor> horarios = new ArrayList<HorarioConsultor>();
			
			// DAY_OF_WEEK vai de 1 (Domingo) a 7 (Sábado).
			// No banco o domingo é 0, por isso o dia é decrementado.
			int dia = entradaListaHorariosVagos.getDataAgenda().get(Calendar.DAY_OF_WEEK);
			// Example: a Wednesday gives DAY_OF_WEEK 4, so dia becomes 3 for the coturnos and
			// cointtur lookups.
			dia--;

			// A consultant counts as busy at a slot if a csagerec booking starts exactly at that
			// hour or a vocongho row exists for that hour; the statement is prepared once here and
			// rebound for every slot.
			sql = "select 1 " + "from csagerec " + "where csagerec.filial = ? "
					+ "  and dtagenda = ? " + "  and csagerec.id_recurso = ? "
					+ "  and hrinicio = TO_DATE(?, '%H:%M') " + "union "
					+ "select 1 " + "from vocongho " + "where vocongho.filial = ? "
					+ "  and data = ? " + "  and vocongho.id_agente = ? "
					+ "  and hora = TO_DATE(?, '%H:%M') ";
			stmtConsultorOcupado = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_vocongho", sql);

			// Lists active resources of type 'C' that appear in vpconsul and whose agent has a
			// shift assignment in force on the date, started before it and either open-ended or
			// ending after it. Because coturage is inner-joined, consultants without such an
			// assignment are not listed at all.
			sql = "select cstabrec.*, nvl(coturage.codturno, 0) as codturno " + "from cstabrec "
					+ "join cstiprec on cstiprec.tprecurso = cstabrec.tprecurso "
					+ "join coturage on cstabrec.id_agente = coturage.id_agente "
					+ "join vpconsul on cstabrec.id_agente = vpconsul.id_agente "
					+ "and coturage.dtinicio < ? " + "and (coturage.dtfim is null or coturage.dtfim > ?) "
					+ "where cstabrec.filial = ? "
					+ "and cstiprec.tiprec = 'C' " + "and cstabrec.ativo = 'S' ";
			stmtConsultor = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_cstiprec_coturage_vpconsul", sql);
			stmtConsultor.setString(1, AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()));
			stmtConsultor.setString(2, AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()));
			stmtConsultor.setInt(3, entradaListaHorariosVagos.getFilial());
			resConsultor = stmtConsultor.executeQuery();

			while (resConsultor.next()) {

				int id_agente = resConsultor.getInt("id_agente");

				// Each consultant gets a fresh Turno, so advancing its start time below as a
				// cursor does not affect the next consultant.
				Turno turno = obtemTurno(conexao, resConsultor.getInt("codturno"), dia, id_agente,
						AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()), sQLPrepared);

				int idRecurso = resConsultor.getInt("id_recurso");
				
				// Slots are generated while the cursor is strictly before the shift end, so a slot
				// starting just before the end is kept even if its work runs past it. Example:
				// 08:00 to 18:00 with a step of 30 gives 20 slots, the last at 17:30.
				while (turno.getHoraIniTurno().before(turno.getHoraFinTurno())) {
					HorarioConsultor horario = new HorarioConsultor();
					horario.setNomeConsultor(resConsultor.getString("nomerecurso").trim());
					horario.setIdRecurso(idRecurso);
					// This HH:mm text is the slot's key: it is bound into the busy query and
					// compared with the board hours at the end.
					horario.setHora(AgendUtils.dataString(turno.getHoraIniTurno().getTime(), "HH:mm"));

					// Turno.verificaIntervalo is given the slot hour and the step; a false result
					// skips the booking query and is logged as a break of the consultant.
					boolean horarioDisponivel = turno.verificaIntervalo(AgendUtils.stringToCalendar(horario.getHora()),
							tempRec);

					if (horarioDisponivel) {
						stmtConsultorOcupado.setInt(1, entradaListaHorariosVagos.getFilial());
						stmtConsultorOcupado.setString(2,
								AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()));
						stmtConsultorOcupado.setInt(3, idRecurso);
						stmtConsultorOcupado.setString(4, horario.getHora());
						stmtConsultorOcupado.setInt(5, entradaListaHorariosVagos.getFilial());
						stmtConsultorOcupado.setString(6,
								AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()));
						stmtConsultorOcupado.setInt(7, idRecurso);
						stmtConsultorOcupado.setString(8, horario.getHora());
						resConsultorOcupado = stmtConsultorOcupado.executeQuery();
						// Any row means the consultant is already taken at this hour; the result
						// set is closed each time because the statement is rebound for the next
						// slot.
						horarioDisponivel = !resConsultorOcupado.next();
						resConsultorOcupado.close();
					} else {
						listLogs.add(
								horario.getHora() + " - Intervalo do consultor. Consultor: "
										+ horario.getNomeConsultor() + " - " + horario.getIdRecurso());
					}

					if (horarioDisponivel) {
						String horaInicio = AgendUtils.dataString(turno.getHoraIniTurno().getTime(), "HH:mm");
						// The first service is searched from one step after the slot: a 09:00 slot
						// with a step of 30 starts the search at 09:30.
						Calendar inicioServico = AgendUtils.stringToCalendar(horaInicio); 
						
						inicioServico.add(Calendar.MINUTE, tempRec);
						inicioServico = AgendUtils.setCalendarSecondAndMiliSecond(inicioServico);
						
						int minutos = 0;
						VerificaTecnicoDisponivelReturn verificaTecnicoDisponivelReturn = new VerificaTecnicoDisponivelReturn();
						verificaTecnicoDisponivelReturn.setIdRecurso(0);
						
						// With an empty service list this loop never runs, so horarioDisponivel
						// stays true and the slot is kept without any box check.
						for (String codServico : entradaListaHorariosVagos.getCodServicoPacote()) {
							Servico serv = ServicoDAO.obtemServico(conexao, codServico,
									entradaListaHorariosVagos.getModelo(), sQLPrepared);
							
							// A service with a zero standard quantity is treated as 1 so that it
							// still occupies time; AgendUtils.toMinutos converts the value and the
							// cast drops any fraction of a minute.
							double tempoPadrao = serv.getQtdeServic();

							if (tempoPadrao == 0) {
								tempoPadrao = 1;
							}

							
							minutos = (int) AgendUtils.toMinutos(tempoPadrao);

							verificaTecnicoDisponivelReturn = verificaTecnicoDisponivel(conexao,
									entradaListaHorariosVagos.getFilial(), entradaListaHorariosVagos.getDataAgenda(),
									AgendUtils.dataString(inicioServico.getTime(), "HH:mm"), minutos, expFim,
									listLogs, sQLPrepared, verificaTecnicoDisponivelReturn.getIdRecurso(), tempRec);

							// A zero id means no box could take this service on the day; the first
							// such service rejects the whole slot.
							horarioDisponivel = verificaTecnicoDisponivelReturn.getIdRecurso() > 0;

							if (!horarioDisponivel) {
								break;
							}
							
							// Setar o horário novo no inicio, caso exista mais serviços no pacote, ele irá validar novamente.
							inicioServico = AgendUtils.stringToCalendar(verificaTecnicoDisponivelReturn.getPhoraAgendamento());
							// Iremos somar os minutos novamente
							inicioServico.add(Calendar.MINUTE, minutos);
							
							// Example of the chaining: if the first service is placed at 10:00 for
							// 60 minutes, the search for the next service starts at 11:00.
							inicioServico = AgendUtils.setCalendarSecondAndMiliSecond(inicioServico);
						}
					} else {
						listLogs.add(horario.getHora() + " - Consultor ocupado. Consultor: " + horario.getNomeConsultor()
								+ " - " + horario.getIdRecurso());
					}

					// The slot is kept with the consultant's hour, not the hours found for the
					// services.
					if (horarioDisponivel) { 
						horarios.add(horario);
					}

					// Advances the cursor by one step; the Turno's own calendar is changed, which
					// is what ends the while loop.
					turno.getHoraIniTurno().add(Calendar.MINUTE, tempRec);
					turno.setHoraIniTurno(AgendUtils.setCalendarSecondAndMiliSecond(turno.getHoraIniTurno()));
				}
			}

			res = null;
			stmt = null;
			resConsultor = null;
			stmtConsultor = null;
			sql = null;

			// Keeps only slots the board offers: for each board entry with a positive quantity, up
			// to that many candidates at the same hour are copied, in consultant order. Example:
			// quantity 2 at 09:00 with three consultants free at 09:00 copies the first two. A
			// null board or null entry list leaves the result empty while the message is still
			// "SUCESSO".
			if (_carregarConsultorRet != null && _carregarConsultorRet.ConsultoresAgendados != null) {
				for (itemConsultoresAgendados _itemConsultoresAgendados : _carregarConsultorRet.ConsultoresAgendados) {								
					if (_itemConsultoresAgendados.ConQuantidade > 0) {
						// Takes the five characters from index 11 as the HH:mm hour; a shorter
						// ConHrInicio throws and the outer catch reports it.
						String data = _itemConsultoresAgendados.ConHrInicio.substring(11, 16);
						int icont = 1;
						for (HorarioConsultor horario : horarios) {
							if (horario.getHora().equals(data)) {
								_listhorarios.add(horario);
								// icont counts copied slots and is compared before incrementing,
								// so with quantity 2 the loop stops right after the second copy.
								if (icont == _itemConsultoresAgendados.ConQuantidade) {
									break;
								}
								icont++;
							}
						}
					}
				}
			}

			// Set after filtering, so an empty list with "SUCESSO" means no slot survived, not a
			// failure.
			retorno.setMensagem("SUCESSO");
			retorno.setHorariosVagos(_listhorarios);			

		} catch (Exception e) {
			// Whatever was copied into _listhorarios before the failure is still returned with the
			// error message.
			retorno.setMensagem(e.getMessage());
			retorno.setHorariosVagos(_listhorarios);
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			listLogs.add(sStackTrace);
		}
		return retorno;
	}

	/**
	 * Builds the Turno for one agent on one weekday. Shift hours come from the first coturnos row
	 * for the shift code and weekday, or 08:00 to 18:00 when there is none. Breaks come from the
	 * first cointdif row for the agent and date if one exists, otherwise from all weekly cointtur
	 * rows; absences from voconfal covering the date are always added on top.
	 */
	private static Turno obtemTurno(Connection conexao, int codturno, int dia, int id_agente, String dataAgenda,
			SQLPrepared sQLPrepared) throws SQLException {

		Turno turno = new Turno();

		String sql = "select * " + "from coturnos " + "where coturnos.codturno = ? "
				+ "  and coturnos.diasemana = ? ";
		
		PreparedStatement stmt = sQLPrepared.buscaSqlPrepared(conexao, "coturnos", sql);
		stmt.setInt(1, codturno);
		stmt.setInt(2, dia);

		ResultSet res = stmt.executeQuery();

		if (res.next()) {			
			turno.setHoraIniTurno(AgendUtils.stringToCalendar(res.getString("hriniturno")));
			turno.setHoraFinTurno(AgendUtils.stringToCalendar(res.getString("hrfimturno")));
		} else {
			turno.setHoraIniTurno(AgendUtils.stringToCalendar("08:00"));
			turno.setHoraFinTurno(AgendUtils.stringToCalendar("18:00"));
		}

		List<TurnoIntervalo> interTurnos = new ArrayList<TurnoIntervalo>();

		res.close();

		sql = "select hriniinter, hrfiminter " + "from cointdif " + "where id_agente = ? "
				+ "  and dtocorrencia = ? ";
		
		stmt = sQLPrepared.buscaSqlPrepared(conexao, "cointdif", sql);
		stmt.setInt(1, id_agente);
		stmt.setString(2, dataAgenda);

		res = stmt.executeQuery();

		// A dated break replaces the weekly breaks entirely; only its first row is read.
		if (res.next() == false) {

			res.close();

			sql = "select * from cointtur where cointtur.codturno = ?   and cointtur.diasemana = ? ";
			
			stmt = sQLPrepared.buscaSqlPrepared(conexao, "cointtur", sql);
			stmt.setInt(1, codturno);
			stmt.setInt(2, dia);

			res = stmt.executeQuery();

			while (res.next()) {

				TurnoIntervalo intervalo = new TurnoIntervalo();
				intervalo.setHoraIniInter(AgendUtils.stringToCalendar(res.getString("hriniinter")));
				intervalo.setHoraFinInter(AgendUtils.stringToCalendar(res.getString("hrfiminter")));

				interTurnos.add(intervalo);
			}
		} else {

			TurnoIntervalo intervalo = new TurnoIntervalo();
			intervalo.setHoraIniInter(AgendUtils.stringToCalendar(res.getString("hriniinter")));
			intervalo.setHoraFinInter(AgendUtils.stringToCalendar(res.getString("hrfiminter")));

			interTurnos.add(intervalo);
		}

		res.close();

		// Every absence period whose date range contains the day is added as a further interval
		// with its own hours.
		sql = "select * from voconfal where id_agente = ? and ? between dtinicio and dtfim ";
		
		stmt = sQLPrepared.buscaSqlPrepared(conexao, "voconfal", sql);
		stmt.setInt(1, id_agente);
		stmt.setString(2, dataAgenda);

		res = stmt.executeQuery();

		while (res.next()) {
			TurnoIntervalo intervalo = new TurnoIntervalo();
			intervalo.setHoraIniInter(AgendUtils.stringToCalendar(res.getString("hrinicio")));
			intervalo.setHoraFinInter(AgendUtils.stringToCalendar(res.getString("hrfim")));
			interTurnos.add(intervalo);
		}

		turno.setIntervalos(interTurnos);

		return turno;
	}

	/**
	 * Looks for the first box that is active, of type 'B' and with tipobox not 5 or 6, whose
	 * linked technician (an active type 'T' resource with a shift assignment in force) can take a
	 * job of minutos minutes. For each box the search starts at phoraAgendamento and moves forward
	 * in steps of tempRec until a start fits or a stop condition ends that box. The result carries
	 * the box's id_reccons1 value, or 0, and the start hour found. Failures are logged and
	 * rethrown as SQLException.
	 */
	public static VerificaTecnicoDisponivelReturn verificaTecnicoDisponivel(Connection conexao, int filial,
			Calendar dataAgenda, String phoraAgendamento, int minutos, String expFim, List<String> listLogs,
			SQLPrepared sQLPrepared, int pidRecurso, int tempRec) throws SQLException {

		VerificaTecnicoDisponivelReturn verificaTecnicoDisponivelReturn = new VerificaTecnicoDisponivelReturn();
		boolean horarioDisponivel = false;
		verificaTecnicoDisponivelReturn.setIdRecurso(0);
		verificaTecnicoDisponivelReturn.setPhoraAgendamento(phoraAgendamento);

		try {
			ResultSet resAux = null;

			String sql = "select cstabrec.* " + "from cstabrec "
					+ "join cstiprec on cstiprec.tprecurso = cstabrec.tprecurso "
					+ "where cstabrec.filial = ? " + "  and cstiprec.tiprec = 'B' "
					+ "  and cstabrec.ativo  = 'S' " + "  and cstabrec.tipobox not in (5,6) ";
			
			PreparedStatement stmtBox = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_cstiprec", sql);
			stmtBox.setInt(1, filial);
			ResultSet resBox = stmtBox.executeQuery();
			
			while (resBox.next()) {
				sql = "select cstabrec.*, nvl(coturage.codturno, 0) as codturno "
						+ "from cstabrec " + "join cstiprec on cstiprec.tprecurso = cstabrec.tprecurso "
						+ "join coturage on cstabrec.id_agente = coturage.id_agente " + "and coturage.dtinicio < ? "
						+ "and (coturage.dtfim is null or coturage.dtfim > ?) " + "where cstabrec.filial = ? "
						+ "and cstiprec.tiprec = 'T' " + "and cstabrec.ativo = 'S' "
						+ "and cstabrec.id_recurso = ? ";
				
				PreparedStatement stmtTec = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_cstiprec_coturage", sql);
				stmtTec.setString(1, AgendUtils.dataString(dataAgenda));
				stmtTec.setString(2, AgendUtils.dataString(dataAgenda));
				stmtTec.setInt(3, filial);
				// The box's id_reccons1 identifies its technician here, and the same value is
				// later used for the booking checks and returned as the result id.
				stmtTec.setInt(4, resBox.getInt("id_reccons1"));

				ResultSet resTec = stmtTec.executeQuery();
				if (resTec.next()) {

					// DAY_OF_WEEK vai de 1 (Domingo) a 7 (Sábado).
					// No banco o domingo é 0, por isso o dia é decrementado.
					int dia = dataAgenda.get(Calendar.DAY_OF_WEEK);
					dia--;

					// Every box starts its search again from the requested time, not from where
					// the previous box stopped, and so does the time reported back.
					Calendar dtHoraAgendamento = AgendUtils
							.concatenaDataHora(dataAgenda.getTime(), phoraAgendamento);
					dtHoraAgendamento = AgendUtils.setCalendarSecondAndMiliSecond(dtHoraAgendamento);
					verificaTecnicoDisponivelReturn.setPhoraAgendamento(phoraAgendamento);

					boolean horarioDisponivelTurno = false;

					// horarioDisponivelTurno serves as the stop flag: each check either sets it
					// true and continues, leaving the loop, or leaves it false so the final else
					// branch moves the start forward one step and tries again.
					while (horarioDisponivelTurno == false) {

						String horaAgendamento = AgendUtils.dataString(dtHoraAgendamento.getTime(), "HH:mm");

						Calendar dtentrega = AgendUtils.concatenaDataHora(dataAgenda.getTime(), horaAgendamento);
						// dtentrega is the job's end: a 09:30 start with 45 minutes gives 10:15.
						dtentrega.add(Calendar.MINUTE, minutos);

						dtentrega = AgendUtils.setCalendarSecondAndMiliSecond(dtentrega);

						// Both the start and the end must lie within the technician's shift for
						// that weekday; otherwise, or with no shift row, the search for this box
						// stops.
						sql = "select 1 " + "from coturnos " + "where codturno = ? "
								+ "  and diasemana = ? "
								+ "  and TO_DATE(?, '%H:%M') between hriniturno and hrfimturno "
								+ "  and TO_DATE(?, '%H:%M') between hriniturno and hrfimturno ";
						
						PreparedStatement stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "coturnos2", sql);
						stmtAux.setInt(1, resTec.getInt("codturno"));
						stmtAux.setInt(2, dia);
						stmtAux.setString(3, horaAgendamento);
						stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

						resAux = stmtAux.executeQuery();

						horarioDisponivelTurno = resAux.next();

						// Fora do turno: encerra a busca para este box
						if (!horarioDisponivelTurno) {
							horarioDisponivelTurno = true;
							continue;
						}

						if (horarioDisponivelTurno) {

							// The end may run past expFim by at most the job's own length, so the
							// start itself must not be after expFim. Example: expFim 18:00 and 60
							// minutes allow ends up to 19:00; a later end stops the search for
							// this box.
							Calendar expFinal = AgendUtils.concatenaDataHora(dataAgenda.getTime(), expFim);
							expFinal.add(Calendar.MINUTE, minutos);
							expFinal = AgendUtils.setCalendarSecondAndMiliSecond(expFinal);
							if (horarioDisponivelTurno && !expFim.isEmpty()) {
								if (dtentrega.getTime().after(expFinal.getTime())) {
									horarioDisponivelTurno = true;
									continue;
								}
							}
						}

						if (horarioDisponivelTurno) {

							// The three OR terms together catch any overlap of the job with a
							// dated break of the technician: start inside, end inside, or the
							// break wholly inside the job. Unlike the checks after it, a match
							// here stops the search for this box instead of trying a later start.
							sql = "select 1 " + "from cointdif " + "where id_agente = ? "
									+ "  and dtocorrencia = ? "
									+ "  and (TO_DATE(?, '%H:%M') between hriniinter and hrfiminter "
									+ "   or  TO_DATE(?, '%H:%M') between hriniinter and hrfiminter "
									+ "   or (TO_DATE(?, '%H:%M') <= hriniinter and "
									+ "       TO_DATE(?, '%H:%M') >= hrfiminter))";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "cointdif2", sql);
							stmtAux.setInt(1, resTec.getInt("id_agente"));
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(5, horaAgendamento);
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();

							horarioDisponivelTurno = !resAux.next();

							if (!horarioDisponivelTurno) {
								horarioDisponivelTurno = true;
								continue;
							}
						}

						if (horarioDisponivelTurno) {

							// Same overlap test against the weekly breaks of the technician's
							// shift; a match leaves the flag false, so the start moves one step
							// later.
							sql = "select 1 " + "from cointtur " + "where codturno = ? " + "  and diasemana = ? "
									+ "  and (TO_DATE(?, '%H:%M') between hriniinter and hrfiminter "
									+ "   or  TO_DATE(?, '%H:%M') between hriniinter and hrfiminter "
									+ "   or (TO_DATE(?, '%H:%M') <= hriniinter and "
									+ "       TO_DATE(?, '%H:%M') >= hrfiminter)) ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "cointtur2", sql);
							stmtAux.setInt(1, resTec.getInt("codturno"));
							stmtAux.setInt(2, dia);
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(5, horaAgendamento);
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();

							horarioDisponivelTurno = !resAux.next();
						}

						if (horarioDisponivelTurno) {

							// Same overlap test against absence periods of the technician whose
							// date range contains the day.
							sql = "select 1 " + "from voconfal " + "where id_agente = ? " + "  and ? between dtinicio and dtfim "
									+ "  and (TO_DATE(?, '%H:%M') between hrinicio and hrfim "
									+ "   or  TO_DATE(?, '%H:%M') between hrinicio and hrfim "
									+ "   or (TO_DATE(?, '%H:%M') <= hrinicio and "
									+ "       TO_DATE(?, '%H:%M') >= hrfim)) ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "voconfal2", sql);
							stmtAux.setInt(1, resTec.getInt("id_agente"));
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(5, horaAgendamento);
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();

							horarioDisponivelTurno = !resAux.next();
						}

						if (horarioDisponivelTurno) {

							// Same overlap test against non-productive time-clock entries
							// (producao 'N') of the technician dated that day.
							sql = "select 1 " + "from cspontop, cstponto " + "where cstponto.tipoponto = cspontop.tipoponto "
									+ "  and cspontop.id_agente = ? " + "  and cspontop.dtinicio  = ? "
									+ "  and cstponto.producao = 'N' "
									+ "  and (TO_DATE(?, '%H:%M') between cspontop.hrinicio and cspontop.hrfim "
									+ "   or  TO_DATE(?, '%H:%M') between cspontop.hrinicio and cspontop.hrfim "
									+ "   or (TO_DATE(?, '%H:%M') <= cspontop.hrinicio and "
									+ "       TO_DATE(?, '%H:%M') >= cspontop.hrfim)) ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "cspontop_cstponto", sql);
							stmtAux.setInt(1, resTec.getInt("id_agente"));
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(5, horaAgendamento);
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();

							horarioDisponivelTurno = !resAux.next();
						}
						
						// Verifica se o box já está agendado no intervalo
						if (horarioDisponivelTurno) {

							// The three booking queries together detect any overlap with an
							// existing csagerec booking of this id: one covering the start, one
							// covering the end, one lying inside the job. Example: a booking 10:00
							// to 11:00 against a job 10:30 to 11:30 is caught by the first, since
							// 10:00 <= 10:30 and 11:00 > 10:30. A job starting exactly at 11:00
							// passes all three.
							sql = "select 1 " + "from csagerec " + "where csagerec.filial = ? "
									+ "  and dtagenda = ? " + "  and csagerec.id_recurso = ? "
									+ "  and hrinicio <= TO_DATE(?, '%H:%M') "
									+ "  and hrfim > TO_DATE(?, '%H:%M') ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_1", sql);
							stmtAux.setInt(1, filial);
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setInt(3, resBox.getInt("id_reccons1"));
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, horaAgendamento);

							resAux = stmtAux.executeQuery();

							horarioDisponivel = !resAux.next();

							resAux.close();

							if (horarioDisponivel) {

								sql = "select 1 " + "from csagerec " + "where csagerec.filial = ? "
										+ "  and dtagenda = ? " + "  and csagerec.id_recurso = ? "
										+ "  and hrinicio < TO_DATE(?, '%H:%M') "
										+ "  and hrfim >= TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_2", sql);
								stmtAux.setInt(1, filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();

								horarioDisponivel = !resAux.next();

								resAux.close();
							}

							if (horarioDisponivel) {

								sql = "select 1 " + "from csagerec " + "where csagerec.filial = ? "
										+ "  and dtagenda = ? " + "  and csagerec.id_recurso = ? "
										+ "  and hrinicio >= TO_DATE(?, '%H:%M') "
										+ "  and hrfim <= TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_3", sql);
								stmtAux.setInt(1, filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, horaAgendamento);
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();

								horarioDisponivel = !resAux.next();

								resAux.close();
							}							

							if (horarioDisponivel) {

								// The same three tests are repeated against vochigho entries for
								// this id.
								sql = "select 1 "
										+ "from vochigho " + "where vochigho.filial = ? "
										+ "  and dtagenda = ? " + "  and vochigho.id_recurso = ? "
										+ "  and hrinicio <= TO_DATE(?, '%H:%M') "
										+ "  and hrfim > TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "vochigho_1", sql);
								stmtAux.setInt(1, filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, horaAgendamento);
								stmtAux.setString(5, horaAgendamento);

								resAux = stmtAux.executeQuery();

								horarioDisponivel = !resAux.next();

								resAux.close();
							}

							if (horarioDisponivel) {

								sql = "select 1 " + "from vochigho " + "where vochigho.filial = ? "
										+ "  and dtagenda = ? " + "  and vochigho.id_recurso = ? "
										+ "  and hrinicio < TO_DATE(?, '%H:%M') "
										+ "  and hrfim >= TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "vochigho_2", sql);
								stmtAux.setInt(1, filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();

								horarioDisponivel = !resAux.next();

								resAux.close();
							}

							if (horarioDisponivel) {

								sql = "select 1 " + "from vochigho " + "where vochigho.filial = ? "
										+ "  and dtagenda = ? " + "  and vochigho.id_recurso = ? "
										+ "  and hrinicio >= TO_DATE(?, '%H:%M') "
										+ "  and hrfim <= TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "vochigho_3", sql);
								stmtAux.setInt(1, filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, horaAgendamento);
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();

								horarioDisponivel = !resAux.next();

								resAux.close();
							}

							if (!horarioDisponivel) {
								// se estiver ocupado, avança tempRec minutos e tenta novamente no mesmo box

								dtHoraAgendamento.add(Calendar.MINUTE, tempRec);
								dtHoraAgendamento = AgendUtils.setCalendarSecondAndMiliSecond(dtHoraAgendamento);
								verificaTecnicoDisponivelReturn.setPhoraAgendamento(
										AgendUtils.dataString(dtHoraAgendamento.getTime(), "HH:mm"));
								horarioDisponivelTurno = false;
								continue;

							}

							// Success: horarioDisponivel is true at this point, which also makes
							// the box loop stop after this box.
							verificaTecnicoDisponivelReturn.setIdRecurso(resBox.getInt("id_reccons1"));

							horarioDisponivelTurno = true;
						} else {
							// técnico indisponível no horário: avança tempRec minutos e tenta novamente
							dtHoraAgendamento.add(Calendar.MINUTE, tempRec);
							dtHoraAgendamento = AgendUtils.setCalendarSecondAndMiliSecond(dtHoraAgendamento);
							verificaTecnicoDisponivelReturn
									.setPhoraAgendamento(AgendUtils.dataString(dtHoraAgendamento.getTime(), "HH:mm"));

						}

					}
				}
				// horarioDisponivel is true only when a box was just accepted, since every other
				// exit from the search leaves it false; so the first box that fits wins.
				if (horarioDisponivel) {
					break;
				}
			}

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			listLogs.add(sStackTrace);
			// The original exception type is lost to the caller; only its message travels on,
			// after the full trace has been logged.
			throw new SQLException(e.getMessage());
		}
		return verificaTecnicoDisponivelReturn;
	}

	/**
	 * Request body for the board call; Gson writes these field names verbatim as JSON keys, so
	 * renaming a field changes the request. id_protmp is never set, and Gson leaves null fields
	 * out by default.
	 */
	static class carregarConsultorEnt {
		// Parametros que vou enviar na request
		public String Data;
		public String NumDias;
		public String HoraInicio;
		public String HoraFim;
		public String Filial;
		public String ModoQuadro;
		public String TempoMin;
		public String TempoRec;
		public String IdPreos;
		public String IdOSCapa;
		public String Placa;
		public String Chassi;
		public String Cliente;
		public String Agente;
		public String id_protmp;
		public List<String> Dias;
	}

	/**
	 * One board entry: ConHrInicio holds the start time text and ConQuantidade how many slots of
	 * that hour may be offered.
	 */
	static class itemConsultoresAgendados {
		public String ConDtAgenda;
		public String ConHrInicio;
		public int ConQuantidade;
	}

	/**
	 * Shape of each element of the response's Consultores list, filled by Gson by matching JSON
	 * keys to these field names.
	 */
	static class itemConsultores {
		public int IdConsultorGhost;
		public String Data;
		public String Hora;
		public int Filial;
		public String Modo;
		public int IdAgeRec;
		public int Ghost;
		public int IdAgeToy;
		public int idRecurso;
		public int IdPreOS;
		public String CUCH;
		public int TmpConIdn;
		public String ContainerQuadro;
		public int idAgente;
	}

	// retorno do carregarConsultores.
	static class carregarConsultorRet {
		/**
		 * Read by the final filter in listaHorariosVagos; a response without this key leaves it
		 * null and produces an empty slot list.
		 */
		public List<itemConsultoresAgendados> ConsultoresAgendados;
		public List<String> Messages;
		public int TotalChipsCarryOver;
		public int TotalChipsParalisados;
		public int TotalChipsFinalizadosSemApontamento;
		public int TotalChipsNoShow;
		public List<itemConsultores> Consultores;
		public String HoraTimeline;
		public int Resposta;
		public String InfoAdicional;
	}

	/**
	 * Sends the request as JSON by POST to the endpoint aajaxcarregarconsultores, resolved against
	 * the stored server address, and parses the reply into carregarConsultorRet. Any failure is
	 * rethrown as a plain Exception holding only the message.
	 */
	public static carregarConsultorRet carregarConsultor(carregarConsultorEnt _carregarConsultorEnt, String _url)
			throws Exception {
		carregarConsultorRet _carregarConsultorRet = new carregarConsultorRet();
		try {
			URL baseURL = new URL(_url);
			// Relative resolution: if the base path ends with a slash the name is appended to it,
			// otherwise it replaces the last path segment.
			URL url = new URL(baseURL, "aajaxcarregarconsultores");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json; utf-8");
			con.setRequestProperty("Accept", "application/json");
			con.setDoOutput(true);

			Gson gson = new Gson();
			String jsonInputString = gson.toJson(_carregarConsultorEnt);

			OutputStream os = con.getOutputStream();
			byte[] input = jsonInputString.getBytes("utf-8");
			os.write(input, 0, input.length);
			os.close();

			// For an HTTP error status getInputStream throws, so a rejected request surfaces as an
			// exception rather than as an empty result.
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));

			StringBuilder response = new StringBuilder();
			String responseLine = null;
			while ((responseLine = br.readLine()) != null) {
				// Lines are trimmed and joined without separators, and the joined string is parsed
				// as one JSON text.
				response.append(responseLine.trim());
			}
			br.close();
			String resposta = response.toString();

			// An empty body makes Gson return null, which listaHorariosVagos tolerates through its
			// null check before the filter.
			_carregarConsultorRet = gson.fromJson(resposta, carregarConsultorRet.class);

			con.disconnect();

		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
		return _carregarConsultorRet;
	}
}
