/*
 * Each public method handles one web-service request by delegating to a DAO and always reports
 * failures through the result's mensagem field rather than by throwing. Every method first gets a
 * JDBC connection from Conexao and stores it in the shared conexao field; if that fails, it
 * returns a fresh result carrying the exception text and skips the DAO. The vehicle, package,
 * free-slot and booking calls also write request, response and error sections to a daily text log
 * through ArquivoTexto. Each section is opened and closed on its own, so earlier sections stay on
 * disk if a later step throws. The two write paths, gravaAgendamento and alteraDadosCliente, turn
 * auto-commit off and commit only when the DAO answers with the exact message "OK"; any other
 * answer or exception rolls back.
 */
package linx.ws.api.com.negocio;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import linx.ws.api.com.DAO.AgendamentoDAO;
import linx.ws.api.com.DAO.ClienteDAO;
import linx.ws.api.com.DAO.Conexao;
import linx.ws.api.com.DAO.FilialDAO;
import linx.ws.api.com.DAO.HorarioDAO;
import linx.ws.api.com.DAO.PacoteDAO;
import linx.ws.api.com.DAO.VeiculoDAO;
import linx.ws.api.com.bean.AgendOficina;
import linx.ws.api.com.modelo.Agendamento;
import linx.ws.api.com.modelo.publico.EntradaAgendamento;
import linx.ws.api.com.modelo.publico.EntradaDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoAlteraDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoDadosVeiculo;
import linx.ws.api.com.modelo.publico.RetornoGravaAgendamento;
import linx.ws.api.com.modelo.publico.RetornoHorariosVagos;
import linx.ws.api.com.modelo.publico.RetornoListaFiliais;
import linx.ws.api.com.modelo.publico.RetornoPacoteModelo;

public class AgendOficinaService {
	
	/**
	 * Reassigned at the start of every public method, and each later step of that method reads
	 * this field rather than a local, so it holds the connection of the most recent call; no
	 * method here closes it.
	 */
	Connection conexao=null;
	
	/**
	 * Returns FilialDAO's list for the city as is; a connection or SQL failure yields an empty
	 * result whose mensagem is the exception text.
	 */
	public RetornoListaFiliais listaEnderecos(String nomeCidade)
	{
		RetornoListaFiliais retorno=null;
		
		try {
			conexao = Conexao.getConnection();
		}
		catch (Exception e) {
			conexao = null;
			retorno = new RetornoListaFiliais();
			retorno.setMensagem(e.getMessage());
			e.printStackTrace();
		}		
		
		// A null connection means the catch above already built the error result, so the DAO call
		// is skipped.
		if (conexao != null)
			try
			{
				retorno = FilialDAO.listaEnderecos(conexao, nomeCidade);
			}
			catch (SQLException e)
			{
				retorno = new RetornoListaFiliais();
				retorno.setMensagem(e.getMessage());
				e.printStackTrace();
			}
				
		return retorno;
	}

	public RetornoDadosCliente obtemCadastroCliente(String idCliente)
	{
		RetornoDadosCliente retorno = null;

		try {
			// obtem conexao com o banco de dados
			conexao = Conexao.getConnection();
		} catch (Exception e) {
			conexao = null;
			retorno = new RetornoDadosCliente();
			retorno.setMensagem(e.getMessage());
			e.printStackTrace();
		}

		if (conexao != null)
		{
			try
			{
				// The id must parse as a decimal number; leading zeros are lost in the value, e.g.
				// "0123" becomes 123. Any non-numeric text, including "", goes to the fixed
				// CPF/CNPJ message below.
				BigDecimal cgcCpf = new BigDecimal(idCliente);
				retorno = ClienteDAO.obtemCadastroCliente(conexao, cgcCpf);
			}
			catch (NumberFormatException e)
			{
				retorno = new RetornoDadosCliente();
				retorno.setMensagem("CPF ou CNPJ Inválido! ");
				e.printStackTrace();
			}
			catch (Exception e)
			{
				retorno = new RetornoDadosCliente();
				retorno.setMensagem(e.getMessage());
				e.printStackTrace();
			}
		}

		return retorno;
	}
	
