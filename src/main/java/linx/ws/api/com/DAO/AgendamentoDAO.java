/*
 * Books a workshop appointment by chaining lookups and writes over one JDBC connection.
 * gravaAgendamento finds the client's address, the vehicle by plate and the agent of the chosen
 * resource, and checks that the slot is free. It then writes the csagetoy booking and the cspreos
 * header, plus a cnorccap quote built by gravaCnOrccap. For each requested service it writes
 * csageite, csiteinf, csagerec and cspreosi rows, and gravaCnOrcite and insereOrcite add the quote
 * lines. calculaPeca, pegaValorHora and calculaTempoAdicionalServico supply prices and extra
 * minutes. No commit or rollback happens here, so the caller's transaction settings decide whether
 * rows written before a RegraNegocioException remain.
 */
package linx.ws.api.com.DAO;

import static linx.ws.api.com.negocio.AgendUtils.concatenaDataHora;
import static linx.ws.api.com.negocio.AgendUtils.dataString;
import static linx.ws.api.com.negocio.AgendUtils.setCalendarSecondAndMiliSecond;
import static linx.ws.api.com.negocio.AgendUtils.stringToCalendar;
import static linx.ws.api.com.negocio.AgendUtils.stringToData;
import static linx.ws.api.com.negocio.AgendUtils.toHoraSexagesimal;
import static linx.ws.api.com.negocio.AgendUtils.toMinutos;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import linx.ws.api.com.bean.AgendOficina;
import linx.ws.api.com.modelo.Agendamento;
import linx.ws.api.com.modelo.CmPrecoProduto;
import linx.ws.api.com.modelo.CnOrccap;
import linx.ws.api.com.modelo.CnOrcite;
import linx.ws.api.com.modelo.CxCadast;
import linx.ws.api.com.modelo.Pacote;
import linx.ws.api.com.modelo.PacoteServico;
import linx.ws.api.com.modelo.PacoteServicoProduto;
import linx.ws.api.com.modelo.Produto;
import linx.ws.api.com.modelo.Servico;
import linx.ws.api.com.modelo.VerificaTecnicoDisponivelReturn;
import linx.ws.api.com.modelo.publico.EntradaAgendamentoServico;
import linx.ws.api.com.modelo.publico.RetornoGravaAgendamento;
import linx.ws.api.com.negocio.AgendUtils;
import linx.ws.api.com.negocio.RegraNegocioException;

/**
 * Holds no fields; every method is static and opens its own Statement objects on the connection it
 * is given.
 */
public class AgendamentoDAO {

	/* duplica aspas simples para uso seguro do valor dentro de um literal SQL */
	private static String escapaAspas(String valor) {
		// Every single quote is doubled before the value goes between quotes in a SQL text, so
		// abc'd becomes abc''d; null passes through, and %s then prints it as the word null.
		return valor == null ? null : valor.replace("'", "''");
	}

