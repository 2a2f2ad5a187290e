/*
 * Tests free-time listing and booking through the same in-process resource as AgendOficinaTest,
 * using its chama and consulta helpers. horarios asks for one service or package at branch 1 for
 * model COROLLA, and agenda posts a booking for a fixed plate. altera changes data on a connection
 * of its own, so the resource sees committed values; the tests restore what they changed in
 * finally blocks. Bookings are checked row by row in csagetoy, csagerec, csageite and cnorcite.
 * Nothing here deletes a booking, so the lookups by date rely on each date holding at most one
 * booking.
 */
package linx.ws.api.com.bean;

import static linx.ws.api.com.bean.AgendOficinaTest.chama;
import static linx.ws.api.com.bean.AgendOficinaTest.consulta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

import linx.ws.api.com.DAO.Conexao;

/**
 * Free times and bookings through the resource, against the database stand-in with the sample data
 * and the consultant-board stand-in. Each booking test takes a date of its own.
 */
public class AgendamentoTest {

	/**
	 * The JSON is built by concatenation with no escaping, so data and servico must not contain
	 * quotes or backslashes.
	 */
	private static String horarios(String data, String servico) throws Exception {
		return chama("POST", "/listaHorariosVagos", "{\"filial\":1,\"dataAgenda\":\"" + data
				+ "\",\"codServicoPacote\":[\"" + servico + "\"],\"modelo\":\"COROLLA\"}");
	}

	/** Changes the sample data on a connection of its own, committed at once. */
	private static Connection altera(String... comandos) throws Exception {
		// Opens a fresh connection each call from the same environment variables as Conexao. The
		// caller must close the returned connection; most tests do so at once, and the lock test
		// keeps it open to hold its lock.
		Connection outra = DriverManager.getConnection(System.getenv("BANCOURL"), System.getenv("BANCOUSUARIO"),
				System.getenv("BANCOSENHA"));
		Statement stmt = outra.createStatement();
		for (String comando : comandos) {
			// A new JDBC connection starts in autocommit mode, so each command is committed as it
			// runs; the lock test switches this off with its first command.
			stmt.execute(comando);
		}
		return outra;
	}

	/**
	 * Builds one expected entry of horariosVagos; the resource id, 10 or 11, is picked by the
	 * consultant name's first word, as the two consultants appear in the loaded data.
	 */
	private static String livre(String consultor, String hora) {
		return "{\"nomeConsultor\":\"" + consultor + "\",\"idRecurso\":" + (consultor.startsWith("CARLOS") ? 10 : 11)
				+ ",\"hora\":\"" + hora + "\"}";
	}

	private static String agenda(String tipo, String cliente, String data, String hora, int consultor, String servico)
			throws Exception {
		// The short form sends the code as the description too.
		return agenda(tipo, cliente, data, hora, consultor, servico, servico);
	}

	private static String agenda(String tipo, String cliente, String data, String hora, int consultor, String servico,
			String descricao) throws Exception {
		// Branch 1, mileage 10000 and the lower-case plate are fixed; the client, date, time,
		// consultant and service vary per test.
		return chama("POST", "/gravaAgendamento", "{\"filial\":1,\"tipo\":\"" + tipo + "\",\"idClinte\":\"" + cliente
				+ "\",\"placa\":\"abc1d23\",\"quilometragem\":10000,\"dataAgendamento\":\"" + data
				+ "\",\"horaAgendamento\":\"" + hora + "\",\"idRecurso\":" + consultor
				+ ",\"servico\":[{\"codigoServicoPacote\":\"" + servico + "\",\"descricao\":\"" + descricao + "\"}]}");
	}

	@Test
	public void listaHorariosVagosDeUmServico() throws Exception {
		String vagos = horarios("2027-03-01", "TROCA-OLEO");
		// The list must begin with the first consultant at 08:00, the start of the shift.
		assertTrue(vagos, vagos.startsWith("{\"mensagem\":\"SUCESSO\",\"horariosVagos\":[" + livre("CARLOS CONSULTOR", "08:00")));
		assertTrue(vagos.contains(livre("CARLOS CONSULTOR", "10:00")) && vagos.contains(livre("ANA CONSULTORA", "17:00")));
		// A consultant already booked at 10:00 in the loaded data must not be offered at that
		// time, although the other one is.
		assertFalse("consultora já agendada", vagos.contains(livre("ANA CONSULTORA", "10:00")));
		// No time in the 12 o'clock hour may appear.
		assertFalse("intervalo de almoço", vagos.contains("\"hora\":\"12:"));
	}