	public RetornoDadosVeiculo obtemCadastroVeiculo(String placa)
	{
		RetornoDadosVeiculo retorno = null;
		
		try {
			// obtem conexao com o banco de dados
			conexao = Conexao.getConnection();
		} catch (Exception e) {
			conexao = null;
			retorno = new RetornoDadosVeiculo();
			retorno.setMensagem(e.getMessage());
			e.printStackTrace();
		}

		if (conexao != null)
		{
			// ArquivoTexto appends the current day to this prefix, so all vehicle lookups of one
			// day go to the same file.
			ArquivoTexto arqLog = new ArquivoTexto("", "CadastroVeiculo_");
			try
			{
				// The request is written and the file closed before the DAO call, so it is on disk
				// even if the lookup throws.
				arqLog.abreArquivoLog();
				arqLog.gravaTexto(AgendOficina.VERSAO);
				arqLog.gravaTexto("REQUISICAO: obtemCadastroVeiculo");
				arqLog.gravaTexto("==============================");
				arqLog.gravaTexto("Placa: " + placa);
				arqLog.fechaArqLog();

				retorno = VeiculoDAO.obtemCadastroVeiculo(conexao, placa);

				arqLog.abreArquivoLog();
				arqLog.gravaTexto("RESPOSTA: obtemCadastroVeiculo");
				arqLog.gravaTexto("==============================");
				arqLog.gravaTexto(retorno.getMensagem());
				arqLog.fechaArqLog();

			}
			catch (Exception e)
			{
				// If the exception came while the response section was open, abreArquivoLog does
				// nothing and the error goes into the same stream.
				arqLog.abreArquivoLog();
				arqLog.gravaTexto("ERRO: obtemCadastroVeiculo.");
				arqLog.gravaTexto("===========================");
				e.printStackTrace(arqLog.getArquivoLog());
				arqLog.fechaArqLog();

				retorno = new RetornoDadosVeiculo();
				// Only the log file name reaches the caller, not its directory.
				retorno.setMensagem("ERRO: " + e.getMessage()+". Verifique arquivo de LOG: "+arqLog.getNome());
			}
			finally
			{
				// fechaArqLog does nothing when the log is already closed, so this only matters
				// when the try or catch stopped while the log was open.
				arqLog.fechaArqLog();
			}
		}

		return retorno;
	}
	
	public RetornoPacoteModelo listaPacotesModelo(int filial, String chassi, String modelo)
	{
		RetornoPacoteModelo retorno = null;
		Gson gson = new Gson();
		
		try {
			// obtem conexao com o banco de dados
			conexao = Conexao.getConnection();
		} catch (Exception e) {
			conexao = null;
			retorno = new RetornoPacoteModelo();
			retorno.setMensagem(e.getMessage());
			e.printStackTrace();
		}

		if (conexao != null)
		{
			ArquivoTexto arqLog = new ArquivoTexto("", "ListaPacote_");
			try
			{
				arqLog.abreArquivoLog();
				arqLog.gravaTexto(AgendOficina.VERSAO);
				arqLog.gravaTexto("REQUISICAO: listaPacotesModelo");
				arqLog.gravaTexto("==============================");
				arqLog.gravaTexto("Filial: " + filial);
				arqLog.gravaTexto("Chassi: "+chassi);
				arqLog.gravaTexto("Modelo: "+modelo);
				arqLog.fechaArqLog();

				retorno = PacoteDAO.listaPacotesModelo(conexao, filial, chassi, modelo);

				arqLog.abreArquivoLog();
				arqLog.gravaTexto("RESPOSTA: listaPacotesModelo");
				arqLog.gravaTexto("============================");
				arqLog.gravaTexto(retorno.getMensagem());
				// The package list is serialized to JSON only for the log; the returned object is
				// unchanged.
				arqLog.gravaTexto(gson.toJson(retorno.getPacotes()));
				
				arqLog.fechaArqLog();

			}
			catch (Exception e)
			{
				arqLog.abreArquivoLog();
				arqLog.gravaTexto("ERRO: listaPacotesModelo.");
				arqLog.gravaTexto("=========================");
				e.printStackTrace(arqLog.getArquivoLog());
				arqLog.fechaArqLog();

				retorno = new RetornoPacoteModelo();
				retorno.setMensagem("ERRO: " + e.getMessage()+". Verifique arquivo de LOG: "+arqLog.getNome());
			}
			finally
			{
				arqLog.fechaArqLog();
			}
		}

		return retorno;
	}
	