	/**
	 * Each missing lookup ends in a RegraNegocioException whose message names what was not found.
	 * A later check can also throw after earlier rows are already written. On success the result
	 * carries "OK", the consultant's resource name and a number built from filial and nroPreos.
	 * listLogs gains the service data and the computed minutes as text.
	 */
	public static RetornoGravaAgendamento gravaAgendamento(Connection conexao, Agendamento agendamento,
			List<String> listLogs) throws SQLException, RegraNegocioException, ParseException {

		Statement stmt = conexao.createStatement();
		ResultSet res = null;
		Gson gson = new Gson();
		
		RetornoGravaAgendamento retorno = new RetornoGravaAgendamento();
		
		BigDecimal nroEndere = null;
		// %14.0f prints the client id with no decimals, so getIdClinte must yield a Double, Float
		// or BigDecimal, or String.format throws IllegalFormatConversionException. Only the first
		// active main address row is used.
		String sql = String.format("select nro_endere from ciendere where ciendere.cgccpf = %14.0f and ciendere.ativo = 'S' and ciendere.principal = 'S'", agendamento.getIdClinte());
		res = stmt.executeQuery(sql);
		// Without an address row, control goes straight to the final else and nothing is written.
		if (res.next()) {

			nroEndere = res.getBigDecimal("nro_endere");

			res.close();
			
			CxCadast veiculo = new CxCadast();
			// The plate is trimmed before the lookup, and only the first matching vehicle row is
			// read.
			sql = String.format("select cxcadast.* from cxcadast where cxcadast.placa = '%s'", escapaAspas(agendamento.getPlaca().trim()));
			res = stmt.executeQuery(sql);
			if (res.next()) {
			
				// trim() is called on the chassis, model and colour columns, so a SQL NULL in any
				// of them throws NullPointerException.
				veiculo.setChassis(res.getString("chassis").trim());
				veiculo.setModelo(res.getString("modelo").trim());
				veiculo.setAnoFabric(res.getInt("anofabric"));
				veiculo.setAnoModelo(res.getInt("anomodelo"));
				veiculo.setCorExterna(res.getString("corexterna").trim());
				// The plate kept on the vehicle is the trimmed request value, not the column
				// value.
				veiculo.setPlaca(agendamento.getPlaca().trim());
				veiculo.setGrupoMan(res.getInt("grupoman"));
				
				res.close();
				
				int idAgente = 0;
				String nomerecurso = "";
				// The resource must exist in the requested branch, because its id_agente keys both
				// the duplicate check and the booking insert.
				sql = String.format("select cstabrec.id_agente,cstabrec.nomerecurso, cstabrec.tempofixo from cstabrec "
						+ " where cstabrec.filial = %d "
						+ " and cstabrec.id_recurso = %d",
						agendamento.getFilial(), agendamento.getIdRecurso());
				res = stmt.executeQuery(sql);
				if (res.next()) {
					idAgente = res.getInt("id_agente");
					nomerecurso = res.getString("nomerecurso");
					
					// The same key (branch, address, plate, chassis, date, hour, agent) is used
					// below to find the inserted row, so a match here means that slot is already
					// booked.
					sql = String.format("select 1 from csagetoy where csagetoy.filial = %d and csagetoy.nro_endere = %17.0f "
							+ " and csagetoy.placa = '%s' and csagetoy.chassis = '%s' and csagetoy.dtchegada = '%s' "
							+ " and csagetoy.hrchegada = '%s' and csagetoy.id_agente = %d",
							agendamento.getFilial(), nroEndere, escapaAspas(agendamento.getPlaca().trim()), escapaAspas(veiculo.getChassis().trim()),
							dataString(agendamento.getDataAgendamento().getTime()) ,escapaAspas(agendamento.getHoraAgendamento()), idAgente);
					res = stmt.executeQuery(sql);
					if (res.next()) {
						throw new RegraNegocioException("Horário já preenchido nessa data.");
					}
					
					// Blank or NULL valores are skipped, so a parameter keeps its default unless
					// it holds text; a TempoRec that is not an integer throws
					// NumberFormatException.
					sql = String.format("SELECT param, valor FROM voparam WHERE filial = %d and bandeira = 'TOY' and param "
							+ "in ('ExpInicio', 'ExpFim', 'TempoRec') and categoria = 'QAGE' ", agendamento.getFilial());
					res = stmt.executeQuery(sql);
					// tempRec is the reception time in minutes, 30 unless configured; it shifts
					// the service start and sets the consultant's slot length.
					int tempRec = 30;
					String expFim = "";
					// If a parameter appears in more than one row, the last row read wins.
					while(res.next()) {
						
						if(res.getString("param").trim().equals("TempoRec"))
							if(res.getString("valor") != null && res.getString("valor").trim() != "" && !res.getString("valor").trim().isEmpty())
								tempRec = Integer.parseInt(res.getString("valor").trim());
						if(res.getString("param").trim().equals("ExpFim"))
							if(res.getString("valor") != null && res.getString("valor").trim() != "" && !res.getString("valor").trim().isEmpty())
								expFim = res.getString("valor").trim();
						
					}

					// For now this sums the converted duration of every requested service; inside
					// the write loop the variable is reused for one service's duration.
					int minutos = 0;
					
					// This one instance is passed to every ServicoDAO.obtemServico and
					// HorarioDAO.verificaTecnicoDisponivel call of this booking.
					SQLPrepared sQLPrepared = new SQLPrepared();
					
					/* encontrar o serviço */
					for (EntradaAgendamentoServico entradaAgendamentoServico : agendamento.getServico()) {
						Servico serv = ServicoDAO.obtemServico(conexao, entradaAgendamentoServico.getCodigoServicoPacote(), veiculo.getModelo(), sQLPrepared);
						
						// A zero quantity counts as 1, so every service adds toMinutos(1) or more
						// rather than nothing.
						if(serv.getQtdeServic()==0)
							serv.setQtdeServic(1);
						
						listLogs.add("Dados do serviço: " + gson.toJson(serv));
						// The int cast drops any fractional minute, so 37.8 adds 37.
						minutos += (int) toMinutos(serv.getQtdeServic());

						
					}
					
					int tempoAdicionalServico = (int)calculaTempoAdicionalServico(conexao, agendamento.getPlaca(), agendamento.getFilial());
		
					listLogs.add("Tempo do serviço: " + minutos + " minutos. Tempo adicional do ofic0372: " + tempoAdicionalServico + " minutos.");
					
					
					/* gravar o CSAGETOY */
					Calendar inicioServico = stringToCalendar(agendamento.getHoraAgendamento());
					// The service starts tempRec minutes after the requested hour; e.g. "08:00"
					// with 30 gives 08:30.
					inicioServico.add(Calendar.MINUTE, tempRec);
					inicioServico = setCalendarSecondAndMiliSecond(inicioServico);
					// Delivery is the booking date at the start time plus all service minutes and
					// the extra time. With start 08:30, 60 service minutes and 15 extra it is
					// 09:45. Calendar.add moves to the next day if the sum passes midnight.
					Calendar dtentrega = concatenaDataHora(agendamento.getDataAgendamento().getTime(), dataString(inicioServico.getTime(),"HH:mm"));
					dtentrega.add(Calendar.MINUTE, minutos + tempoAdicionalServico);
					dtentrega = setCalendarSecondAndMiliSecond(dtentrega);

					// id_agetoy is sent as 0 and the stored id is read back by the select below.
					// The expected date and hour repeat the arrival ones, and id_preos stays 0
					// until the pre-order exists.
					sql = String.format("INSERT INTO csagetoy (id_agetoy,  filial, nro_endere, placa, chassis, "             +
							"quilometr, dtchegada, hrchegada, dtentrega, hrentrega, dtprevista, hrprevista, id_agente, "   + 
							"id_preos, aguarda_pc, retrabalho, taxi, prioridfone, motcan, tpagendamento, dtcontato, "      + 
							"lavagem, ctqualidade, ageentregatec, agendativo, colaboravendas) "                            +
							"VALUES (        0,      %d,     %17.0f,  '%s',    '%s',"                                        +
							"        0,      '%s',      '%s',      '%s',      '%s',"                                         +
							"      '%s',       '%s',        %d,"                                                          + 
							"        0,        'S',        'N',  'N',       '123',   null,           'K',      NULL,"        +
							"     'N',         'N',           'N',       NULL,           NULL)", 
							agendamento.getFilial(), nroEndere, escapaAspas(agendamento.getPlaca().trim()), escapaAspas(veiculo.getChassis()), 
							dataString(agendamento.getDataAgendamento()),  escapaAspas(agendamento.getHoraAgendamento()),
							dataString(dtentrega.getTime(),"yyyy-MM-dd"), dataString(dtentrega.getTime(),"HH:mm"),
							dataString(agendamento.getDataAgendamento()),  escapaAspas(agendamento.getHoraAgendamento()), idAgente);
					
					// A failing insert throws SQLException out of the method with the earlier
					// checks done but nothing else written.
					stmt.executeUpdate(sql);
					
					/* encontrar o id_agetoy inserido */
					int idAgetoy = 0;
					// The insert is found again by the same key as the duplicate check, and the
					// first matching row supplies id_agetoy.
					sql = String.format("select csagetoy.id_agetoy from csagetoy where csagetoy.filial = %d and csagetoy.nro_endere = %17.0f "     +
							"and csagetoy.placa = '%s' and csagetoy.chassis = '%s' and csagetoy.dtchegada = '%s' "                         +
							"and csagetoy.hrchegada = '%s' and csagetoy.id_agente = %d", 
							agendamento.getFilial(), nroEndere, escapaAspas(agendamento.getPlaca().trim()) ,   escapaAspas(veiculo.getChassis()), 
							dataString(agendamento.getDataAgendamento()), escapaAspas(agendamento.getHoraAgendamento()),       idAgente);
					res = stmt.executeQuery(sql);
					if (res.next()) {
						idAgetoy = res.getInt("id_agetoy");
						int nroPreos = 0;
						
						// The next pre-order number is the branch maximum plus one. max over no
						// rows returns SQL NULL, getInt reads it as 0, and the first number
						// becomes 1.
						sql = String.format("select max(nro_preos) as maxPreos from cspreos where cspreos.filial = %d", agendamento.getFilial());
						res.close();
						res = stmt.executeQuery(sql);
						if (res.next()) {
							nroPreos = res.getInt("maxPreos");
						} else {
							nroPreos = 0;
						}
						// Both branches above leave nroPreos at the current maximum, so the
						// increment always yields the new number.
						nroPreos++;
						
						
						/*  Cabeçalho da PRE ORDEM ----------------------*/
						sql = String.format("INSERT INTO cspreos (id_preos, filial, nro_preos, aguarda_pc, observacao, id_oscapa) VALUES (       0,     %d,        %d,        'N',       '%s',      NULL)", agendamento.getFilial(), nroPreos, "PRE-ORDEM GERADA PELO CHATBOT " + AgendOficina.VERSAO);
						
						// The observation text carries a fixed prefix plus AgendOficina.VERSAO;
						// the header is found next by branch and number.
						stmt.executeUpdate(sql);
						
						int idPreos = 0;
						// Branch plus number identify the header just written, so its id_preos can
						// be read back.
						sql = String.format("select id_preos from cspreos where filial = %d and nro_preos = %d", agendamento.getFilial(), nroPreos);
						res.close();
						res = stmt.executeQuery(sql);
						if (res.next()) {
							idPreos = res.getInt("id_preos");
							
							
							// This links the booking to its pre-order, replacing the 0 written at
							// insert.
							sql = String.format("update csagetoy set id_preos = %d where id_agetoy = %d", idPreos, idAgetoy);
							stmt.executeUpdate(sql);

							
							// Still empty when the quote header is written; the real transaction
							// is only known after the loop and is set on cnorccap afterwards.
							String transacao = "";
							/* gerar itens da pré ordem */

							int idOrccap = gravaCnOrccap(conexao, agendamento, veiculo, nroEndere, idAgente, transacao);

							// Declared outside the loop, so a type given or found for one service
							// carries over. If service 1 brings type A and service 2 brings none,
							// service 2 also uses A and no lookup runs.
							String tpOrdem = null;

							// nroitem numbers each service's csageite, csiteinf, csagerec and
							// cspreosi rows from 1 upward.
							int nroitem = 0;
							
							// Services are written in request order, and the technician search for
							// each one starts where the previous one ended.
							for (EntradaAgendamentoServico entradaAgendamentoServico : agendamento.getServico()) {
								

								// A non-empty type sent with the service always replaces the
								// carried value.
								if ((entradaAgendamentoServico.getTipoOrdemServico() != null)
									&& !(entradaAgendamentoServico.getTipoOrdemServico().isEmpty())) {
									tpOrdem = entradaAgendamentoServico.getTipoOrdemServico().trim();
								}
								
								/* encontrar tpordem */
								if((tpOrdem == null) || (tpOrdem.isEmpty())) {
									// Only for type "P", the lowest tpordem of cxmodrev for the
									// vehicle's model, service group and this service code is
									// tried first. getTipo() must not be null here.
									if(agendamento.getTipo().equals("P")) {
										sql = String.format("select min(cxmodrev.tpordem) as tpordem from cxmodrev where cxmodrev.modelo = '%s' "
												+ "and cxmodrev.grupoman = %d and cxmodrev.sintoma = '%s'", veiculo.getModelo(), veiculo.getGrupoMan(), escapaAspas(entradaAgendamentoServico.getCodigoServicoPacote()));
										res = stmt.executeQuery(sql);
										if (res.next()) {
											tpOrdem = res.getString("tpordem");
										}
									}
									
									// Fallback order: the caparint row of this branch, then any
									// caparint row with the same integration code, else the
									// booking stops with an exception.
									if((tpOrdem == null) || (tpOrdem.trim().isEmpty())) {
										sql = String.format("select * from caparint where filial = %d and cod_integracao = 'CHATBOT'", agendamento.getFilial());
										res = stmt.executeQuery(sql);
										if (res.next()) {
											tpOrdem = res.getString("infoadicional1").trim();
										}else {
											res.close();
											sql = "select * from caparint where cod_integracao = 'CHATBOT'";
											res = stmt.executeQuery(sql);
											if (res.next()) {
												tpOrdem = res.getString("infoadicional1").trim();
											}else {
												throw new RegraNegocioException("Não encontrou tipo de Ordem default (CADA0900, parâmetro: CHATBOT)");
											}
											
										}
									}
									
									res.close();
								}

								/* encontrar o serviço */
								Servico serv = ServicoDAO.obtemServico(conexao, entradaAgendamentoServico.getCodigoServicoPacote(), veiculo.getModelo(), sQLPrepared);

								// As in the first loop, a zero quantity counts as 1 so the
								// duration and temporeserv are never zero.
								if(serv.getQtdeServic()==0)
									serv.setQtdeServic(1);
								// minutos now holds only this service's duration, used for the
								// technician search and its csagerec end time.
								minutos = (int) toMinutos(serv.getQtdeServic());
								nroitem++;
								
								// Locale.US keeps a dot as decimal separator, so quantity 1.5 is
								// written as 1.50 and not 1,50, which would split the value list.
								sql = String.format(Locale.US, "INSERT INTO csageite (id_agetoy, nroitem, km_revisao, id_agente, hrinicio, hrfim, tpordem, "
										+ "sintoma, descrservico, temporeserv, recall, chave_recall, id_oscapa_ori, id_servico) "
										+ "VALUES ("
										+ "       %d,       %d,          0,         0,     NULL,  NULL,    '%s',    '%s',         '%s',"
										+ "       %4.2f,    'N',         NULL,          NULL,         %d)",
										idAgetoy, nroitem, escapaAspas(tpOrdem), escapaAspas(entradaAgendamentoServico.getCodigoServicoPacote()), escapaAspas(entradaAgendamentoServico.getDescricao()), serv.getQtdeServic(), serv.getIdServico());
								stmt.executeUpdate(sql);
								
								/* CSITEINF */
								
								sql = "INSERT INTO csiteinf (id_preos, nroitemp, id_oscapa, nroitem, condicao, frequencia, fator) "
										+ "VALUES (       ?,        ?,         0,       0,        ?,          ?,     ?)";
								// Parameters are numbered in column order; a null information text
								// is sent as SQL NULL by setString.
								int i = 1;
								PreparedStatement pstmt = conexao.prepareStatement(sql);
								pstmt.setInt(		i++, idPreos);
								pstmt.setInt(		i++, nroitem);
								pstmt.setString(	i++, entradaAgendamentoServico.getInformAdiCondicao());
								pstmt.setString(	i++, entradaAgendamentoServico.getInformAdiFrequencia());
								pstmt.setString(	i++, entradaAgendamentoServico.getInformAdiFator());
								pstmt.executeUpdate();
								pstmt.close();
						
								/* verificar se o horário do consultor está livre */
								sql = String.format("select 1 from csagerec where csagerec.id_recurso = %d "
										+ "and csagerec.dtagenda = '%s' and csagerec.hrinicio = '%s'", agendamento.getIdRecurso(), 
										dataString(agendamento.getDataAgendamento()), escapaAspas(agendamento.getHoraAgendamento()));
								// Any csagerec of the consultant resource at the same date and
								// start hour stops the booking. The consultant's own row is only
								// inserted after the loop, so later iterations do not trip on it.
								res = stmt.executeQuery(sql);
								if (res.next()) {
									throw new RegraNegocioException("Horário já foi preenchido para este consultor.");
								}

								/* verificar se o técnico está disponível nessa data no horário */
								VerificaTecnicoDisponivelReturn verificaTecnicoDisponivelReturn = new VerificaTecnicoDisponivelReturn();
								// The resource id passed to verificaTecnicoDisponivel is therefore
								// always 0.
								verificaTecnicoDisponivelReturn.setIdRecurso(0);
								
								
								int idRecursoTecnico = 0;
								// The start hour is the running inicioServico, so the first
								// service searches from requested hour plus tempRec and later ones
								// from the end of the previous service.
								verificaTecnicoDisponivelReturn = HorarioDAO.verificaTecnicoDisponivel(conexao , agendamento.getFilial(), agendamento.getDataAgendamento(),
										dataString(inicioServico.getTime(),"HH:mm") , minutos, expFim, listLogs, sQLPrepared, verificaTecnicoDisponivelReturn.getIdRecurso(), tempRec);

								idRecursoTecnico = verificaTecnicoDisponivelReturn.getIdRecurso();

								// A returned resource id of 0 means no technician fits this slot.
								if(idRecursoTecnico == 0)
									throw new RegraNegocioException("Técnico não disponível para este horário nesta data.");

							/*gravar o CSAGEREC relacionando o técnico físico  */
								String horaPrevista = "";
								// The technician's slot comes from the hour returned by the
								// search, which can differ from the requested start.
								Calendar calendar = Calendar.getInstance();

								calendar.setTime(stringToData(verificaTecnicoDisponivelReturn.getPhoraAgendamento() , "HH:mm"));
								calendar = setCalendarSecondAndMiliSecond(calendar);

								horaPrevista = AgendUtils.dataString(calendar.getTime(),"HH:mm");
								
								// End time is the granted hour plus this service's minutes on the
								// booking date; granted "09:10" with 45 minutes gives 09:10 to
								// 09:55.
								Calendar dtentregaTecnico = concatenaDataHora(agendamento.getDataAgendamento().getTime(), dataString(calendar.getTime(),"HH:mm"));
								
								dtentregaTecnico.add(Calendar.MINUTE, minutos);
								dtentregaTecnico = setCalendarSecondAndMiliSecond(dtentregaTecnico);
								
								// duracao and duracaooriginal both hold toHoraSexagesimal of the
								// service quantity, and the row carries this service's nroitem.
								sql = String.format("INSERT INTO csagerec (id_agerec, id_recurso, dtagenda, hrinicio, hrfim, id_agetoy, id_preos, id_oscapa, id_agepgt, pedvenda, filial, chassis, situacao, nroitem, duracao, id_servico, duracaooriginal, sequencia, mincomplemento, motcomplemento, dtdestaque) VALUES (        0,         %d,     '%s',     '%s',  '%s',        %d,       %d,      NULL,      NULL,     NULL,     %d,    NULL,      'A',       %d,    '%s',         %d,            '%s',         0,           NULL,           NULL,       NULL)",
										idRecursoTecnico, dataString(agendamento.getDataAgendamento()), horaPrevista,
										 dataString(dtentregaTecnico.getTime(),"HH:mm"), idAgetoy, idPreos, agendamento.getFilial(), nroitem, toHoraSexagesimal(serv.getQtdeServic()), serv.getIdServico(), toHoraSexagesimal(serv.getQtdeServic()));
								stmt.executeUpdate(sql);
								
								
								/* CSPREOSI */
								sql = String.format("INSERT INTO cspreosi (id_preos, nroitem, id_orccap, recall) VALUES (      %d,       %d,        %d,    'N')", idPreos, nroitem, idOrccap);
								// Each service item of the pre-order points to the single quote
								// header built before the loop.
								stmt.executeUpdate(sql);
								
								// The next service's search starts at this one's end: 09:10 plus
								// 45 minutes gives 09:55.
								inicioServico = stringToCalendar(verificaTecnicoDisponivelReturn.getPhoraAgendamento());
								inicioServico.add(Calendar.MINUTE, minutos);
								inicioServico = setCalendarSecondAndMiliSecond(inicioServico);

							}

							
							// tpOrdem here is the last value set in the loop. With an empty
							// service list it is still null and %s prints it as null.
							sql = String.format("select cstipoos.* from cstipoos where cstipoos.tpordem = '%s'", escapaAspas(tpOrdem));
							res = stmt.executeQuery(sql);
							if (res.next()) {
							
								// This transaction prices the quote lines and is then stored on
								// the quote header.
								transacao = res.getString("transacao");

								/* gravar cnorcite e calcular preço com a transação do tipo de ordem */
								gravaCnOrcite(conexao, idOrccap, agendamento, veiculo, tpOrdem, transacao, nroEndere,
										agendamento.getServico(), listLogs, sQLPrepared, veiculo.getModelo());

								// The header was inserted with an empty transaction and receives
								// the real one only now.
								sql = String.format("UPDATE cnorccap SET transacao = '%s' WHERE id_orccap = %d", transacao, idOrccap);
								stmt.executeUpdate(sql);
								
							
								// The consultant is reserved from the requested hour for tempRec
								// minutes; "08:00" with 30 gives 08:00 to 08:30, always as item 1.
								Calendar dtentregaConsultor = concatenaDataHora(agendamento.getDataAgendamento().getTime(), agendamento.getHoraAgendamento());
										
								dtentregaConsultor.add(Calendar.MINUTE, tempRec);
								dtentregaConsultor = setCalendarSecondAndMiliSecond(dtentregaConsultor);
				
								sql = String.format("INSERT INTO csagerec (id_agerec, id_recurso, dtagenda, hrinicio, hrfim, id_agetoy, id_preos, id_oscapa, id_agepgt, pedvenda, filial, chassis, situacao, nroitem, duracao, id_servico, duracaooriginal, sequencia, mincomplemento, motcomplemento, dtdestaque) VALUES (        0,         %d,     '%s',     '%s',  '%s',        %d,       %d,      NULL,      NULL,     NULL,     %d,    NULL,      'A',       1,    NULL,        NULL,            NULL,         0,           NULL,           NULL,       NULL)",
										agendamento.getIdRecurso(), dataString(agendamento.getDataAgendamento()), escapaAspas(agendamento.getHoraAgendamento()),
										 dataString(dtentregaConsultor.getTime(),"HH:mm"), idAgetoy, idPreos, agendamento.getFilial());
								stmt.executeUpdate(sql);
								
								
					
								retorno.setMensagem("OK");
								retorno.setNomeConsultor(nomerecurso);
								// Branch 5 with pre-order 123 yields "005-0000123"; numbers wider
								// than the pads are printed in full.
								retorno.setNumeroAgendamento(String.format("%03d-%07d", agendamento.getFilial(), nroPreos));
								
								res = null;
								stmt.close();
								stmt = null;
								return retorno;
							} else {

								// A tpordem with no cstipoos row stops the booking after all
								// service rows are already written.
								throw new RegraNegocioException("Não encontrou tipo de Ordem (CADP0100):" + tpOrdem);

							}
							
						} else {
							throw new RegraNegocioException("Não foi possível gravar Pré-ordem de serviço.");
						}
					} else {
						// The message repeats the lookup key, so a log shows which values did not
						// match the inserted booking.
						String msg = String.format("ERRO ao gravar agendamento: %d - %17.0f - %s - %s - %s - %s", 
								agendamento.getFilial(), 
								nroEndere, agendamento.getPlaca().trim(), veiculo.getChassis(), 
								dataString(agendamento.getDataAgendamento()), agendamento.getHoraAgendamento());
						throw new RegraNegocioException(msg);
					}
				} else {
					throw new RegraNegocioException("Agente não encontrado para recurso: " + agendamento.getIdRecurso());
				}
			} else {
				throw new RegraNegocioException("Veículo não encontrado: " + agendamento.getPlaca());
			}
		} else {
			throw new RegraNegocioException("Endereço do cliente não encontrado: " + agendamento.getIdClinte());
		}
	}