	@Test
	public void listaHorariosVagosDeUmPacoteContaOTempoDoPacote() throws Exception {
		// REV10 takes 1.5 h from 30 minutes after the consultant, and the shift ends at 18:00
		String vagos = horarios("2027-03-01", "REV10");
		// Worked: 16:00 plus 30 minutes with the consultant plus 1.5 h of service ends exactly at
		// 18:00, while 16:30 would end at 18:30, past the shift.
		assertTrue(vagos, vagos.contains(livre("CARLOS CONSULTOR", "16:00")));
		assertFalse(vagos.contains(livre("CARLOS CONSULTOR", "16:30")));
	}

	@Test
	public void listaHorariosVagosForaDeDiaUtil() throws Exception {
		String naoUtil = "{\"mensagem\":\"Data selecionada não é um dia útil!\",\"horariosVagos\":[]}";
		// The first date is a non-working day and the second is a holiday of the branch's city;
		// both give the same message with an empty list.
		assertEquals(naoUtil, horarios("2027-03-06", "TROCA-OLEO"));
		assertEquals("feriado na cidade da filial", naoUtil, horarios("2027-04-21", "TROCA-OLEO"));
	}

	@Test
	public void listaHorariosVagosSegueOsParametrosDaFilial() throws Exception {
		// a null ExpFim keeps 18:00, and the board is asked for the branch's 45-minute steps
		altera("update voparam set valor = '45' where param = 'TempoRec'",
				"update voparam set valor = null where param = 'ExpFim'").close();
		// The finally block restores 30-minute steps and an 18:00 end for the other tests. Worked:
		// from 08:00 in 45-minute steps, 08:45 is one step and 16:15 is eleven steps (495 minutes)
		// on.
		try {
			String vagos = horarios("2027-03-10", "TROCA-OLEO");
			assertTrue(vagos, vagos.startsWith("{\"mensagem\":\"SUCESSO\""));
			assertTrue(vagos, vagos.contains(livre("CARLOS CONSULTOR", "08:45")) && vagos.contains(livre("ANA CONSULTORA", "16:15")));
		} finally {
			altera("update voparam set valor = '30' where param = 'TempoRec'",
					"update voparam set valor = '18:00' where param = 'ExpFim'").close();
		}
	}

	@Test
	public void listaHorariosVagosSemOQuadroDeConsultoresAvisaOErro() throws Exception {
		// Points coservid's board address at an unreachable port. The reply must not be SUCESSO,
		// yet it must still end with an empty horariosVagos list; the finally block points it
		// back.
		altera("update coservid set descrservidor = 'http://127.0.0.1:1/quadro/'").close();
		try {
			String vagos = horarios("2027-03-10", "TROCA-OLEO");
			assertFalse(vagos, vagos.contains("SUCESSO"));
			assertTrue(vagos, vagos.endsWith(",\"horariosVagos\":[]}"));
		} finally {
			altera("update coservid set descrservidor = 'http://127.0.0.1:8091/quadro/'").close();
		}
	}

	@Test
	public void conexaoFechadaAbreDeNovoEPreparaOsComandosGuardados() throws Exception {
		String vagos = horarios("2027-03-01", "TROCA-OLEO");
		// Closing the shared connection makes Conexao open a new one and makes SQLPrepared prepare
		// again the statements it kept for the old one; the answer must be identical.
		Conexao.getConnection().close();
		assertEquals(vagos, horarios("2027-03-01", "TROCA-OLEO"));
	}