	/**
	 * The request text is not parsed here; it is logged verbatim and handed to HorarioDAO, which
	 * interprets it.
	 */
	public RetornoHorariosVagos listaHorariosVagos(String listaHorariosVagos)
	{
		RetornoHorariosVagos retorno = null;
		Gson gson = new Gson();
		
		try {
			// obtem conexao com o banco de dados
			conexao = Conexao.getConnection();
		} catch (Exception e) {
			conexao = null;
			retorno = new RetornoHorariosVagos();
			retorno.setMensagem(e.getMessage());
			e.printStackTrace();
		}

		if (conexao != null)
		{
			ArquivoTexto arqLog = new ArquivoTexto("", "HorarioVago_");
			try
			{
				arqLog.abreArquivoLog();
				arqLog.gravaTexto(AgendOficina.VERSAO + " "+ AgendUtils.dateToString(new Date()) );
				arqLog.gravaTexto("REQUISICAO: listaHorariosVagos");
				arqLog.gravaTexto("==============================");
				arqLog.gravaTexto(listaHorariosVagos);
				arqLog.fechaArqLog();

				// HorarioDAO adds its own trace lines to this list. Only the success path writes
				// them to the log, because the list is local to the try block.
				List<String> listLogs = new ArrayList<>();
				retorno = HorarioDAO.listaHorariosVagos(conexao, listaHorariosVagos, listLogs);

				arqLog.abreArquivoLog();
				arqLog.gravaTexto("RESPOSTA: listaHorariosVagos");
				arqLog.gravaTexto("============================");
				arqLog.gravaTexto(retorno.getMensagem());
				arqLog.gravaTexto(gson.toJson(retorno.getHorariosVagos())+"\n");

				for(String log : listLogs) {
					arqLog.gravaTexto(log);
				}
				arqLog.fechaArqLog();

			}
			catch (Exception e)
			{
				arqLog.abreArquivoLog();
				arqLog.gravaTexto("ERRO: listaHorariosVagos.");
				arqLog.gravaTexto("=========================");
				e.printStackTrace(arqLog.getArquivoLog());
				arqLog.fechaArqLog();

				retorno = new RetornoHorariosVagos();
				retorno.setMensagem(e.getMessage()+". Verifique arquivo de LOG: "+arqLog.getNome());
			}
			finally
			{
				arqLog.fechaArqLog();
			}
		}

		return retorno;
	}
	
	
	public RetornoGravaAgendamento gravaAgendamento(String dadosEntrada)
	{
		RetornoGravaAgendamento retorno = null;
		Gson gson = new Gson();
		List<String> listLogs = new ArrayList<>();
	    // The JSON is parsed before a connection is taken. idClinte and placa must be present,
	    // because both are trimmed below without a null check.
	    EntradaAgendamento agend = gson.fromJson(dadosEntrada, EntradaAgendamento.class);
		
		try {
			// obtem conexao com o banco de dados
			conexao = Conexao.getConnection();
		} catch (Exception e) {
			conexao = null;
			retorno = new RetornoGravaAgendamento();
			retorno.setMensagem(e.getMessage());
			e.printStackTrace();
		}

		if (conexao != null)
		{
			ArquivoTexto arqLog = new ArquivoTexto("", "GravaAgendamento_");
			
			// Validation below writes into this prepared result; an empty mensagem later means the
			// input passed.
			retorno = new RetornoGravaAgendamento();
			retorno.setMensagem("");
			
			Agendamento agendamento = new Agendamento();
			agendamento.setFilial(agend.getFilial());
			agendamento.setTipo(agend.getTipo());
			try {
				// Surrounding spaces are removed before parsing, so " 123 " is accepted.
				agendamento.setIdClinte(new BigDecimal(agend.getIdClinte().trim()));
			}catch(NumberFormatException e) {
				// Trimming the empty start gives "\n CPF ou CNPJ Inválido! ". That text is
				// non-empty, so the save is skipped.
				retorno.setMensagem(retorno.getMensagem().trim()+"\n CPF ou CNPJ Inválido! ");
			}
			
			agendamento.setPlaca(agend.getPlaca().trim().toUpperCase());
			agendamento.setQuilometragem(agend.getQuilometragem());
			try {
				Date data = AgendUtils.stringToData(agend.getDataAgendamento());
				// stringToData expects yyyy-MM-dd; passing false keeps only the day and zeroes the
				// time fields.
				agendamento.setDataAgendamento(AgendUtils.dataCalendar(data, false));
			} catch (ParseException e) {		
				// This replaces the message instead of appending to it, so with both a bad id and
				// a bad date only the date message is returned.
				retorno.setMensagem("Formato de data incorreto: " + agend.getDataAgendamento() + ": "+e.getMessage());
			}
			agendamento.setHoraAgendamento(agend.getHoraAgendamento());
			agendamento.setIdRecurso(agend.getIdRecurso());
			agendamento.setServico(agend.getServico());
			
			try
			{
				// Any validation message skips logging and the database entirely, and the prepared
				// result is returned with only that message.
				if (retorno.getMensagem().isEmpty()) {
					arqLog.abreArquivoLog();
					arqLog.gravaTexto(AgendOficina.VERSAO + " "+ AgendUtils.dateToString(new Date()) );
					arqLog.gravaTexto("REQUISICAO: gravaAgendamento");
					arqLog.gravaTexto("============================");
					arqLog.gravaTexto(dadosEntrada);
					arqLog.fechaArqLog();
					
					retorno = null;
					
					// With auto-commit off, every statement AgendamentoDAO runs belongs to one
					// transaction, which the check below commits or rolls back as a whole.
					conexao.setAutoCommit(false);					
					retorno = AgendamentoDAO.gravaAgendamento(conexao, agendamento, listLogs);
					
					// Only the exact text "OK" commits; any other DAO message rolls back every
					// write of this booking.
					if (retorno.getMensagem().equals("OK"))
					{
						conexao.commit();
					}
					else
					{
						conexao.rollback();
					}

					arqLog.abreArquivoLog();
					arqLog.gravaTexto("RESPOSTA: gravaAgendamento");
					arqLog.gravaTexto("==========================");
					arqLog.gravaTexto(retorno.getMensagem());
					
					for(String log : listLogs) {
						arqLog.gravaTexto(log);
					}
					
					arqLog.fechaArqLog();
				}

			}
			catch (RegraNegocioException e)
			{
				// A failed rollback is ignored so that the business-rule message still reaches the
				// caller.
				try {
					conexao.rollback();
				} catch (SQLException e1) {
				}
				
				retorno = new RetornoGravaAgendamento();
				// Business-rule messages go back to the caller verbatim. SQL errors below get a
				// generic retry text instead, and their detail goes only to the log.
				retorno.setMensagem(e.getMessage());
				
				arqLog.abreArquivoLog();
				arqLog.gravaTexto("ERRO: gravaAgendamento.");
				arqLog.gravaTexto("=======================");
				arqLog.gravaTexto(retorno.getMensagem());
				
				for(String log : listLogs) {
					arqLog.gravaTexto(log);
				}
				
				arqLog.fechaArqLog();
			}
			catch (SQLException e)
			{
				try {
					conexao.rollback();
				} catch (SQLException e1) {
				}
				
				retorno = new RetornoGravaAgendamento();
				retorno.setMensagem("Não foi possível realizar o agendamento. Tente novamente.");
				
				arqLog.abreArquivoLog();
				arqLog.gravaTexto("ERRO: gravaAgendamento.");
				arqLog.gravaTexto("=======================");
				
				for(String log : listLogs) {
					arqLog.gravaTexto(log);
				}
				e.printStackTrace(arqLog.getArquivoLog());
				arqLog.fechaArqLog();
			}
			catch (Exception e)
			{
				try {
					conexao.rollback();
				} catch (SQLException e1) {
				}
				
				retorno = new RetornoGravaAgendamento();
				retorno.setMensagem(e.getMessage());
				
				arqLog.abreArquivoLog();
				arqLog.gravaTexto("ERRO: gravaAgendamento.");
				arqLog.gravaTexto("=======================");
				
				for(String log : listLogs) {
					arqLog.gravaTexto(log);
				}
				e.printStackTrace(arqLog.getArquivoLog());
				
				arqLog.fechaArqLog();
			}
			finally
			{
				arqLog.fechaArqLog();
			} 
		}

		return retorno;
	}
	
	
	