	/**
	 * Builds the quote header from the booking and vehicle, takes the branch's next quote number
	 * from cnmaxorc, inserts the row and returns its id_orccap, or 0 if the read-back finds
	 * nothing.
	 */
	private static int gravaCnOrccap(Connection conexao, Agendamento agend, CxCadast veic,
			BigDecimal nroEndere, int idAgente, String transacao)
			throws RegraNegocioException, SQLException {

		Statement stmt = conexao.createStatement();
		ResultSet res = null;

		CnOrccap orc = new CnOrccap();

		orc.setFilial(agend.getFilial());
		orc.setPlaca(veic.getPlaca());
		orc.setSerie(veic.getChassis());

		// Manufacture and model years are padded to four digits, e.g. 2019 and 2020 give
		// "2019/2020".
		orc.setAno(String.format("%04d/%04d", veic.getAnoFabric(), veic.getAnoModelo()));
		orc.setNroEndere(nroEndere);
		// Payment condition 1 is kept when the address has no matching clclient row.
		orc.setCondPgto(1);

		String sql = String.format("select clclient.condpgpadrao from clclient, ciendere where "
				+ "ciendere.nro_endere = %17.0f and clclient.cgccpf = ciendere.cgccpf and "
				+ "clclient.tppessoa = ciendere.tppessoa", nroEndere);
		res = stmt.executeQuery(sql);
		if (res.next()) {
			orc.setCondPgto(res.getInt("condpgpadrao"));
		}

		res.close();

		// The colour description stays empty when the colour code has no cxcores row.
		orc.setDescrCor("");
		sql = String.format("select cxcores.descrcor from cxcores where cxcores.codigocor = '%s'", veic.getCorExterna());
		res = stmt.executeQuery(sql);
		if (res.next()) {
			orc.setDescrCor(res.getString("descrcor"));
		}

		orc.setIdOrcCap(0);
		orc.setTransacao(transacao);
		orc.setNroProprietario(BigDecimal.ZERO);
		orc.setDtOrcament(agend.getDataAgendamento().getTime());
		orc.setDtPrevista(orc.getDtOrcament());
		orc.setIdAgente(idAgente);
		orc.setObserOrcCapa("Orcamento gerado atraves do agendamento/Pre Ordem");
		orc.setResultOrcam(null);
		orc.setDtResultado(null);
		orc.setMarca("");
		orc.setModelo(veic.getModelo());
		orc.setQuilometr(0);

		// i is the loop flag: it stays 1 until the counter update succeeds and is then set to 0.
		int i = 1;
		int tentativas = 0;

		do {

			// The counter is reread on each attempt, so a retry uses the value current at that
			// moment plus one.
			sql = String.format("select cnmaxorc.nroorcament from cnmaxorc where cnmaxorc.filial = %d", orc.getFilial());
			res = stmt.executeQuery(sql);
			if (res.next()) {
				orc.setNroOrcament(res.getInt("nroorcament") + 1);
			} else {
				throw new RegraNegocioException("Não foi possível pegar número do orçamento.");
			}

			sql = String.format("update cnmaxorc set cnmaxorc.nroorcament = %d where cnmaxorc.filial = %d",
					orc.getNroOrcament(), orc.getFilial());
			try {
				stmt.executeUpdate(sql);
				i = 0;
			} catch (Exception e) {
				/* registro bloqueado: aguarda e tenta de novo, até 10 vezes; outro erro sobe */
				if (e.getMessage().indexOf("physical-order read to fetch next row") > -1
						|| (e.getCause() != null && e.getCause().getMessage().indexOf("record is locked") > -1)) {

					try {
						TimeUnit.SECONDS.sleep(1);
					} catch (InterruptedException ie) {
					}

					// The pre-increment allows ten retries one second apart; the eleventh lock
					// failure throws SQLException naming the table.
					if (++tentativas > 10) {
						throw new SQLException("TABELA: cnmaxorc => " + e.getMessage());
					}

				} else {
					throw e;
				}
			}

		} while (i > 0);

		// Locale.US keeps dots in the %13.2f and %17.0f values. Fields not set above are written
		// from whatever CnOrccap holds initially, and dtresultado is written as an empty string.
		sql = String.format(Locale.US,
				"INSERT INTO cnorccap\t(id_orccap, filial, nroorcament, transacao, nro_endere, nro_proprietario, dtorcament, dtprevista, condpgto, id_agente, obserorccapa, resultorcam, dtresultado, descmerc, acremerc, descontomob, acrescimmob, valorfrete, valorseguro, valoroutros, ordemserv, marca, modelo, placa, serie,  ano, descrcor, quilometr, nrosinistro) "
						+ "VALUES (0,             %d,          %d,      '%s',     %17.0f,           %17.0f,       '%s',       '%s',       %d,        %d,         '%s',        NULL,        '%s',   %13.2f,   %13.2f,      %13.2f,      %13.2f,     %13.2f,      %13.2f,      %13.2f,        %d,  '%s',   '%s',  '%s',  '%s', '%s',     '%s',        %d,        '%s')",
				orc.getFilial(), orc.getNroOrcament(), orc.getTransacao(), orc.getNroEndere(), orc.getNroProprietario(),
				dataString(orc.getDtOrcament()), dataString(orc.getDtPrevista()), orc.getCondPgto(), orc.getIdAgente(),
				orc.getObserOrcCapa() + " " + AgendOficina.VERSAO, "",
				orc.getDescMerc(), orc.getAcreMerc(), orc.getDescontoMob(), orc.getAcrescimMob(), orc.getValorFrete(),
				orc.getValorSeguro(), orc.getValorOutros(), orc.getOrdemServ(), orc.getMarca(), orc.getModelo(),
				orc.getPlaca(), orc.getSerie(), orc.getAno(), orc.getDescrCor(), orc.getQuilometr(),
				orc.getNroSinistro());
		stmt.executeUpdate(sql);

		int idOrccap = 0;

		res.close();

		// The number just reserved identifies the new header within the branch.
		sql = String.format("select * from cnorccap WHERE filial = %d AND nroorcament = %d", orc.getFilial(),
				orc.getNroOrcament());
		res = stmt.executeQuery(sql);
		if (res.next()) {
			idOrccap = res.getInt("id_orccap");
		}

		res.close();
		res = null;
		stmt.close();

		return idOrccap;
	}