	@Test
	public void gravaAgendamentoDeUmServico() throws Exception {
		String ok = agenda("S", "12345678909", "2027-03-03", "09:00", 10, "ALINHAMENTO");
		// The booking number is "001-" followed by seven digits.
		assertTrue(ok, ok.matches("\\{\"mensagem\":\"OK\",\"nomeConsultor\":\"CARLOS CONSULTOR\",\"numeroAgendamento\":\"001-\\d{7}\"}"));
		// Looking the booking up by date works only because no other test books on this date.
		String agetoy = consulta("select id_agetoy from csagetoy where dtchegada = '2027-03-03'");
		// delivery: 30 minutes with the consultant, 1 h of service, 30 minutes of the family's cspartfi
		assertEquals("ABC1D23 5 09:00:00 11:00:00 100 CLI", consulta("select concat_ws(' ', placa, nro_endere, hrchegada, hrentrega,"
				+ " id_agente, (select tpordem from csageite where id_agetoy = " + agetoy + ")) from csagetoy where id_agetoy = " + agetoy));
		// the consultant for TempoRec minutes, then the technician of the first free box for the service's hour
		assertEquals("10 09:00:00 09:30:00|20 09:30:00 10:30:00", consulta("select concat_ws(' ', id_recurso, hrinicio, hrfim)"
				+ " from csagerec where id_agetoy = " + agetoy + " order by id_recurso"));
		// One hour at a unit price of 150.00 becomes a single cnorcite line.
		assertEquals("ALINHAMENTO 1.00 150.000000", consulta("select concat_ws(' ', textocodigo, quantidade, unitario) from cnorcite"
				+ " join cspreosi on cspreosi.id_orccap = cnorcite.id_orccap join csagetoy on csagetoy.id_preos = cspreosi.id_preos"
				+ " where id_agetoy = " + agetoy));

		// After the booking, the booked consultant's 09:00 slot is gone while the other
		// consultant's 09:00 remains.
		String vagos = horarios("2027-03-03", "ALINHAMENTO");
		assertFalse(vagos.contains(livre("CARLOS CONSULTOR", "09:00")));
		assertTrue(vagos.contains(livre("ANA CONSULTORA", "09:00")));

		// Repeating the same booking is refused with "Horário já preenchido".
		assertEquals("{\"mensagem\":\"Horário já preenchido nessa data.\"}",
				agenda("S", "12345678909", "2027-03-03", "09:00", 10, "ALINHAMENTO"));
	}

	@Test
	public void gravaAgendamentoDeUmPacoteGravaServicosEProdutos() throws Exception {
		String ok = agenda("P", "98765432100", "2027-03-04", "14:00", 11, "REV10");
		assertTrue(ok, ok.startsWith("{\"mensagem\":\"OK\",\"nomeConsultor\":\"ANA CONSULTORA\""));
		String agetoy = consulta("select id_agetoy from csagetoy where dtchegada = '2027-03-04'");
		// The package's reserved time, 1.50, is the 0.5 h + 1 h summed from cspacser, as
		// ServicoDAO.obtemServico computes it.
		assertEquals("REV10 REV 1.50", consulta("select concat_ws(' ', sintoma, tpordem, temporeserv) from csageite"
				+ " where id_agetoy = " + agetoy));
		// Worked: the consultant takes 14:00–14:30, then the technician takes the package's 1.5 h
		// to 16:00.
		assertEquals("11 14:00:00 14:30:00|20 14:30:00 16:00:00", consulta("select concat_ws(' ', id_recurso, hrinicio, hrfim)"
				+ " from csagerec where id_agetoy = " + agetoy + " order by id_recurso"));
		// priced by the order type's transaction (V: a part below its list price shows the difference as
		// discount), and the package's lines add up to the value that listaPacotesModelo gives
		assertEquals("TROCA-OLEO 150.000000 0.00|90915-YZZD4 38.500000 0.00|08880-83714 52.000000 28.00|ALINHAMENTO"
				+ " 150.000000 0.00 443.50000000", consulta("select concat_ws(' ', textocodigo, unitario, descunit, if(nrolinha = 4,"
				+ " (select sum(quantidade * unitario - descunit) from cnorcite where id_orccap = c.id_orccap), null))"
				+ " from cnorcite c join cspreosi on cspreosi.id_orccap = c.id_orccap join csagetoy on"
				+ " csagetoy.id_preos = cspreosi.id_preos where id_agetoy = " + agetoy + " order by nrolinha"));
	}