	/**
	 * Uses the same commit-only-on-"OK" pattern as gravaAgendamento, but without a log file; the
	 * input is passed to ClienteDAO.alteraDados unchanged.
	 */
	public RetornoAlteraDadosCliente alteraDadosCliente(EntradaDadosCliente clienteInterface)
	{
		RetornoAlteraDadosCliente retorno = null;
		
		try {
			// obtem conexao com o banco de dados
			conexao = Conexao.getConnection();
		} catch (Exception e) {
			conexao = null;
			retorno = new RetornoAlteraDadosCliente();
			retorno.setMensagem(e.getMessage());
			e.printStackTrace();
		}

		if (conexao != null)
		{
			retorno = new RetornoAlteraDadosCliente();
			retorno.setMensagem("");
			
			try
			{
				conexao.setAutoCommit(false);
				retorno = ClienteDAO.alteraDados(conexao, clienteInterface);
				
				if (retorno.getMensagem().equals("OK"))
				{
					conexao.commit();
				}
				else
				{
					conexao.rollback();
				}
			}
			catch (Exception e)
			{
				try {
					// Rollback errors are swallowed; the caller receives the message of the
					// original exception.
					conexao.rollback();
				} catch (SQLException e1) {
				}
				retorno = new RetornoAlteraDadosCliente();
				retorno.setMensagem(e.getMessage());
				e.printStackTrace();
			}
		}

		return retorno;
	}

	

	

}