	/**
	 * For each requested service, a package yields one line per package service with a nonzero id
	 * and one per product. Any other service yields a single line. Line numbers run on across all
	 * services starting at 1.
	 */
	private static void gravaCnOrcite(Connection conexao, int idOrccap, Agendamento agend,
			CxCadast veic, String tpOrdem, String transacao, BigDecimal nroEndere,
			List<EntradaAgendamentoServico> listEntradaAgendamentoServico, List<String> listLogs,
			SQLPrepared sQLPrepared, String modelo) throws SQLException, RegraNegocioException {

		ResultSet resAux = null;
		Statement stmtAux = conexao.createStatement();

		// Non-package lines reuse this object; that branch sets every field insereOrcite writes,
		// so no value carries over from the previous line.
		CnOrcite item = new CnOrcite();

		int linha = 0;

		double valorPacote = 0;

		for (EntradaAgendamentoServico entradaAgendamentoServico : listEntradaAgendamentoServico) {

			// Each service is fetched again by code and vehicle model, with a zero quantity
			// counted as 1.
			Servico serv = ServicoDAO.obtemServico(conexao, entradaAgendamentoServico.getCodigoServicoPacote(), modelo, sQLPrepared);
			if (serv.getQtdeServic() == 0)
				serv.setQtdeServic(1);

			/* pacote: grava os serviços e os produtos de cada serviço do pacote */
			if (PacoteDAO.verificaPacote(conexao, veic.getModelo(), serv.getSintoma())) {

				// The package is loaded for this branch, chassis, model and the service's sintoma.
				Pacote pacote = PacoteDAO.getPacote(conexao, agend.getFilial(), veic.getChassis(), veic.getModelo(),
						serv.getSintoma());

				for (PacoteServico pacServ : pacote.getServicosPacote()) {
					
					serv = pacServ.getServico();
					// A package service with id 0 gets no service line, but its products below are
					// still written.
					if(serv.getIdServico() != 0) {
						item = new CnOrcite();
						item.setIdOrcCap(idOrccap);
						item.setNroLinha(++linha);
						item.setTpItem	(serv.getTpItem());
						item.setTextoCodigo(serv.getCodServico());
						item.setProduto("");
						item.setChassis("");
						item.setModelo("");
						item.setIdServico(serv.getIdServico());
						item.setTributacao(0);

						item.setDescrProdServ(serv.getDescrProdServ());
						item.setQtdeDisponiv(0);
						item.setUnidade(serv.getUnidade());
						item.setQuantidade(pacServ.getQtdeServic());
						item.setUnitario(serv.getValorServico());
						valorPacote += item.getUnitario() * item.getQuantidade();
						// The unit price rises by the per-unit discount, and the discount becomes
						// a line total; with quantity 2 and discount 5, unitario grows by 5 and
						// descUnit becomes 10.
						item.setUnitario(item.getUnitario() + item.getDescUnit());
						item.setDescUnit(item.getQuantidade() * item.getDescUnit());
						item.setDescItem(item.getDescUnit());
						item.setMvtoFisico("S");
						item.setPromocao("N");
						item.setAbrevSetor(serv.getAbrevSetor());
						item.setTpOrdem(tpOrdem);
						item.setIdOrcCap(idOrccap);
						
						insereOrcite(conexao, item);
					}

					for (PacoteServicoProduto pacServPro : pacServ.getProdutosServico()) {

						Produto produto = pacServPro.getProduto();

						double disponivel = 0;
						int tributacao = 0;

						String sql = String.format(
								"select * from cmestoqu where cmestoqu.filial = %d and cmestoqu.produto = '%s'",
								agend.getFilial(), escapaAspas(produto.getProduto()));
						resAux = stmtAux.executeQuery(sql);
						if (resAux.next()) {
							// Available stock is the book balance minus four reservations, e.g. 10
							// - 1 - 2 - 0 - 1 = 6; without a stock row both this and tributacao
							// stay 0.
							disponivel = resAux.getDouble("saldocontabil") - resAux.getDouble("pendenfisica")
									- resAux.getDouble("reqoficina") - resAux.getDouble("qtdevolante")
									- resAux.getDouble("indisponivel_gar");
							tributacao = resAux.getInt("tributacao");
						}
						resAux.close();

						double precoUnitario = pacServPro.getProduto().getPrecoUnitario();

						// A product with no price in the package is priced through calculaPeca
						// using the order's transaction.
						if (precoUnitario == 0) {
							precoUnitario = calculaPeca(conexao, produto.getProduto(), agend.getFilial(), transacao);
						}

						int tpItemPro = 1;
						// An aggregate always returns one row, so with no matching type getInt
						// reads SQL NULL as 0 rather than keeping 1.
						String sql2 = "select min(cntpitem.tpitem) as tpitem from cntpitem where cntpitem.exigeprodut = 'S'";
						resAux = stmtAux.executeQuery(sql2);
						if (resAux.next()) {
							tpItemPro = resAux.getInt("tpitem");
						}
						resAux.close();

						item = new CnOrcite();

						item.setIdOrcCap(idOrccap);
						item.setNroLinha(++linha);
						item.setTpItem(tpItemPro);
						item.setTextoCodigo(produto.getEditado());
						item.setProduto(produto.getProduto());
						item.setChassis("");
						item.setModelo("");
						item.setIdServico(0);
						item.setTributacao(tributacao);

						item.setDescrProdServ(produto.getDescrProdut());
						item.setUnidade(produto.getUnidVenda());
						item.setQuantidade(pacServPro.getQtdeProdut());
						item.setQtdeDisponiv(disponivel);
						item.setUnitario(precoUnitario);

						CmPrecoProduto preco = calculaPreco(conexao, produto.getProduto(), agend.getFilial(),
								new Date());
						sql = String.format("select cttransa.* from cttransa where cttransa.transacao = '%s'",
								transacao);
						resAux = stmtAux.executeQuery(sql);
						if (resAux.next()) {
							// Only valuation type "V" gives a discount, and only when the unit
							// price is below the public price. A unit of 80 against a public price
							// of 100 gives a discount of 20. Any other type, or no transaction
							// row, gives none.
							if (resAux.getString("tpvalorizac").equals("V"))
								if (item.getUnitario() < preco.getPrecoPublico())
									item.setDescUnit(preco.getPrecoPublico() - item.getUnitario());
								else
									item.setDescUnit(0);
							else
								item.setDescUnit(0);
						} else {
							item.setDescUnit(0);
						}
						// After this the unit price equals the public price in the discount case
						// (80 + 20 = 100), and descUnit becomes discount times quantity.
						item.setUnitario(item.getUnitario() + item.getDescUnit());
						item.setDescUnit(item.getQuantidade() * item.getDescUnit());
						item.setDescItem(0);
						item.setMvtoFisico("S");
						item.setPromocao("N");
						item.setCustoTerceiro(0);
						item.setAcrescimo(0);
						item.setValorFrete(0);
						item.setValorSeguro(0);
						item.setValorOutros(0);
						item.setConvIcms(0);
						item.setRomaneio(0);
						// Product lines take the sector of their package service, not of the
						// product.
						item.setAbrevSetor(pacServ.getAbrevSetor());
						item.setTpOrdem(tpOrdem);

						valorPacote += item.getUnitario() * item.getQuantidade();

						insereOrcite(conexao, item);
					}

				}

			} else { /* não é um pacote */
				double tempoReserv = serv.getQtdeServic();
				if (tempoReserv == 0)
					tempoReserv = 1;

				// The line number keeps counting from any package lines written for earlier
				// services.
				item.setIdOrcCap(idOrccap);
				item.setNroLinha(++linha);
				item.setTpItem(serv.getTpItem());
				item.setTextoCodigo(serv.getCodServico());
				item.setProduto("");
				item.setChassis("");
				item.setModelo("");
				item.setIdServico(serv.getIdServico());
				item.setTributacao(0);

				item.setDescrProdServ(serv.getDescrProdServ());
				item.setQtdeDisponiv(0);
				item.setUnidade(serv.getUnidade());
				item.setQuantidade(tempoReserv);
				item.setUnitario(serv.getValorServico());
				item.setDescUnit(0);
				item.setDescItem(0);
				item.setMvtoFisico("S");
				item.setPromocao("N");
				item.setCustoTerceiro(0);
				item.setAcrescimo(0);
				item.setValorFrete(0);
				item.setValorSeguro(0);
				item.setValorOutros(0);
				item.setConvIcms(0);
				item.setRomaneio(0);
				item.setAbrevSetor(serv.getAbrevSetor());
				item.setTpOrdem(tpOrdem);

				insereOrcite(conexao, item);

			}

		}

		resAux = null;
		stmtAux.close();

	}

