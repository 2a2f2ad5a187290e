/*
 * Exposes HTTP endpoints under /agendamento: a plain-text root GET that returns the version
 * string, GET lookups driven by path segments, and POST operations that take a JSON body as a
 * String. Every endpoint builds a new AgendOficinaService for the call, hands it the inputs, and
 * serializes the returned object with a new Gson, so the resource keeps no request state. Only
 * alteraDadosCliente turns its body into an object here; the other POST bodies reach the service
 * as raw text.
 */
package linx.ws.api.com.bean;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.util.HashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import linx.ws.api.com.modelo.publico.EntradaDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoAlteraDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoDadosVeiculo;
import linx.ws.api.com.modelo.publico.RetornoGravaAgendamento;
import linx.ws.api.com.modelo.publico.RetornoHorariosVagos;
import linx.ws.api.com.modelo.publico.RetornoListaFiliais;
import linx.ws.api.com.modelo.publico.RetornoPacoteModelo;
import linx.ws.api.com.negocio.AgendOficinaService;

@Path("/agendamento")
public class AgendOficina {
	/**
	 * Sent back unchanged by the root GET, so callers can read the deployed version from it.
	 */
	static final public String VERSAO = "Agendamento de Oficina API: v1.3.20 - 27/04/2020 - 12:13";
	/**
	 * Static, so one map is shared by every instance and every request thread; nothing in this
	 * class reads or fills it.
	 */
	public static HashMap<String, PreparedStatement> sqlPrepared;

	@GET
	@Produces(MediaType.TEXT_PLAIN)
	public String apresentacao() {
		return VERSAO;
	}

	@GET
	@Path("/listaEnderecos/{nomeCidade}")
	@Produces("application/json")
	public String listaEnderecos(@PathParam("nomeCidade") String nomeCidade) {
		RetornoListaFiliais retorno = new AgendOficinaService().listaEnderecos(nomeCidade);
		Gson gson = new Gson();
		return gson.toJson(retorno);
	}

	@GET
	@Path("/obtemCadastroCliente/{idCliente}")
	@Produces("application/json")
	public String obtemCadastroCliente(@PathParam("idCliente") String idCliente) {
		RetornoDadosCliente retorno = new AgendOficinaService().obtemCadastroCliente(idCliente);
		Gson gson = new Gson();
		return gson.toJson(retorno);
	}

	@GET
	@Path("/obtemCadastroVeiculo/{placa}")
	@Produces("application/json; charset=UTF-8")
	public String obtemCadastroVeiculo(@PathParam("placa") String placa) {
		// Upper-cased before the lookup, so requests for abc1234 and ABC1234 reach the service
		// with the same plate.
		placa = placa.toUpperCase();
		RetornoDadosVeiculo retorno = new AgendOficinaService().obtemCadastroVeiculo(placa);
		Gson gson = new Gson();
		return gson.toJson(retorno);
	}

	@GET
	@Path("/listaPacotesModelo/{filial}/{chassi}/{modelo}")
	@Produces("application/json; charset=UTF-8")
	public String listaPacotesModelo(@PathParam("filial") int filial, @PathParam("chassi") String chassi,
			@PathParam("modelo") String modelo) {
		// Only modelo is upper-cased; chassi is passed on as sent. A filial segment that is not an
		// integer cannot be converted, and the JAX-RS runtime rejects it before this method runs.
		modelo = modelo.toUpperCase();
		RetornoPacoteModelo retorno = new AgendOficinaService().listaPacotesModelo(filial, chassi, modelo);
		Gson gson = new Gson();
		return gson.toJson(retorno);
	}

	@POST
	@Path("/listaHorariosVagos")
	@Consumes("application/json; charset=UTF-8")
	@Produces("application/json")
	public String listaHorariosVagos(String listaHorariosVagos) {
		// The body is forwarded as text, and the service does the parsing and validation.
		RetornoHorariosVagos retorno = new AgendOficinaService().listaHorariosVagos(listaHorariosVagos);
		Gson gson = new Gson();
		return gson.toJson(retorno);
	}

	@POST
	@Path("/gravaAgendamento")
	@Consumes("application/json; charset=UTF-8")
	@Produces("application/json")
	public String gravaAgendamento(String dadosAgendamento) {
		Gson gson = new Gson();

		byte conteudo[] = null;

		// Written and read back as ISO-8859-1, one char per byte, so "é" stays "é" whatever the
		// platform default charset is.
		conteudo = dadosAgendamento.getBytes(StandardCharsets.ISO_8859_1);
		try {
			dadosAgendamento = new String(conteudo, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			// If this fails, the stack trace is printed and the body keeps the value it had before
			// it was decoded again.
			e.printStackTrace();
		}

		RetornoGravaAgendamento retorno = new AgendOficinaService().gravaAgendamento(dadosAgendamento);
		return gson.toJson(retorno);
	}

	@POST
	@Path("/alteraDadosCliente")
	@Consumes("application/json")
	@Produces("application/json")
	public String alteraDadosCliente(String dadosCliente) {
		Gson gson = new Gson();
		// Malformed JSON makes Gson throw, and nothing here catches it, so the request fails
		// before the service is called.
		EntradaDadosCliente clienteInterface = gson.fromJson(dadosCliente, EntradaDadosCliente.class);

		RetornoAlteraDadosCliente retorno = new AgendOficinaService().alteraDadosCliente(clienteInterface);
		return gson.toJson(retorno);
	}

}