	@Test
	public void gravaAgendamentoGuardaOsTextosComoVieram() throws Exception {
		// Puts an apostrophe in the service description to check that text from the request and
		// from the database is written unchanged. It is restored before the checks, which read
		// rows already written.
		altera("update csservic set descrservico = 'TROCA D''OLEO' where codservico = 'TROCA-OLEO'").close();
		try {
			String ok = agenda("S", "12345678909", "2027-03-08", "09:00", 10, "TROCA-OLEO", "Troca de óleo");
			assertTrue(ok, ok.startsWith("{\"mensagem\":\"OK\""));
		} finally {
			altera("update csservic set descrservico = 'TROCA DE OLEO E FILTRO' where codservico = 'TROCA-OLEO'").close();
		}
		String agetoy = consulta("select id_agetoy from csagetoy where dtchegada = '2027-03-08'");
		// csageite keeps the description from the request, accent included, while cnorcite keeps
		// csservic's description, apostrophe included.
		assertEquals("Troca de óleo", consulta("select descrservico from csageite where id_agetoy = " + agetoy));
		assertEquals("TROCA D'OLEO", consulta("select descrprodserv from cnorcite join csagetoy on csagetoy.id_preos ="
				+ " (select id_preos from cspreosi where cspreosi.id_orccap = cnorcite.id_orccap) where id_agetoy = " + agetoy));
	}

	@Test
	public void gravaAgendamentoComOPrimeiroTecnicoAusenteUsaOSegundoNoHorarioPedido() throws Exception {
		// Inserts a voconfal row covering 08:00–18:00 that day and leaves it in place. The service
		// hour must then go to resource 21 at the requested time.
		altera("insert into voconfal values (200, '2027-03-09', '2027-03-09', '08:00', '18:00')").close();
		assertTrue(agenda("S", "12345678909", "2027-03-09", "09:00", 10, "ALINHAMENTO").startsWith("{\"mensagem\":\"OK\""));
		assertEquals("10 09:00:00 09:30:00|21 09:30:00 10:30:00", consulta("select concat_ws(' ', id_recurso, hrinicio, hrfim)"
				+ " from csagerec where dtagenda = '2027-03-09' order by id_recurso"));
	}

	@Test
	public void gravaAgendamentoComONumeroDoOrcamentoPresoDesfazTudo() throws Exception {
		// A separate connection with autocommit off locks cnmaxorc with select for update. The
		// resource's session gets a 1-second lock wait, so the booking fails quickly instead of
		// hanging.
		Connection outra = altera("set autocommit = 0", "select * from cnmaxorc for update");
		Conexao.getConnection().createStatement().execute("set innodb_lock_wait_timeout = 1");
		try {
			assertEquals("{\"mensagem\":\"Não foi possível realizar o agendamento. Tente novamente.\"}",
					agenda("S", "12345678909", "2027-03-11", "09:00", 10, "ALINHAMENTO"));
		} finally {
			// Closing the other connection releases its lock, and the shared session's lock wait
			// goes back to its default for later tests.
			outra.close();
			Conexao.getConnection().createStatement().execute("set innodb_lock_wait_timeout = default");
		}
		// No csagetoy row on that date shows that the partly written booking was rolled back.
		assertEquals("", consulta("select id_agetoy from csagetoy where dtchegada = '2027-03-11'"));
	}

	@Test
	public void gravaAgendamentoInvalidoNaoGrava() throws Exception {
		// In this path the message starts with an escaped newline and a space, unlike the message
		// of obtemCadastroCliente.
		assertEquals("{\"mensagem\":\"\\n CPF ou CNPJ Inválido! \"}", agenda("S", "123.456.789-09", "2027-03-05", "09:00", 10, "TROCA-OLEO"));
		String data = agenda("S", "12345678909", "05/03/2027", "09:00", 10, "TROCA-OLEO");
		// Only the start is compared; the rest of the date-format message is not fixed by this
		// test.
		assertTrue(data, data.startsWith("{\"mensagem\":\"Formato de data incorreto: 05/03/2027"));
		assertEquals("{\"mensagem\":\"Serviço ou pacote não encontrado: NADA\"}",
				agenda("S", "12345678909", "2027-03-05", "09:00", 10, "NADA"));
		// None of the three invalid requests left a booking on that date.
		assertEquals("", consulta("select id_agetoy from csagetoy where dtchegada = '2027-03-05'"));
	}
}