	/**
	 * Writes one cnorcite row from the item's fields using a fresh Statement that is closed after
	 * the update.
	 */
	private static void insereOrcite(Connection conexao, CnOrcite item) throws SQLException {
		Statement stmt = conexao.createStatement();

		boolean novo = true;

		String sql = "";

		item.getProduto().isEmpty();

		if (novo) {

			// Locale.US gives dots in every number; quantity 1.5 in %7.2f becomes "   1.50", and
			// unitario keeps six decimals.
			sql = String.format(Locale.US,
					"INSERT INTO cnorcite (id_orccap, nrolinha, tpitem, textocodigo, produto, chassis, modelo, id_servico, "
							+ "tributacao, descrprodserv, unidade, quantidade, qtdedisponiv, unitario, descunit, descitem, "
							+ "mvtofisico, promocao, custoterceiro, acrescimo, valorfrete, valorseguro, valoroutros, "
							+ "convicms, romaneio, abrevsetor, tpordem) "
							+ "VALUES (       %d,       %d,     %d,        '%s',    '%s',    '%s',\t  '%s',         %d,"
							+ "         %d,          '%s',    '%s',      %7.2f,        %7.2f,   %17.6f,   %13.2f,   %13.2f,"
							+ "       '%s',     '%s',        %17.6f,    %17.6f,     %13.2f,      %17.6f,      %17.6f,"
							+ "       %d,       %d,       '%s',    '%s')",
					item.getIdOrcCap(), item.getNroLinha(), item.getTpItem(), escapaAspas(item.getTextoCodigo()), escapaAspas(item.getProduto()),
					escapaAspas(item.getChassis()), escapaAspas(item.getModelo()), item.getIdServico(), item.getTributacao(),
					escapaAspas(item.getDescrProdServ()), escapaAspas(item.getUnidade()), item.getQuantidade(), item.getQtdeDisponiv(),
					item.getUnitario(), item.getDescUnit(), item.getDescItem(), item.getMvtoFisico(), item.getPromocao(),
					item.getCustoTerceiro(), item.getAcrescimo(), item.getValorFrete(), item.getValorSeguro(),
					item.getValorOutros(), item.getConvIcms(), item.getRomaneio(), escapaAspas(item.getAbrevSetor()),
					escapaAspas(item.getTpOrdem()));

		} else {

			sql = String.format(Locale.US,
					"UPDATE cnorcite " + "SET quantidade =  quantidade + %7.2f, " + "WHERE id_orccap = %d "
							+ "AND produto = '%s'",
					item.getQuantidade(), item.getIdOrcCap(), item.getProduto());

		}

		stmt.executeUpdate(sql);
		stmt.close();

		return;

	}

	/**
	 * Returns whatever CmPrecoProdutoDAO.retornaPreco gives for the branch and product.
	 */
	public static CmPrecoProduto calculaPreco(Connection conexao, String produto, int filial, Date dataEst) throws SQLException {

		CmPrecoProduto preco = CmPrecoProdutoDAO.retornaPreco(conexao, filial, produto);

		return preco;

	}

	/**
	 * Starts from the public price and lets the transaction's valuation type choose the final unit
	 * price; with no transaction row the public price is returned.
	 */
	private static double calculaPeca(Connection conexao, String codProduto, int codFilial, String transacao)
			throws SQLException {
		CmPrecoProduto preco = calculaPreco(conexao, codProduto, codFilial, new Date());
		
		double unitario = preco.getPrecoPublico();

		String sql = String.format("select cttransa.* from cttransa where cttransa.transacao = '%s'", transacao);

		Statement stmt = conexao.createStatement();
		ResultSet res = stmt.executeQuery(sql);

		if (res.next()) {

			String tipVal = res.getString("tpvalorizac");

			// Type "G" uses the warranty price, scaled by indgarantia when above zero: 50 with 1.2
			// gives 60.
			if (tipVal.equals("G")) {

				unitario = preco.getPrecoGarant();
				if (res.getDouble("indgarantia") > 0) {
					unitario = unitario * res.getDouble("indgarantia");
				}

			} else if (tipVal.equals("V")) {
				// Types "V" and "M" keep the public price, as does any type not listed.
				unitario = preco.getPrecoPublico();
			} else if (tipVal.equals("M")) {
				unitario = preco.getPrecoPublico();
			}

		}
		stmt.close();

		return unitario;
	}
	
	
	/**
	 * Resolves an hourly rate in order: the service's own price, the current rate for the
	 * service's price band, the vehicle family's band, then a client rate. The last two steps run
	 * only when compvend is "S", and the client rate needs a positive nroEndere.
	 */
	public static double pegaValorHora(Connection conexao, int filial, String codServico, String tpOrdem, String chassis, BigDecimal nroEndere) throws SQLException {

		double valorHora = 0;
		
		String compVend = "N";
		int faixaPreco = 0;
		double unitario = 0;

		Statement stmTpos = conexao.createStatement();
		ResultSet rsTpos = null;

		Statement stmAux = conexao.createStatement();
		ResultSet rsAux = null;
		
		// An empty order type counts as "S"; an unknown type leaves "N", which skips the family
		// and client steps.
		if ((tpOrdem == null) || (tpOrdem.isEmpty())) {
			compVend = "S";
		} else {

			/*
			 * Pego o valor pelo tipo de ordem (que faz a amarração com o tipo de transação
			 * - CTTRANSA. Primeira etapa
			 */
			String sql = String.format("select cttptran.*, cstipoos.* from cttransa, cttptran, cstipoos where "
					+ "cttransa.transacao = cstipoos.transacao and cttptran.tipotransacao = cttransa.tipotransacao and "
					+ "cstipoos.tpordem = '%s'", escapaAspas(tpOrdem));
			rsTpos = stmTpos.executeQuery(sql);
			
			if (rsTpos.next()) {
				compVend = rsTpos.getString("compvend");
				faixaPreco = rsTpos.getInt("faixapreco");
			}
		}

		// A found service always replaces the band from the order type with its own, even when
		// valorservico is 0.
		String sql = String.format("select csservic.* from csservic where csservic.codservico = '%s'", escapaAspas(codServico));

		Statement stmtServ = conexao.createStatement();
		ResultSet rsServ = stmtServ.executeQuery(sql);

		if (rsServ.next()) {
			faixaPreco = rsServ.getInt("faixapreco");
			unitario = rsServ.getDouble("valorservico");
			valorHora = unitario;
		}

		if (valorHora == 0) {
			if (faixaPreco > 0) {

				// Only the band's rate valid today counts: it started on or before today and ends
				// today or later, or has no end; with no such row the rate stays 0.
				sql = String.format("select csprecos.valorhora from csprecos where csprecos.filial = %d and csprecos.faixapreco = %d "
						+ "and csprecos.dtinicio <= '%s' and (csprecos.dtfim >= '%s' or csprecos.dtfim is null)", filial, faixaPreco,
						dataString(new Date()), dataString(new Date()));
				
				rsAux = stmAux.executeQuery(sql);
				
				if (!rsAux.next()) {
					valorHora = 0;
				}else {
					valorHora = rsAux.getDouble("valorhora");
				}

				rsAux.close();
	

			}

		}

		/* sem valor pela faixa de preço do serviço: usa a faixa de preço da família do veículo */
		if ((valorHora == 0) && (compVend.equals("S"))) {

			faixaPreco = 0;

			// The vehicle is found by chassis and its model's family supplies the band; a band of
			// 0 leaves the rate at 0.
			sql = String.format("select cxfamttr.faixapreco from cxcadast, cxmodelo, cxfamttr where cxcadast.chassis = '%s' "
					+ "and cxmodelo.modelo  = cxcadast.modelo and cxfamttr.familia = cxmodelo.familia", escapaAspas(chassis));
			rsAux = stmAux.executeQuery(sql);
			if (rsAux.next()) {

				faixaPreco = rsAux.getInt("faixapreco");

				if (faixaPreco > 0) {
					unitario = 0;

					sql = String.format("select csprecos.valorhora from csprecos where csprecos.filial = %d and csprecos.faixapreco = %d "
							+ "and csprecos.dtinicio <= '%s' and (csprecos.dtfim >= '%s' or csprecos.dtfim is null)", filial,
							faixaPreco, dataString(new Date()), dataString(new Date()));
					rsAux = stmAux.executeQuery(sql);
					if (rsAux.next()) {
						unitario = rsAux.getDouble("valorhora");
						valorHora = rsAux.getDouble("valorhora");
					}

					rsAux.close();

				}

			}
		}

		// A positive client rate replaces any rate found above. With service price 0, band rate
		// 120 and client rate 150, the result is 150. nroEndere must not be null here.
		if (compVend.equals("S")) {

			if (nroEndere.compareTo(BigDecimal.ZERO) == 1) {

				unitario = 0;

				// A rate for this client and order type comes first; only when absent is the
				// client's general rate used.
				sql = String.format("select csclivlt.valorhora from csclivlt, ciendere where ciendere.nro_endere = %17.0f and "
						+ "csclivlt.filial = %d and csclivlt.cgccpf = ciendere.cgccpf and csclivlt.tppessoa = ciendere.tppessoa "
						+ "and csclivlt.tpordem = '%s'", nroEndere, filial, escapaAspas(tpOrdem));
				rsAux = stmAux.executeQuery(sql);
				if (rsAux.next()) {

					unitario = rsAux.getDouble("valorhora");

				} else {

					rsAux.close();

					sql = String.format("select csclivlh.valorhora from csclivlh, ciendere where ciendere.nro_endere = %17.0f and "
							+ "csclivlh.filial = %d and csclivlh.cgccpf = ciendere.cgccpf and csclivlh.tppessoa = ciendere.tppessoa", nroEndere, filial);
					rsAux = stmAux.executeQuery(sql);
					if (rsAux.next()) {
						unitario = rsAux.getDouble("valorhora");
					}

				}

				// A client rate of 0 or below keeps the rate found earlier.
				if (unitario > 0) {
					valorHora = unitario;

				}

			}

		}

		stmTpos.close();
		stmAux.close();
		stmtServ.close();
		return valorHora;
	}
	
	/**
	 * Reads the branch's two extra times for the family of the vehicle with this plate and
	 * converts their sum through toMinutos; the first matching row is used.
	 */
	public static long calculaTempoAdicionalServico(Connection conexao, String placa, int filial) throws SQLException {
		Statement stmt = conexao.createStatement();
		ResultSet res = null;
		BigDecimal tempoAdicionalServico = BigDecimal.ZERO;		
		
		// The sum is the only column, so it is read by position 1.
		String sql = String.format(
				"select (cspartfi.tempoali_bal + cspartfi.tempopreentrega) from cspartfi, cxmodelo, cxcadast " + 
				"where cxcadast.modelo = cxmodelo.modelo and cxcadast.placa = '%s' and cxmodelo.familia = cspartfi.familia " +
				"and cspartfi.filial = %d", escapaAspas(placa), filial);
		res = stmt.executeQuery(sql);
		
		// With no matching row the total stays zero and toMinutos(0.0) is returned.
		if (res.next()) {
			tempoAdicionalServico = res.getBigDecimal(1);
		}
		stmt.close();
		
		/* soma nula quando algum dos tempos não está preenchido */
		if (tempoAdicionalServico == null)
			tempoAdicionalServico = BigDecimal.ZERO;
		
		return toMinutos(tempoAdicionalServico.doubleValue());
	}

}
